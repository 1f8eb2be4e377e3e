package app.ui

import android.view.View
import cc.valrebex.tv.MainActivity
import cc.valrebex.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Home start-up jobs, launched as `NavBadgeTask(activity, null, kind)` (the `null` stands where a
 * continuation was): kind 0 updates the unread badge, any other kind syncs the account.
 */
class NavBadgeTask(
    val activity: MainActivity,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(activity: MainActivity, continuation: Any?, kind: Int) : this(activity, kind)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (kind) {
            0 -> {
                // The result is discarded. The badge follows ApiRequests.version, read after the
                // request finishes or fails.
                runCatching {
                    (withContext(Dispatchers.IO) { (ApiSuspendLambda(2, null, 11) as suspend (CoroutineScope) -> Any?).invoke(this) } as Number).toInt()
                }
                val count = ApiRequests.version
                activity.findViewById<View>(R.id.nav_badge)?.visibility =
                    if (count > 0) View.VISIBLE else View.GONE
            }

            else -> {
                // Sync failures are ignored.
                runCatching {
                    SyncApi.sync(activity)
                }
            }
        }
    }
}
