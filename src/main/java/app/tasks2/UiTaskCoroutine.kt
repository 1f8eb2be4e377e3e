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
            1 -> app.ui.StreamResolver.saveExternalPlay(owner as app.ui.Title, arg as cc.valrebex.tv.DetailsActivity)

            // 3: ActionClickListener2 notification item (item, null): marks it read
            3 -> runCatching { app.ui.NotificationStore.markRead((owner as app.ui.MediaItem).id) }

            // 4: PlayerTickTask next torrent file: its first 8 MB are read so the stream server
            // has it ready when the episode changes.
            4 -> runCatching {
                @Suppress("UNCHECKED_CAST")
                kotlinx.coroutines.withContext(
                    kotlinx.coroutines.Dispatchers.IO,
                    app.ui.RangeProbeJob(arg as String, 8L shl 20, owner as android.content.Context, null)
                        as suspend CoroutineScope.() -> Any?,
                )
            }

            // 5: PlayerTickTask swarm status: peers and speed of the torrent while it buffers.
            5 -> {
                val player = owner as cc.valrebex.tv.PlayerActivity
                @Suppress("UNCHECKED_CAST")
                val stat = runCatching {
                    kotlinx.coroutines.withContext(
                        kotlinx.coroutines.Dispatchers.IO,
                        app.ui.TorrentRequest(player, player.magnet, null, 2) as suspend CoroutineScope.() -> Any?,
                    )
                }.getOrNull() as? app.ui.SwarmStat
                val view = arg as? android.widget.TextView
                if (stat != null && view != null && player.limiterEnabled) {
                    view.text = String.format(
                        java.util.Locale.US, "Пиры %d из %d · %.1f МБ/с",
                        stat.activePeers, stat.totalPeers, stat.speedBps / 1048576.0,
                    )
                    view.visibility = android.view.View.VISIBLE
                }
            }

            // 6: SearchActivity initial grid
            6 -> app.ui.showTrending(owner as cc.valrebex.tv.SearchActivity)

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
            9 -> app.ui.searchVideoFeed(owner as cc.valrebex.tv.YoutubeActivity, arg as String)

            else -> Unit
        }
    }
}
