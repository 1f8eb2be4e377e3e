/*
 * Builds the archive picker for a channel: the guide is fetched on the IO dispatcher, cut to
 * programmes that have already started, newest first, and shown as a dialog. DialogClickHandler2
 * receives the same list, so a clicked index matches a programme. IptvChannelTask runs this as a
 * coroutine block.
 */
package app.ui

import android.app.AlertDialog
import android.widget.Toast
import cc.valrebex.tv.IptvActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── архив: последние 50 программ прошедшего ──
internal suspend fun IptvActivity.ArchiveLoader(ch: Channel) {
    val now = System.currentTimeMillis()/1000
    // A failed fetch counts as an empty guide and ends in the toast below.
    val programs = try { withContext(Dispatchers.IO) { fetchEpgDay(ch.id) } }
                   catch (t: Throwable) { emptyList() }
    // Starts are in seconds; `1 until now` drops zero starts and anything not yet begun, e.g. with
    // now=1000 a start of 999 stays and 1000 goes.
    val past0 = programs.filter { it.start in 1 until now }
                        .sortedByDescending { it.start }.take(50)
    if (past0.isEmpty()) {
        Toast.makeText(this, "Архив недоступен", Toast.LENGTH_SHORT).show(); return
    }
    val fmt = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
    // Seconds times 1000 gives the milliseconds Date expects.
    val labels = past0.map { "${fmt.format(Date(it.start*1000))}  ${it.title}" }
    AlertDialog.Builder(this).setTitle("Архив · ${ch.name}")
        .setItems(labels.toTypedArray(), DialogClickHandler2(past0, this, ch, 0))
        .show()
}

/** The channel's programme guide (the archive window and the day ahead), oldest first. */
@Suppress("UNCHECKED_CAST")
private suspend fun fetchEpgDay(channelId: String): List<EpgProgram> = kotlinx.coroutines.coroutineScope {
    (RemoteCall2(channelId, null, 10) as suspend CoroutineScope.() -> Any?)(this) as List<EpgProgram>
}

/** The channel menu's archive entry, launched as a coroutine block (activity, channel, continuation). */
class IptvChannelTask(private val activity: IptvActivity, private val channel: Channel, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.ArchiveLoader(channel)
}
