package app.ui

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The player's "report a problem" (ActivityCoroutine kind 3) and the settings pane's (AsyncTasks
 * kind 11): sends the incident report
 * (IncidentReportJob, with the stats snapshot in MediaUtils.lastStatsJson) and shows its number.
 */
suspend fun reportProblem(context: Context, reason: String, label: String) {
    @Suppress("UNCHECKED_CAST")
    val id = runCatching {
        withContext(
            Dispatchers.IO,
            IncidentReportJob(reason, label, context.applicationContext, null) as suspend CoroutineScope.() -> Any?,
        )
    }.getOrNull()
    Toast.makeText(
        context,
        if (id != null) "Отправлено, номер обращения $id" else "Не удалось отправить — попробуйте позже",
        Toast.LENGTH_LONG,
    ).show()
}
