package app.ui

import android.content.Intent
import android.widget.Toast
import cc.valrebex.tv.IptvActivity
import cc.valrebex.tv.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Plays a channel in the player, launched as a coroutine block: the archive window from start
 * (epoch seconds) over end seconds, or the live stream when start is 0. The `null` in the place of
 * a continuation is ignored.
 */
class LaunchPlayerCoroutine(
    private val activity: IptvActivity, private val channel: Channel, private val start: Long, private val end: Long, continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
override suspend fun invoke(scope: CoroutineScope) {
    // Any failure while fetching is treated as no URL.
    val url = runCatching {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, (if (start > 0) StreamUrlFetcher(channel.id, start, end, null) else RemoteCall2(channel.id, null, 9)) as suspend CoroutineScope.() -> String?)
    }.getOrNull()
    // A null or empty URL shows a toast instead of opening the player.
    if (url != null && url.isNotEmpty()) {
        activity.startActivity(Intent(activity, PlayerActivity::class.java).apply {
            putExtra("url", url); putExtra("title", channel.name)
        })
    } else {
        Toast.makeText(activity, if (start > 0) "Запись недоступна" else "Канал недоступен", Toast.LENGTH_SHORT).show()
    }
}
}
