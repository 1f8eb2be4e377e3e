package app.ui

import android.content.Intent
import cc.valrebex.tv.PlayerActivity
import cc.valrebex.tv.YoutubeActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The video feed screen's jobs: the rows of the feed or of a search (AsyncTasks 14, UiTaskCoroutine
 * 9) and a video's stream for the player (AsyncTasks 15).
 */

/** Shows the feed (a null or blank query) or the videos found for the query, one row per category. */
suspend fun loadVideoFeed(activity: YoutubeActivity, query: String?) {
    val rows = try {
        withContext(Dispatchers.IO) { runBody<List<YtRow>>(RemoteCall2(query, null, 15)) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        activity.setSpinnerVisible(false)
        activity.status.text = "Не удалось загрузить видео. Проверьте связь с сервером."
        return
    }
    activity.setSpinnerVisible(false)
    activity.list.adapter = RowAdapter(rows, ActionCallback(activity, 3))
    activity.status.text = when {
        rows.isNotEmpty() -> ""
        query.isNullOrBlank() -> "Лента пуста"
        else -> "Ничего не найдено по запросу «${query.trim()}»"
    }
}

/** Typed search: waits for the typing to pause (a newer letter cancels this job), then searches. */
suspend fun searchVideoFeed(activity: YoutubeActivity, query: String) {
    delay(400L)
    activity.status.text = if (query.isEmpty()) "Загрузка…" else "Поиск…"
    activity.setSpinnerVisible(true)
    loadVideoFeed(activity, query.ifEmpty { null })
}

/** Resolves the video's stream and its qualities and plays it in the player. */
suspend fun playVideo(activity: YoutubeActivity, video: YtVideo) {
    try {
        val play = withContext(Dispatchers.IO) { runBody<YtPlay?>(RemoteCall(2, null, video.videoId, video.title)) }
        if (play == null) {
            activity.status.text = "Видео «${video.title}» недоступно"
            return
        }
        // The quality the stream address is, "" when it is none of them.
        val qualities = JSONObject()
        var quality = ""
        for ((key, url) in play.qualitys as Map<*, *>) {
            qualities.put(key as String, url)
            if (url == play.url && quality.isEmpty()) quality = key
        }
        val meta = JSONObject()
            .put("title", play.title)
            .put("quality", quality)
            .put("qualities", qualities)
            .put("duration", play.duration)
            .put("noSkip", true)
        activity.startActivity(Intent(activity, PlayerActivity::class.java)
            .putExtra("url", play.url)
            .putExtra("title", play.title)
            .putExtra("meta", meta.toString()))
        activity.status.text = ""
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        activity.status.text = "Не удалось открыть видео. Проверьте связь с сервером."
    } finally {
        activity.loading = false
        activity.setSpinnerVisible(false)
    }
}
