package unnamed

import android.content.Context
import app.ui.ApiClient
import app.ui.ApiSuspendLambda
import app.ui.ProfileInfo
import app.ui.ProfilesResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The other version's name for a profile: the app's ProfileInfo. */
typealias Profile = ProfileInfo

/** The loaded profiles, the active one, and whether one must be picked at the start (none is active). */
class ProfileState(@JvmField val profiles: List<Profile>, @JvmField val currentId: String, @JvmField val pickOnStart: Boolean)

/** The profile state as the app holds it (ApiClient.profiles), and the session's change counter (ApiClient.lastStatusCode). */
object Profiles {
    @JvmStatic
    val state: ProfileState?
        get() {
            val result = ApiClient.profiles ?: return null
            @Suppress("UNCHECKED_CAST")
            return ProfileState(result.profiles as List<Profile>, result.active, result.active.isEmpty())
        }

    @JvmStatic
    val version: Int
        get() = ApiClient.lastStatusCode

    /** Loads the account's profiles when signed in and none are held (a fresh start, a new sign-in): the active one sets the content filter. */
    @Suppress("UNCHECKED_CAST")
    suspend fun load(context: Context) {
        if (Session.token.isEmpty() || ApiClient.profiles != null) return
        try {
            val profiles = withContext(Dispatchers.IO) {
                (ApiSuspendLambda(2, null, 5) as suspend (CoroutineScope) -> Any?).invoke(this)
            } as ProfilesResult
            ApiClient.applyProfiles(context, profiles)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }
}
