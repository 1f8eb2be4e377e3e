package app.ui

import android.app.Activity
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Screen jobs launched as coroutine blocks, one class with a `kind` per job. The `null` the Java
 * callers pass in the place of a continuation is ignored.
 */
class ActivityCoroutine(
    @JvmField val activity: Activity,
    @JvmField val arg: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(activity: Activity, arg: Any?, arg2: Any?, continuation: Any?, kind: Int) : this(activity, arg, arg2, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // 3: the player's "report a problem": arg = reason code, arg2 = the reason as shown.
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val id = runCatching {
                    withContext(
                        Dispatchers.IO,
                        IncidentReportJob(arg as String, arg2 as String, activity.applicationContext, null)
                            as suspend CoroutineScope.() -> Any?,
                    )
                }.getOrNull()
                Toast.makeText(
                    activity,
                    if (id != null) "Отправлено, номер обращения $id" else "Не удалось отправить — попробуйте позже",
                    Toast.LENGTH_LONG,
                ).show()
            }

            else -> Unit
        }
    }
}
