/*
 * Renders the notification list into the screen's box container, rebuilding every view on each
 * load. Items come from NotificationStore on the IO dispatcher, and a failed fetch shows the
 * empty-state text. The chips and each row change the store, ignore its errors, then call
 * loadNotifications so the list is redrawn from the store. The NotificationsLoader class is the
 * coroutine-block form of the same load, with an optional mark-all-read or clear step first.
 */
package app.ui

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cc.valrebex.tv.NotificationsActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen's jobs as the coroutine blocks its Java side launches: kind 0 loads the list
 * (NotificationsActivity.loadNotifications); 1 marks all read and 2 clears the list, each then
 * loads it again (NotificationsLauncher).
 */
class NotificationsLoader(private val activity: NotificationsActivity, continuation: Any?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Kinds 1 and 2 change the store first; any kind, including other values, ends by rebuilding
     * the list. These store calls are not wrapped in withContext, so they run on the launching
     * scope's dispatcher.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Store errors are swallowed, as with the chips: the list shows whatever the store holds.
        when (kind) {
            1 -> runCatching { NotificationStore.markAllRead() }
            2 -> runCatching { NotificationStore.clear() }
        }
        activity.NotificationsLoader()
    }
}

internal suspend fun NotificationsActivity.NotificationsLoader() {
    val items = try { withContext(Dispatchers.IO) { NotificationStore.fetch() } } catch (e: Throwable) { emptyList<MediaItem>() }
    // Clearing first makes each reload replace the views instead of appending, so the header is
    // added again every time.
    box.removeAllViews()
    // Заголовок
    box.addView(TextView(this).apply {
        text = "Уведомления"; setTextColor(0xFFFFFFFF.toInt()); textSize = 26f; setTypeface(typeface, android.graphics.Typeface.BOLD)
    })
    // Returning here means the chips only appear when there is something to act on.
    if (items.isEmpty()) {
        box.addView(TextView(this).apply {
            text = "Пока пусто.\n\nНажмите 🔔 на карточке фильма или сериала — и сюда придёт уведомление о новой серии, выходе фильма или новой озвучке."
            setTextColor(0xFF9AA0B4.toInt()); textSize = 15f; setPadding(0, dpToPx(20), 0, 0)
        })
        return
    }
    // Кнопки
    box.addView(LinearLayout(this).apply {
        orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(14), 0, dpToPx(6))
        // Launched in lifecycleScope, the work stops with the activity; runCatching makes the
        // reload happen even when the store call fails.
        addView(createChip("Прочитать все") { lifecycleScope.launch { runCatching { withContext(Dispatchers.IO) { NotificationStore.markAllRead() } }; loadNotifications() } })
        addView(createChip("Очистить") { lifecycleScope.launch { runCatching { withContext(Dispatchers.IO) { NotificationStore.clear() } }; loadNotifications() } }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginStart = dpToPx(10) })
    })
    for (it in items) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; setPadding(dpToPx(12), dpToPx(12), dpToPx(14), dpToPx(12))
            // Read and unread rows differ only in this background colour.
            background = GradientDrawable().apply { cornerRadius = dpToPx(14).toFloat(); setColor(if (it.read) 0xFF14161F.toInt() else 0xFF1D1B33.toInt()) }
            isFocusable = true; AlpacApi.applyFocusStyle(this)
        }
        // постер
        val iv = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP; clipToOutline = true
            background = GradientDrawable().apply { cornerRadius = dpToPx(8).toFloat(); setColor(0xFF23283A.toInt()) }
        }
        if (it.poster != null) {
            // A poster not starting with "http" is taken as a path on the active host's proxy at
            // width 185, e.g. "/a.jpg" becomes activeHost + "/tmdb/img/t/p/w185/a.jpg".
            val url = if (it.poster!!.startsWith("http")) it.poster!! else "${HostResolver.activeHost}/tmdb/img/t/p/w185${it.poster}"
            coil.Coil.imageLoader(this).enqueue(coil.request.ImageRequest.Builder(this).data(url).target(iv).build())
        }
        row.addView(iv, LinearLayout.LayoutParams(dpToPx(52), dpToPx(78)))
        // текст
        val text = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dpToPx(14), 0, 0, 0) }
        // Any kind other than release or voice gets the TV icon.
        val kindIcon = when (it.kind) { "release" -> "🎬"; "voice" -> "🎙"; else -> "📺" }
        text.addView(TextView(this).apply {
            this.text = "$kindIcon ${it.title}"; setTextColor(0xFFFFFFFF.toInt()); textSize = 16f; setTypeface(typeface, android.graphics.Typeface.BOLD)
            maxLines = 1; ellipsize = android.text.TextUtils.TruncateAt.END
        })
        text.addView(TextView(this).apply {
            this.text = it.text; setTextColor(0xFFC3C8DA.toInt()); textSize = 14f; maxLines = 2; ellipsize = android.text.TextUtils.TruncateAt.END; setPadding(0, dpToPx(3), 0, 0)
        })
        // время создания (ISO, UTC) → относительное; если не разобралось — исходная строка
        var timeText = it.createdAt
        if (timeText.isNotEmpty()) {
            val millis = runCatching {
                val fmt: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                fmt.timeZone = TimeZone.getTimeZone("UTC")
                // Cutting the fraction and the trailing Z lets the fixed pattern match; a parse
                // failure leaves millis null and the raw string is shown.
                fmt.parse(timeText.substringBefore('.').removeSuffix("Z"))?.time
            }.getOrNull()
            if (millis != null) {
                // Integer division floors: 90 minutes shows "1 ч назад", 3000 shows "2 дн назад",
                // and from 10080 (seven days) the day and month are shown. A future time gives
                // negative minutes and so "только что".
                val minutes = (System.currentTimeMillis() - millis) / 60000
                timeText = when {
                    minutes < 1L -> "только что"
                    minutes < 60L -> "$minutes мин назад"
                    minutes < 1440L -> "${minutes / 60} ч назад"
                    minutes < 10080L -> "${minutes / 1440} дн назад"
                    else -> SimpleDateFormat("d MMM", Locale("ru")).format(Date(millis))
                }
            }
        }
        text.addView(TextView(this).apply {
            this.text = timeText; setTextColor(0xFF8087A0.toInt()); textSize = 12f; setPadding(0, dpToPx(4), 0, 0)
        })
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // The click parameter is `_`, so `it` still means this row's item; only that id is marked
        // read, then the whole list reloads.
        row.setOnClickListener { _ ->
            lifecycleScope.launch { runCatching { withContext(Dispatchers.IO) { NotificationStore.markRead(it.id) } }; loadNotifications() }
        }
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dpToPx(10) }
        box.addView(row)
    }
}
