package app.tasks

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
    constructor(owner: Any?, arg: Any?, continuation: Any?, kind: Int) : this(owner, arg, null, kind)
    constructor(owner: Any?, arg: Any?, arg2: Any?, continuation: Any?, kind: Int) : this(owner, arg, arg2, kind)
    /** The three-argument form (ActionDialogListener): the parental-PIN unlock. */
    constructor(owner: Any?, arg: Any?, continuation: Any?) : this(owner, arg, null, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // 0: ActionDialogListener (three-argument form)

            // 2: IptvActivity

            // 4: MainActivity home refresh

            // 5: MyContentActivity sections
            5 -> app.ui.loadMyContent(owner as cc.valrebex.tv.MyContentActivity)

            // 8: SourceDialogClickListener

            // 11: DialogClickHandler2 problem report

            // 13: SearchTextWatcher typed query (SearchActivity)

            // 14: YoutubeActivity feed
            14 -> app.ui.loadVideoFeed(owner as cc.valrebex.tv.YoutubeActivity, arg as String?)

            // 15: ActionCallback video stream
            15 -> app.ui.playVideo(owner as cc.valrebex.tv.YoutubeActivity, arg as app.ui.YtVideo)

            else -> Unit
        }
    }
}
