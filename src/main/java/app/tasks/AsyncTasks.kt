package app.tasks

import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope

/**
 * The screens' background jobs, one class with a `kind` per job, launched as coroutine blocks
 * (`launch(scope, null, AsyncTasks(owner, arg, null, kind), 3)`). The `null` the callers pass in
 * the place of a continuation is ignored.
 */
class AsyncTasks(
    @JvmField val owner: Any?,
    @JvmField val arg: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(owner: Any?, continuation: Any?, kind: Int) : this(owner, null, null, kind)
    constructor(owner: Any?, arg: Any?, arg2: Any?, continuation: Any?, kind: Int) : this(owner, arg, arg2, kind)
    /** The three-argument form (ActionDialogListener): the parental-PIN unlock. */
    constructor(owner: Any?, arg: Any?, continuation: Any?) : this(owner, arg, null, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // 0: ActionDialogListener (three-argument form): the parental PIN unlock. The PIN is
            // asked for and checked by the server (/capi/parental/verify); the action (arg) runs
            // only once it is accepted.
            0 -> {
                val activity = owner as cc.valrebex.tv.ProfilesActivity
                val pin = kotlinx.coroutines.suspendCancellableCoroutine<String> { entered ->
                    activity.showTextInputDialog("PIN родительского контроля") { text: String -> entered.resume(text) }
                }
                val ok = runCatching {
                    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, app.ui.asSuspendBlock(app.ui.RemoteCall2(pin, null, 7))) as Boolean
                }.getOrDefault(false)
                @Suppress("UNCHECKED_CAST")
                if (ok) (arg as suspend () -> Any?).invoke() else activity.showToast("Неверный PIN")
            }

            // 2: IptvActivity favourite (activity, channel): toggled on the device as the channel
            // menu's item does it (the list shows it at once), then sent to the server.
            2 -> {
                val activity = owner as cc.valrebex.tv.IptvActivity
                val channel = arg as app.ui.Channel
                app.ui.ActionDialogListener(activity, 1, channel).onClick(null, 1)
                val favorite = app.favorites.FavoritesStore.isFavorite(activity, channel.id)
                try {
                    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                        app.ui.AlpacApi.postJson("/favorites", mapOf("channel_id" to channel.id, "favorite" to if (favorite) "1" else "0"))
                    }
                } catch (e: kotlinx.coroutines.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    app.ui.WebLog.logWarn("iptv", "favourite not saved on the server", e.message)
                }
                android.widget.Toast.makeText(
                    activity, if (favorite) "Добавлено в избранное" else "Убрано из избранного", android.widget.Toast.LENGTH_SHORT,
                ).show()
            }

            // 4: MainActivity home refresh
            4 -> {
                val activity = owner as cc.valrebex.tv.MainActivity
                // The account (profiles, settings) first, then the collections of the sources it
                // shows; a failed sync keeps the state the screen had.
                runCatching { app.ui.SyncApi.sync(activity) }
                app.ui.ListLoader(activity, "cub" in activity.enabledSources, "trakt" in activity.enabledSources).load()
                activity.railAdapter.redrawIfChanged(activity.homeList)
            }

            // 5: MyContentActivity sections
            5 -> app.ui.loadMyContent(owner as cc.valrebex.tv.MyContentActivity)

            // 8: SourceDialogClickListener
            8 -> {
                // The custom torrent-search address just saved: say whether it answers.
                val activity = owner as cc.valrebex.tv.ProfilesActivity
                val reachable = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO,
                    app.ui.asSuspendBlock(app.ui.AuthCheckCoroutine(arg as String, null, 1))) as Boolean
                activity.showToast(if (reachable) "JacRed отвечает" else "JacRed не отвечает — проверьте адрес")
            }

            // 11: DialogClickHandler2 problem report (the settings pane's category and note)
            11 -> app.ui.reportProblem(owner as android.content.Context, arg as String, arg2 as String)

            // 13: SearchTextWatcher typed query (SearchActivity)
            13 -> app.ui.searchTitles(owner as cc.valrebex.tv.SearchActivity, arg as String)

            // 14: YoutubeActivity feed
            14 -> app.ui.loadVideoFeed(owner as cc.valrebex.tv.YoutubeActivity, arg as String?)

            // 15: ActionCallback video stream
            15 -> app.ui.playVideo(owner as cc.valrebex.tv.YoutubeActivity, arg as app.ui.YtVideo)

            else -> Unit
        }
    }
}
