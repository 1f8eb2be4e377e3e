/*
 * Sends one remote profile request on the IO dispatcher, chosen by mode, and then updates the
 * profiles screen. Modes 0 and 1 each send a request and then refresh the profile list. Any other
 * mode sends the same request as mode 1 and then closes the screen.
 */
package app.ui

import cc.valrebex.tv.ProfilesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

class ProfileSetupTask(
    private val activity: ProfilesActivity,
    private val profile: ProfileInfo,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form the callers launch; the continuation argument is ignored. */
    constructor(activity: ProfilesActivity, profile: ProfileInfo, continuation: Any?, mode: Int) : this(activity, profile, mode)

    override suspend fun invoke(scope: CoroutineScope) = when (mode) {
        0 -> setupPrimary()
        1 -> setupSecondary()
        else -> finishSetup()
    }

    // Request failures are ignored; the screen is updated either way.
    suspend fun setupPrimary() {
        runCatching {
            withContext(Dispatchers.IO, asSuspendBlock(RemoteCall2(profile.id, null, 2)))
        }.onFailure { if (it is CancellationException) throw it }
        activity.refreshProfiles()
    }

    suspend fun setupSecondary() {
        runCatching {
            withContext(Dispatchers.IO, asSuspendBlock(RemoteCall2(profile.id, null, 5)))
        }.onFailure { if (it is CancellationException) throw it }
        activity.refreshProfiles()
    }

    suspend fun finishSetup() {
        runCatching {
            withContext(Dispatchers.IO, asSuspendBlock(RemoteCall2(profile.id, null, 5)))
        }
        // The screen closes whether or not the request succeeded, because every failure is
        // discarded by runCatching.
        activity.finish()
    }
}
