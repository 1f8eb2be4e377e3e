/*
 * Runs ProfileFetcher with the given name, color and kids flag on the IO dispatcher, then reloads
 * the profile list. It can be launched directly as a coroutine block.
 */
package app.ui

import cc.valrebex.tv.ProfilesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

// ============================================================
// Обновление данных профилей
// ============================================================
class ProfileRefresher(
    private val activity: ProfilesActivity,
    private val name: String,
    private val color: String,
    private val kids: Boolean,
) : suspend (CoroutineScope) -> Unit {

    /** Creating a profile (name, colour index, kids flag), as the dialogs launch it; the continuation is ignored. */
    constructor(activity: ProfilesActivity, name: String, color: String, kids: Boolean, continuation: Any?) :
        this(activity, name, color, kids)

    override suspend fun invoke(scope: CoroutineScope) = refresh()

    suspend fun refresh() {
        // Non-cancellation errors are ignored, and cancellation is rethrown so refreshProfiles is
        // skipped when the coroutine is cancelled.
        runCatching { withContext(Dispatchers.IO) { ProfileFetcher(name, color, kids).fetch() } }
            .onFailure { if (it is CancellationException) throw it }
        // This runs after both success and ordinary failure.
        activity.refreshProfiles()
    }
}
