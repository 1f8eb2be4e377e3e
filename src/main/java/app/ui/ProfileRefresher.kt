package app.ui

import cc.valrebex.tv.ProfilesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ============================================================
// Обновление данных профилей
// ============================================================
class ProfileRefresher(
    private val activity: ProfilesActivity,
    private val name: String,
    private val email: String,
    private val skipInitialFetch: Boolean,
) {
    suspend fun refresh() {
        // Fetch errors are swallowed, and refreshProfiles runs whether the fetch succeeded or
        // failed.
        runCatching { withContext(Dispatchers.IO) { ProfileFetcher(name, email, skipInitialFetch).fetch() } }
        activity.refreshProfiles()
    }
}
