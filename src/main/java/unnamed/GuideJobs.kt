package unnamed

import android.content.Intent
import android.widget.Toast
import app.ui.ApiClient
import app.ui.EpgProgram
import app.ui.RemoteCall2
import app.ui.StreamUrlFetcher
import cc.valrebex.tv.IptvGuideActivity
import cc.valrebex.tv.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Loads the guide's channels: those of the playlist chosen on the IPTV screen (else the first),
 * without the adult ones unless the account's settings allow them, as the IPTV screen shows them.
 */
class ChannelLoadJob(private val activity: IptvGuideActivity, continuation: Any?, mask: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val lists = runCatching { ApiClient.getIptvlist() }.getOrNull().orEmpty()
        if (lists.isEmpty()) {
            activity.statusView.text = "Нет доступных плейлистов IPTV"
            return
        }
        val saved = activity.getSharedPreferences("iptv", 0).getString("playlist", null)
        val playlist = lists.firstOrNull { it.first == saved } ?: lists[0]
        val sensitive = runCatching { ApiClient.fetchCatalog() }.getOrNull()?.sensitive == true
        val adult = Regex("adult|xxx|porn|erotic|hardcore|sex|18\\+|эрот|порно|взросл", RegexOption.IGNORE_CASE)
        val channels = runCatching { ApiClient.getChannels(playlist.first) }.getOrNull().orEmpty()
            .filter { sensitive || !(adult.containsMatchIn(it.group) || adult.containsMatchIn(it.name)) }
        if (channels.isEmpty()) {
            activity.statusView.text = "Каналы не загрузились"
            return
        }
        ChannelStore.channels = channels
        activity.channels = channels
        activity.statusView.text = activity.formatDay(activity.nowTime)
        activity.runWhenLaidOut()
    }
}

/**
 * Loads the programmes of the guide's channels asked for ([rows], ProgramMapper keys) from their
 * timelines and keeps those in the window; the rows show them once they come.
 */
class ProgramLoadJob(
    private val activity: IptvGuideActivity, private val pages: List<*>, private val rows: List<*>, continuation: Any?, mask: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val from = activity.windowStart
        val to = activity.windowEnd
        val loaded = coroutineScope {
            rows.map { id -> async { id as String to runCatching { timeline(id) }.getOrDefault(emptyList()) } }.awaitAll()
        }
        for ((id, programs) in loaded) {
            activity.programCache[id] = programs.filter { it.stop > from && it.start < to }.sortedBy { it.start }
                .map { Program(it.start, it.stop, it.title) }
        }
        val focused = activity.rows.hasFocus()
        activity.rows.adapter?.notifyDataSetChanged()
        // The rows are bound anew: the focus goes back to where it was, or to now on the selected channel.
        if (focused || activity.currentFocus == null) {
            activity.rows.post(FocusRunnable(activity, maxOf(activity.selectedIndex, 0), activity.nowTime, 2))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun timeline(channelId: String): List<EpgProgram> =
        withContext(Dispatchers.IO, RemoteCall2(channelId, null, 10) as suspend CoroutineScope.() -> Any?) as List<EpgProgram>
}

/**
 * Plays a channel: kind 0 live in the full player, 1 live in the guide's preview, 2 the archived
 * [program] from its start in the full player.
 */
class ChannelPlayJob(
    private val activity: IptvGuideActivity, private val channel: Channel, private val program: Program?, continuation: Any?, private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(activity: IptvGuideActivity, channel: Channel, continuation: Any?, kind: Int) : this(activity, channel, null, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val url = runCatching {
            val body = if (program != null) StreamUrlFetcher(channel.id, program.start, program.end - program.start, null)
            else RemoteCall2(channel.id, null, 9)
            withContext(Dispatchers.IO, body as suspend CoroutineScope.() -> String?)
        }.getOrNull().orEmpty()
        if (kind == 1) {
            if (url.isEmpty()) {
                activity.previewHint.text = "Превью недоступно"
                return
            }
            activity.player?.release()
            val player = ChannelPlayer(activity, url)
            activity.player = player
            activity.previewView.player = player.player
            activity.previewChannelId = channel.id
            return
        }
        activity.previewStarted = false
        activity.statusView.text = activity.formatDay(activity.nowTime)
        if (url.isEmpty()) {
            Toast.makeText(activity, if (program != null) "Запись недоступна" else "Канал недоступен", Toast.LENGTH_SHORT).show()
            return
        }
        val title = if (program != null) "${channel.title()} · ${program.title}" else channel.title()
        activity.startActivity(Intent(activity, PlayerActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
