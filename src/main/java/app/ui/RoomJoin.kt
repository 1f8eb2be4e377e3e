package app.ui

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import cc.valrebex.tv.PlayerActivity
import cc.valrebex.tv.RoomJoinActivity
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The join button of the room screen: looks the typed code up and plays the room's title as a
 * guest of the room (the player connects to the room's relay). Ignored while a join runs.
 */
fun joinRoom(activity: RoomJoinActivity) {
    if (activity.joining) return
    val code = activity.code.toString()
    if (code.length < 6) {
        activity.hintView.text = "Введите все 6 символов кода"
        return
    }
    activity.joining = true
    activity.hintView.text = "Ищем комнату $code…"
    activity.lifecycleScope.launch {
        try {
            activity.hintView.text = joinAsGuest(activity, code)
        } finally {
            activity.joining = false
        }
    }
}

/** Joins the room and starts the player; returns the line the screen shows afterwards. */
private suspend fun joinAsGuest(activity: RoomJoinActivity, code: String): String {
    val room = try {
        withContext(Dispatchers.IO) { runBody<Room?>(RemoteCall2(code, null, 3)) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        return when {
            e.message.orEmpty().startsWith("HTTP 404") -> "Комнаты с кодом $code нет — проверьте код у хоста"
            e.message.orEmpty().startsWith("HTTP 401") -> "Войдите в аккаунт, чтобы присоединиться"
            else -> "Нет связи с сервером"
        }
    } ?: return "Комнаты с кодом $code нет — проверьте код у хоста"

    val isTv = room.type == "tv"
    val season = if (isTv) maxOf(room.season, 1) else null
    val episode = if (isTv) maxOf(room.episode, 1) else null
    val title = Title(room.tmdbId, room.type, room.title, null, room.poster, null, null, null, null, null, emptyList<Any>(), null, null)
    val streams = try {
        ApiClient.fetchWithFilters(title, season, episode)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        return "Не удалось загрузить источники «${room.title}»"
    }
    val voice = streams.voices.firstOrNull { (it as VoiceOption).byQuality.isNotEmpty() } as VoiceOption?
        ?: return "Для «${room.title}» нет источников"
    @Suppress("UNCHECKED_CAST")
    val byQuality = voice.byQuality as Map<String, String>
    // The first quality of the server's list this source has, else the source's first.
    val quality = (streams.qualities as? List<*>)?.firstOrNull { it in byQuality.keys } as String?
        ?: byQuality.keys.first()
    val url = byQuality.getValue(quality)

    val meta = JSONObject()
        .put("tmdbId", room.tmdbId)
        .put("type", room.type)
        .put("title", room.title)
        .put("voice", voice.id)
        .put("voiceName", voice.name)
        .put("quality", quality)
        .put("partyCode", room.code)
        .put("partyNick", "Гость")
        .put("partyIsHost", false)
    room.poster?.let { meta.put("poster", it) }
    if (season != null) meta.put("season", season).put("episode", episode)
    @Suppress("UNCHECKED_CAST")
    val subtitles = voice.subtitles as List<Pair<String, String>>
    if (subtitles.isNotEmpty()) {
        val array = JSONArray()
        for ((label, link) in subtitles) array.put(JSONObject().put("label", label).put("url", ApiClient.resolveUrl(link)))
        meta.put("subs", array)
    }
    activity.startActivity(Intent(activity, PlayerActivity::class.java)
        .putExtra("url", ApiClient.resolveUrl(url))
        .putExtra("title", room.title)
        .putExtra("meta", meta.toString()))
    return "Вы в комнате $code у ${room.hostNick.ifEmpty { "хоста" }}"
}
