package app.ui

import app.lifecycle.BackgroundTaskCoroutine
import cc.valrebex.tv.ProfilesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves account settings (POST /capi/settings) and shows them. Kind 0 turns parental control on
 * with a new PIN, kind 1 turns it off once the server accepts the PIN, any other kind saves the
 * settings as they are.
 */
class ProfileLoadCoroutine(
    private val activity: ProfilesActivity,
    private val settings: AccountSettings,
    private val pin: String?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form the Java callers launch; the continuation argument is ignored. */
    constructor(activity: ProfilesActivity, settings: AccountSettings, pin: String?, continuation: Any?, kind: Int) :
        this(activity, settings, pin, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        var target = settings
        if (kind == 1) {
            val ok = runCatching {
                withContext(Dispatchers.IO, asSuspendBlock(RemoteCall2(pin ?: "", null, 7))) as Boolean
            }.getOrDefault(false)
            if (!ok) {
                activity.showToast("Неверный PIN")
                return
            }
            target = AccountSettings.copy(settings, null, false, false, null, null, false, 125)
        }
        val saved = runCatching {
            withContext(Dispatchers.IO, asSuspendBlock(BackgroundTaskCoroutine(target, pin, null, 1))) as AccountSettings
        }
        saved.onSuccess {
            activity.settings = it
            when (kind) {
                0 -> activity.showToast("Родительский контроль включён")
                1 -> activity.showToast("Родительский контроль выключен")
            }
        }.onFailure {
            activity.showToast("Не удалось сохранить настройки")
        }
        activity.render()
    }
}
