/*
 * Loads IPTV playlists and the chosen playlist's channels, running the list, channel and live-now
 * calls on the IO dispatcher and then handing the result to the activity. The playlist URL saved
 * under "playlist" in the "iptv" preferences picks the current list. Channels are filtered by the
 * activity's adult pattern unless the catalog marks content sensitive, then given their current
 * programme titles by tvgId.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Toast
import cc.valrebex.tv.IptvActivity
import cc.valrebex.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Загружает список IPTV-плейлистов, каналы выбранного плейлиста и подписи к каналам, заполняет экран плейлистов.
 */
class IptvLoader(private val activity: IptvActivity) : suspend (CoroutineScope) -> Unit {

    /** As the screens launch it: (activity, continuation); the continuation is ignored. */
    constructor(activity: IptvActivity, continuation: Any?) : this(activity)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        // Any failure here leaves settings null, so sensitive is false and the adult filter
        // applies.
        val settings = runCatching { ApiClient.fetchCatalog() }.getOrNull()
        val sensitive = settings?.sensitive == true
        val lists = runCatching { withContext(Dispatchers.IO) { ApiClient.getIptvlist() } }.getOrNull().orEmpty()
        // A failed or empty request shows a toast and returns without changing the activity's
        // state.
        if (lists.isEmpty()) {
            Toast.makeText(activity, "Нет доступных плейлистов IPTV", Toast.LENGTH_LONG).show()
            return
        }

        val prefs = activity.getSharedPreferences("iptv", Context.MODE_PRIVATE)
        val savedUrl = prefs.getString("playlist", null)
        // If the saved URL is missing or no longer listed, the first playlist is used.
        val current = lists.firstOrNull { it.first == savedUrl } ?: lists[0]

        val chooser = activity.findViewById<Button>(R.id.iptv_playlist)!!
        if (lists.size > 1) {
            chooser.visibility = View.VISIBLE
            chooser.text = current.second.ifEmpty { "Плейлист" }
            chooser.onFocusChangeListener = FocusScaleListener(0)
            chooser.setOnClickListener { activity.showPlaylistPicker(lists, prefs) }
        } else chooser.visibility = View.GONE

        var channels = runCatching { withContext(Dispatchers.IO) { ApiClient.getChannels(current.first) } }.getOrNull().orEmpty()
        channels = channels.filter {
            // A channel is dropped when its group or its name matches; with sensitive true every
            // channel is kept.
            val bad = !sensitive && (activity.adultFilter.containsMatchIn(it.group) || activity.adultFilter.containsMatchIn(it.name))
            !bad
        }
        if (channels.isEmpty()) {
            Toast.makeText(activity, "Каналы не загрузились", Toast.LENGTH_LONG).show()
            return
        }

        val nows = runCatching {
            val ids = channels.map { it.tvgId }
            withContext(Dispatchers.IO) { ApiClient.getLiveNow(ids) }
        }.getOrNull().orEmpty()
        // Channels absent from the map keep whatever nowTitle they already had.
        channels.forEach { c -> nows[c.tvgId]?.let { c.nowTitle = it } }

        activity.value = channels
        activity.pendingReload = true
        activity.applyFilter()
    }
}
