package app.tasks2

import kotlinx.coroutines.CoroutineScope

/**
 * Screen jobs that update the UI, one class with a `kind` per job, launched as coroutine blocks.
 * The `null` the Java callers pass in the place of a continuation is ignored.
 */
class UiTaskCoroutine(
    @JvmField val owner: Any?,
    @JvmField val arg: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(owner: Any?, arg: Any?, continuation: Any?, kind: Int) : this(owner, arg, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // 1: DetailsActivity (info, activity)

            // 3: ActionClickListener2 notification item (item, null)

            // 4: PlayerTickTask next torrent file

            // 5: PlayerTickTask swarm status

            // 6: SearchActivity initial grid

            // 8: TorrentsActivity search (activity, query): the torrent-search server's results, their
            // seasons, the chips and the filtered list; 403 shows the no-access message.
            8 -> {
                val activity = owner as cc.valrebex.tv.TorrentsActivity
                @Suppress("UNCHECKED_CAST")
                val found = try {
                    kotlinx.coroutines.withContext(
                        kotlinx.coroutines.Dispatchers.IO,
                        app.ui.TorrentRequest(activity, arg as String, null, 1) as suspend CoroutineScope.() -> Any?,
                    ) as List<app.ui.TorrentItem>
                } catch (e: app.ui.TorrentForbiddenException) {
                    activity.statusView.text = "Торренты недоступны для вашего аккаунта"
                    return
                } catch (e: kotlinx.coroutines.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    app.ui.WebLog.logError("torrents", "search failed", e.message)
                    activity.statusView.text = "Не удалось выполнить поиск"
                    return
                }
                activity.torrents = found
                activity.seasons = found.flatMap { app.ui.TorrentHelper.parseEpisodeNumbers(it.title) }.distinct().sorted()
                if (activity.season !in activity.seasons) activity.season = 0
                activity.buildChips()
                activity.applyFilters()
            }

            // 9: SearchTextWatcher video feed search (YoutubeActivity)

            else -> Unit
        }
    }
}
