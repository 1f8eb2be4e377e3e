/*
 * Coroutine body that flips the notification setting of a title on the details screen and, when
 * this turns it on for the first time on Android 13 or later, asks for the notification
 * permission.
 */
package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import cc.valrebex.tv.DetailsActivity
import kotlinx.coroutines.CoroutineScope

class NotificationPermissionJob(private val activity: DetailsActivity, private val source: Title) : suspend (CoroutineScope) -> Unit {

    /** The form the notify button builds, with the null it passes for a continuation. */
    constructor(continuation: Any?, activity: DetailsActivity, source: Title) : this(activity, source)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val previous = activity.notifyEnabled
        // If the request fails, the previous state is kept, so the button shows what it showed
        // before.
        activity.notifyEnabled = runCatching { ApiRequests.toggle(source, previous) }
            .getOrDefault(previous)
        activity.updateNotifyButton()
        // Only a change from off to on asks for permission, and only on API 33 and above, where
        // POST_NOTIFICATIONS is a runtime permission.
        if (activity.notifyEnabled && !previous && Build.VERSION.SDK_INT >= 33) {
            val granted = activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                runCatching { activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0) }
            }
        }
    }
}
