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

            // 3: ActionClickListener2 notification item (item, null): marks it read
            3 -> runCatching { app.ui.NotificationStore.markRead((owner as app.ui.MediaItem).id) }

            // 4: PlayerTickTask next torrent file

            // 5: PlayerTickTask swarm status

            // 6: SearchActivity initial grid

            // 8: TorrentsActivity search

            // 9: SearchTextWatcher video feed search (YoutubeActivity)
            9 -> app.ui.searchVideoFeed(owner as cc.valrebex.tv.YoutubeActivity, arg as String)

            else -> Unit
        }
    }
}
