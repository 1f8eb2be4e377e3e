package app.ui

import android.view.View
import cc.valrebex.tv.MainActivity
import cc.valrebex.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NavBadgeTask(
    val activity: MainActivity,
    val kind: Int,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                // The result is discarded. The badge follows ApiRequests.version, read after the
                // request finishes or fails.
                runCatching {
                    (withContext(Dispatchers.IO) { ApiSuspendLambda(2, 11).run() } as Number).toInt()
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
