package app.ui

import android.support.v4.media.session.c_2
import cc.valrebex.tv.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Brings the app's account state up to date with the server. */
object SyncApi {

    /**
     * With a session token: loads the account's profiles (the active one sets the content filter)
     * and its settings (which sources the home screen shows), then the home screen applies them:
     * its rails are merged again and the profile picker may open. Without a token nothing loads.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun sync(activity: MainActivity) {
        if (c_2.a_3.isEmpty()) return
        val profiles = withContext(Dispatchers.IO) {
            (ApiSuspendLambda(2, null, 5) as suspend (CoroutineScope) -> Any?).invoke(this)
        } as ProfilesResult
        ApiClient.applyProfiles(activity, profiles)
        val settings = withContext(Dispatchers.IO) {
            (ApiSuspendLambda(2, null, 6) as suspend (CoroutineScope) -> Any?).invoke(this)
        } as AccountSettings
        activity.enabledSources = ProviderFilter.parseProviders(settings.collections)
        activity.updateRails()
        activity.openProfilePicker()
    }
}
