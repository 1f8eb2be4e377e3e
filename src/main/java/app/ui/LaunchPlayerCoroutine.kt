package app.ui

import android.content.Intent
import android.widget.Toast
import cc.valrebex.tv.IptvActivity
import cc.valrebex.tv.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun launchPlayerCoroutine(activity: IptvActivity, channel: Channel, start: Long, end: Long) {
    // Any failure while fetching is treated as no URL.
    val url = runCatching {
        withContext(Dispatchers.IO) { StreamUrlFetcher(channel.id, start, end) }
    }.getOrNull()
    // A null or empty URL shows a toast instead of opening the player.
    if (url != null && url.isNotEmpty()) {
        activity.startActivity(Intent(activity, PlayerActivity::class.java).apply {
            putExtra("url", url); putExtra("title", channel.name)
        })
    } else {
        Toast.makeText(activity, "Запись недоступна", Toast.LENGTH_SHORT).show()
    }
}
