package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import cc.valrebex.tv.DetailsActivity

class NotificationPermissionJob(private val activity: DetailsActivity, private val source: MediaItem) {

    suspend fun run() {
        val previous = activity.notifyEnabled
        // If the request fails, the previous state is kept.
        activity.notifyEnabled = runCatching { ApiRequests.isBlocked(source, previous) }
            .getOrDefault(previous)
        activity.updateNotifyButton()
        // Permission is asked only when switching from off to on, and only on API 33+, where
        // POST_NOTIFICATIONS is a runtime permission.
        if (activity.notifyEnabled && !previous && Build.VERSION.SDK_INT >= 33) {
            val granted = android.support.v4.media.c_2.f(activity) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                runCatching { android.support.v4.media.c_2.w(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS)) }
            }
        }
    }
}
