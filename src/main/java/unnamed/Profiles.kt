package unnamed

import app.ui.ApiClient
import app.ui.ProfileInfo

/** The other version's name for a profile: the app's ProfileInfo. */
typealias Profile = ProfileInfo

/** The loaded profiles, the active one, and whether one must be picked at the start (none is active). */
class ProfileState(@JvmField val profiles: List<Profile>, @JvmField val currentId: String, @JvmField val pickOnStart: Boolean)

/** The profile state as the app holds it (ApiClient.profiles), and its change counter. */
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
        get() = AppSession.version
}
