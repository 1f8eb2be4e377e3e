package app.ui

import androidx.lifecycle.lifecycleScope
import cc.valrebex.tv.ProfilesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

class PinVerifyTask(
    val activity: ProfilesActivity,
    val profile: ProfileInfo,
    val pinCode: String,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form the Java callers launch; the continuation argument is ignored. */
    constructor(activity: ProfilesActivity, profile: ProfileInfo, pinCode: String, continuation: Any?, kind: Int) :
        this(activity, profile, pinCode, kind)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // kind 0 and any unlisted kind verify the PIN before setup (modes 2 and 1). kind 1 clears
        // the PIN after verifying it. kind 2 sets pinCode without verifying.
        when (kind) {
            0 -> {
                val ok = verifyPin()
                if (ok) activity.lifecycleScope.launch { ProfileSetupTask(activity, profile, null, 2).invoke(this) }
                else activity.showToast("Неверный PIN")
            }

            1 -> {
                if (!verifyPin()) {
                    activity.showToast("Неверный PIN")
                } else {
                    // Request errors are reported, and the list is refreshed either way.
                    val removed = runCatching {
                        withContext(Dispatchers.IO) {
                            asSuspendBlock(RemoteCall(0, null, profile.id, "")).invoke(this)
                        }
                    }.onFailure { if (it is CancellationException) throw it }
                    activity.showToast(if (removed.isSuccess) "PIN снят" else "Не удалось снять PIN")
                    activity.refreshProfiles()
                }
            }

            2 -> {
                val saved = runCatching {
                    withContext(Dispatchers.IO) {
                        asSuspendBlock(RemoteCall(0, null, profile.id, pinCode)).invoke(this)
                    }
                }.onFailure { if (it is CancellationException) throw it }
                activity.showToast(if (saved.isSuccess) "PIN установлен" else "Не удалось установить PIN")
                activity.refreshProfiles()
            }

            else -> {
                val ok = verifyPin()
                if (ok) activity.lifecycleScope.launch { ProfileSetupTask(activity, profile, null, 1).invoke(this) }
                else activity.showToast("Неверный PIN")
            }
        }
    }

    /**
     * An exception or a non-Boolean result counts as a wrong PIN.
     */
    private suspend fun verifyPin(): Boolean =
        runCatching {
            withContext(Dispatchers.IO) { asSuspendBlock(RemoteCall(1, null, profile.id, pinCode)).invoke(this) }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull() as? Boolean ?: false
}
