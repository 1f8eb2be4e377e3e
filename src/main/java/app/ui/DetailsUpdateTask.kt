/*
 * Runs one of four detail-screen actions: create a watch-party room, load awards, load reviews and
 * a summary rating, or toggle the favourite flag. Each task makes its request inside runCatching
 * on Dispatchers.IO through runBody, then changes DetailsActivity fields and views back on the
 * coroutine's own context. Any failed request is swallowed: the task either returns quietly, shows
 * a toast, or keeps the old state. DetailsUpdateTask is the launched block, and its kind number
 * picks which task runs.
 */
package app.ui

import android.app.Dialog
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cc.valrebex.tv.DetailsActivity
import cc.valrebex.tv.R
import listeners.ExpandCollapseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Кинозал: запросить комнату и показать диалог с кодом. */
internal class CreateRoomTask(
    private val activity: DetailsActivity,
    private val info: Title,
) {
    suspend fun execute() {
        // Season and episode are sent only for series; a film always sends 0 for both.
        val season = if (activity.isTv) activity.selectedSeason else 0
        val episode = if (activity.isTv) activity.selectedEpisode else 0
        // Thrown errors and a null reply both end up as null here, so they reach the same toast
        // below.
        val roomInfo = runCatching {
            withContext(Dispatchers.IO) { runBody<Room?>(DiscoverFeedLoader(info, season, episode, null)) }
        }.getOrNull()
        // The party button is re-enabled before the null check, so it comes back on both the
        // failure path and the success path.
        activity.bParty.isEnabled = true
        if (roomInfo == null) {
            Toast.makeText(activity, "Кинозал недоступен на этом сервере", Toast.LENGTH_LONG).show()
            return
        }
        val code = roomInfo.code
        val dp = activity.getResources().getDisplayMetrics().density
        val col = LinearLayout(activity)
        col.setOrientation(LinearLayout.VERTICAL)
        col.setGravity(Gravity.CENTER_HORIZONTAL)
        col.setPadding((40 * dp).toInt(), (30 * dp).toInt(),
                (40 * dp).toInt(), (26 * dp).toInt())
        col.setBackgroundColor(-0xdebe8e0)
        val cap = TextView(activity)
        cap.setText("Код кинозала")
        cap.setTextColor(-0x6d6753)
        cap.setTextSize(16f)
        col.addView(cap)
        val codeView = TextView(activity)
        // Символы кода через пробел
        val spaced = StringBuilder()
        // Puts a space between characters, so the code "AB12" shows as "A B 1 2"; an empty code
        // shows an empty line.
        for (ch: Char in code.toCharArray()) {
            if (spaced.length > 0) spaced.append(" ")
            spaced.append(ch)
        }
        codeView.setText(spaced.toString())
        codeView.setTextColor(-0x1)
        codeView.setTextSize(52f)
        codeView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        codeView.setPadding(0, (10 * dp).toInt(), 0, (10 * dp).toInt())
        col.addView(codeView)
        val hint = TextView(activity)
        hint.setText("Друзья вводят код: главный экран → Кинозал\n(или веб: #/room/" + code + ")")
        hint.setTextColor(-0x6d6753)
        hint.setTextSize(14f)
        hint.setGravity(Gravity.CENTER_HORIZONTAL)
        col.addView(hint)
        // The dialog is created before the button so the button's click handler can be given this
        // dialog.
        val dialog = Dialog(activity)
        val enter = Button(activity)
        enter.setText("▶  Начать просмотр")
        enter.setAllCaps(false)
        enter.setTextSize(17f)
        enter.setTextColor(-0x1)
        enter.setBackgroundResource(R.drawable.bg_primary)
        enter.setPadding((30 * dp).toInt(), (12 * dp).toInt(),
                (30 * dp).toInt(), (12 * dp).toInt())
        AlpacApi.applyFocusStyle(enter)
        enter.setOnFocusChangeListener(FocusScaleListener(1))
        enter.setOnClickListener(DialogClickHandler(dialog, activity, roomInfo, 0))
        val elp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        elp.topMargin = (20 * dp).toInt()
        col.addView(enter, elp)
        dialog.setContentView(col)
        dialog.getWindow()?.setDimAmount(0.75f)
        dialog.show()
    }
    }

/** Секция «Награды и номинации» по IMDb id. */
internal class LoadRewardsTask(
    private val activity: DetailsActivity,
    private val info: Title,
) {
    suspend fun execute() {
        // Only a stored id that starts with "tt" is used; anything else triggers a lookup for the
        // id.
        var imdb: String? = info.imdb?.takeIf { it.startsWith("tt") }
        if (imdb.isNullOrEmpty()) {
            val fetched = runCatching {
                withContext(Dispatchers.IO) { runBody<String?>(RemoteFetch(info.type, info.id, null)) }
            }.getOrNull()
            imdb = fetched?.takeIf { it.startsWith("tt") }
        }
        // When neither the stored id nor the looked-up one qualifies, the awards section is left
        // untouched.
        val resolvedImdb: String = imdb ?: return
        val awards = runCatching {
            withContext(Dispatchers.IO) { runBody<AwardsResult>(RemoteCall2(resolvedImdb, null, 0)) }
        }.getOrNull() ?: return
        // An empty list leaves the label, meta line and button hidden, the same as a failed
        // request.
        if (awards.items.isEmpty()) return
        // The list is stored before renderAwards and before the size check below, since both read
        // activity.awards.
        activity.awards = awards.items
        activity.findViewById<View>(R.id.d_awards_label).setVisibility(View.VISIBLE)
        // The wins/nominations line appears only when at least one count is above zero.
        if (awards.wins > 0 || awards.noms > 0) {
            val meta = activity.findViewById<TextView>(R.id.d_awards_meta)
            meta.setText("" + awards.wins + " побед · " + awards.noms + " номинаций")
            meta.setVisibility(View.VISIBLE)
        }
        activity.renderAwards()
        val more = activity.findViewById<Button>(R.id.d_awards_more)
        // The expand button appears only for more than 6 awards; with 9 awards and showAllAwards
        // false its label reads "Показать все (9)".
        if (activity.awards.size > 6) {
            more.setVisibility(View.VISIBLE)
            more.setText(if (activity.showAllAwards) "Свернуть"
                else "Показать все (" + activity.awards.size + ")")
            AlpacApi.applyFocusStyle(more)
            more.setOnFocusChangeListener(FocusScaleListener(1))
            more.setOnClickListener(ActionClickListener2(activity, 4, more))
        } else {
            more.setVisibility(View.GONE)
        }
    }
}

/** Блок отзывов и сводного рейтинга. */
internal class LoadReviewsTask(
    private val activity: DetailsActivity,
    private val info: Title,
) {
    suspend fun execute() {
        // A failed request returns without touching any reviews view.
        val r = runCatching {
            withContext(Dispatchers.IO) { runBody<ReviewsResult>(StreamsLoader(info.imdb, info.title, info.year, null, 0)) }
        }.getOrNull() ?: return
        val items = r.items
        val rating: RuRating? = r.rating
        if (items.isEmpty() && rating == null) return

        if (rating != null) {
            // Приведение к 10-балльной шкале, не выше 10
            val norm = (if (rating.scale > 0) rating.value * 10.0 / rating.scale
                else rating.value).coerceAtMost(10.0)
            // A source other than "kp" or "myshows" sets neither field, but the stats are still
            // redrawn.
            when (rating.source) {
                "kp" -> activity.kinopoiskRating = norm
                "myshows" -> activity.myShowsRating = norm
            }
            DetailsActivity.showStats(activity)
        }

        val parts = mutableListOf<String>()
        if (rating != null) {
            val scale = rating.scale
            val srcName = when (rating.source) {
                "myshows" -> "MyShows"
                "kp" -> "Кинопоиск"
                else -> rating.source
            }
            // Shows the raw value and scale, not the normalised one, e.g. "★ 8.4 из 10 · Кинопоиск
            // (1200 голосов)". The decimal separator follows the default locale.
            parts.add(String.format("★ %.1f из %d · %s (%d голосов)",
                rating.value, scale, srcName, rating.votes))
        }
        // Counts only positive and negative reviews; any other sentiment is left out of the
        // percentage.
        val pos = items.count { it.sentiment == "positive" || it.sentiment == "negative" }
        if (pos >= 3) {
            val posCount = items.count { it.sentiment == "positive" }
            // Integer division rounds down: 3 positive and 1 negative give 300 / 4 = 75%, and 2 of
            // 3 give 66%.
            parts.add("" + (posCount * 100 / pos) + "% положительных")
        }
        // With no rating and fewer than 3 polar reviews, parts is empty, the joined string is
        // empty, and the meta view stays hidden.
        val meta = parts.joinToString("   ·   ").toString()
        if (!meta.isEmpty()) {
            val mv = activity.findViewById<TextView>(R.id.d_reviews_meta)
            mv.setText(meta)
            mv.setVisibility(View.VISIBLE)
        }

        // At most three cards are built. The old children are removed first, so running the task
        // again does not stack duplicates.
        val shown = items.take(3)
        val box = activity.findViewById<LinearLayout>(R.id.d_reviews)
        box.removeAllViews()
        val dp = activity.getResources().getDisplayMetrics().density
        for (rv in shown) {
            val card = LinearLayout(activity)
            card.setOrientation(LinearLayout.VERTICAL)
            card.setPadding((18 * dp).toInt(), (14 * dp).toInt(),
                    (18 * dp).toInt(), (14 * dp).toInt())
            card.setBackgroundResource(R.drawable.bg_field)
            AlpacApi.applyFocusStyle(card)
            val senti: String = rv.sentiment
            // The arrow and the header colour both depend on sentiment; unknown sentiments get no
            // arrow and the third colour.
            val icon = if (senti == "positive") "▲ " else if (senti == "negative") "▼ " else ""
            val header = TextView(activity)
            header.setText(icon + rv.author
                + if (rv.date.isEmpty()) "" else " · " + rv.date)
            header.setTextColor(
                    if (senti == "positive") -0x822476
                    else if (senti == "negative") -0x1f8586
                    else -0x201d12)
            header.setTextSize(14f)
            header.setTypeface(header.getTypeface(), Typeface.BOLD)
            card.addView(header)
            val body = TextView(activity)
            body.setText(rv.content)
            body.setTextColor(-0x3c382a)
            body.setTextSize(14f)
            body.setMaxLines(4)
            body.setEllipsize(TextUtils.TruncateAt.END)
            body.setPadding(0, (6 * dp).toInt(), 0, 0)
            card.addView(body)
            // The listener receives the body's current limit of 4 lines along with 5 and the body
            // view.
            card.setOnClickListener(ExpandCollapseListener(body.maxLines, 5, body))
            card.setOnFocusChangeListener(FocusScaleListener(1))
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = (10 * dp).toInt()
            box.addView(card, lp)
        }
        // The list box appears only when cards exist, but the label is shown whenever there was a
        // rating or any review.
        if (shown.isNotEmpty()) box.setVisibility(View.VISIBLE)
        activity.findViewById<View>(R.id.d_reviews_label).setVisibility(View.VISIBLE)
    }
    }

/** Избранное: обновить флаг по ответу сервера и кнопку. */
internal class ToggleFavoriteTask(
    private val activity: DetailsActivity,
    private val info: Title,
) {
    suspend fun execute() {
        // При ошибке флаг остаётся прежним
        val favNow = runCatching {
            withContext(Dispatchers.IO) { runBody<Boolean>(FavoriteAction(info, null, 0)) }
        }
        // On failure the previous flag is kept, and the button is redrawn either way.
        activity.isFavorite = favNow.getOrElse { activity.isFavorite }
        DetailsActivity.updateFavButton(activity)
    }
}

/**
 * The four tasks as the coroutine block the details buttons launch: kind 0 creates a watch-party
 * room, 1 loads the awards, 2 the reviews, 3 toggles the favourite. The null the Java callers
 * pass for a continuation is ignored.
 */
class DetailsUpdateTask(
    private val activity: DetailsActivity,
    private val info: Title,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Kind 3 and every value outside 0–2 fall through to the favourite toggle.
     */
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        0 -> CreateRoomTask(activity, info).execute()
        1 -> LoadRewardsTask(activity, info).execute()
        2 -> LoadReviewsTask(activity, info).execute()
        else -> ToggleFavoriteTask(activity, info).execute()
    }
}
