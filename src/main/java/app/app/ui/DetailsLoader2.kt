/*
 * Fills in a DetailsActivity's details screen from a single background fetch, and provides a
 * helper that merges several flows into one channel. loadDetails fetches the info on the IO
 * dispatcher inside the activity's lifecycle scope. It then builds the meta line, tagline, studio
 * chips, stats, crew and cast rows, trailer button and similar-title cards on the main thread, and
 * calls onDetailsLoaded last. Each row container is cleared before it is filled, so a repeat call
 * rebuilds those rows instead of appending to them. launchCollector starts one collector per flow
 * index, and collectors that share one AtomicInteger close their common channel when the last of
 * them ends.
 */
package app.ui

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cc.valrebex.tv.DetailsActivity
import cc.valrebex.tv.R
import coil.load
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

/**
 * lifecycleScope dispatches on the main thread, so only the fetch runs on IO and every view change
 * below happens back on the main thread; the work is cancelled with the activity's lifecycle.
 */
fun DetailsActivity.loadDetails(mediaId: String, itemType: Int) {
    lifecycleScope.launch {
        // An exception from the fetch, or a null result, ends the coroutine here, so no view is
        // changed and onDetailsLoaded is not called.
        val info = runCatching {
            withContext(Dispatchers.IO) { TmdbService.getDetailsInfo(mediaId, itemType) }
        }.getOrNull() ?: return@launch

        runtimeMinutes = info.runtime
        // Up to three parts are joined by the dot separator, and missing parts are simply left
        // out: genres Drama, Crime, Thriller, Mystery with runtime 135 give "Drama, Crime,
        // Thriller", then "2 ч 15 мин", then the year if it is not blank.
        val genresText = buildList {
            if (info.genres.isNotEmpty()) add(info.genres.take(3).joinToString(", "))
            // A runtime of 120 gives only the hour label, 45 gives only the minute label, and zero
            // or a negative value adds nothing.
            if (info.runtime > 0) {
                val hours = info.runtime / 60
                val minutes = info.runtime % 60
                add(
                    if (hours > 0 && minutes > 0) "$hours ч $minutes мин"
                    else if (hours > 0) "$hours ч"
                    else "$minutes мин"
                )
            }
            info.year?.takeIf { it.isNotBlank() }?.let { add(it) }
        }.joinToString("   ·   ")
        // When no part is present, the view keeps whatever visibility the layout gave it.
        if (genresText.isNotEmpty()) findViewById<TextView>(R.id.d_genres).apply { text = genresText; visibility = View.VISIBLE }
        // A null or blank tagline leaves the view untouched; otherwise the tagline is wrapped in
        // guillemets.
        info.tagline?.takeIf { it.isNotBlank() }?.let { findViewById<TextView>(R.id.d_tagline).apply { text = "«$it»"; visibility = View.VISIBLE } }

        if (info.studios.isNotEmpty()) {
            val studiosLayout = findViewById<LinearLayout>(R.id.d_studios)
            studiosLayout.removeAllViews()
            // Density turns dp into pixels; for example, 14 dp at density 2.0 becomes 28 px of
            // horizontal padding.
            val dp = resources.displayMetrics.density
            info.studios.forEach { studio ->
                val chip = TextView(this@loadDetails)
                chip.text = "🎬 ${studio.name}"
                chip.textSize = 14f
                chip.setTextColor(0xFFCDB9FF.toInt())
                chip.setPadding((14 * dp).toInt(), (7 * dp).toInt(), (14 * dp).toInt(), (7 * dp).toInt())
                makeFocusable(chip)
                chip.setBackgroundResource(R.drawable.bg_pill)
                // Focus scales the chip to 1.05 over 100 ms, and losing focus scales it back to 1.
                chip.onFocusChangeListener = View.OnFocusChangeListener { v, f -> v.animate().scaleX(if (f) 1.05f else 1f).scaleY(if (f) 1.05f else 1f).setDuration(100L).start() }
                chip.setOnClickListener { showStudioFilms(studio) }
                studiosLayout.addView(chip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { rightMargin = (8 * dp).toInt() })
            }
            findViewById<View>(R.id.d_studios_scroll).visibility = View.VISIBLE
        }

        // The three fields are assigned before showStats runs, so showStats sees this response's
        // values.
        budget = info.budget; revenue = info.revenue; ageRating = info.ageRating
        showStats()

        // Only crew members with a photo URL are kept, capped at 6 in lite mode and 10 otherwise;
        // the row appears only if both this list and the label are non-empty.
        val crewToShow = info.crew.filter { it.photoUrl != null }.take(if (LiteMode.getCachedLiteMode()) 6 else 10)
        if (crewToShow.isNotEmpty() && info.crewLabel.isNotEmpty()) {
            val dp = resources.displayMetrics.density
            val container = findViewById<LinearLayout>(R.id.d_crew)
            container.removeAllViews()
            for (member in crewToShow) {
                val item = LinearLayout(this@loadDetails)
                item.orientation = LinearLayout.VERTICAL
                item.gravity = Gravity.CENTER_HORIZONTAL
                makeFocusable(item)
                // Each item is 72 dp wide, so the 62 dp photo frame sits centred with some room
                // for the name underneath.
                val params = LinearLayout.LayoutParams((72 * dp).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                params.marginEnd = (14 * dp).toInt()
                item.layoutParams = params
                item.setOnClickListener { showCrewFilms(member) }
                val photo = ImageView(this@loadDetails)
                val size = (62 * dp).toInt()
                photo.layoutParams = FrameLayout.LayoutParams(size, size)
                photo.setBackgroundColor(0xFF1D212C.toInt())
                // With the MATRIX scale type, applyTopCropMatrix controls where the image sits. It
                // runs again after every layout change and after a successful load, because either
                // the view size or the drawable can change after this point.
                photo.scaleType = ImageView.ScaleType.MATRIX
                photo.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> applyTopCropMatrix(photo) }
                member.photoUrl?.let { url ->
                    photo.load(url) {
                        crossfade(true)
                        listener(onSuccess = { _, _ -> applyTopCropMatrix(photo) })
                    }
                }
                applyRoundedCorners(photo, 31f)
                val frame = FrameLayout(this@loadDetails)
                frame.layoutParams = LinearLayout.LayoutParams(size, size)
                frame.addView(photo)
                item.addView(frame)
                val nameView = TextView(this@loadDetails)
                nameView.text = member.name
                nameView.setTextColor(0xFFDFE2EE.toInt())
                nameView.textSize = 12f
                nameView.gravity = Gravity.CENTER_HORIZONTAL
                nameView.maxLines = 2
                nameView.ellipsize = TextUtils.TruncateAt.END
                nameView.setPadding(0, (6 * dp).toInt(), 0, 0)
                item.addView(nameView)
                val roleView = TextView(this@loadDetails)
                roleView.text = member.role
                roleView.setTextColor(0xFF9298AD.toInt())
                roleView.textSize = 11f
                roleView.gravity = Gravity.CENTER_HORIZONTAL
                roleView.maxLines = 1
                roleView.ellipsize = TextUtils.TruncateAt.END
                roleView.setPadding(0, (2 * dp).toInt(), 0, 0)
                item.addView(roleView)
                // The highlighter gets the photo frame and the name view, not the whole item.
                item.onFocusChangeListener = FocusHighlighter(frame, this@loadDetails, nameView)
                container.addView(item)
            }
            val lbl = findViewById<TextView>(R.id.d_crew_label)
            lbl.text = info.crewLabel
            lbl.visibility = View.VISIBLE
            findViewById<View>(R.id.d_crew_scroll).visibility = View.VISIBLE
        }

        // Actors with photos get a row of avatars; otherwise fall back to a plain cast line.
        if (info.actors.any { it.photoUrl != null }) {
            val dp = resources.displayMetrics.density
            val container = findViewById<LinearLayout>(R.id.d_actors)
            container.removeAllViews()
            // The same photo filter as the crew row, capped at 8 actors in lite mode and 14
            // otherwise.
            val withPhoto = info.actors.filter { it.photoUrl != null }
            for (actor in withPhoto.take(if (LiteMode.getCachedLiteMode()) 8 else 14)) {
                val item = LinearLayout(this@loadDetails)
                item.orientation = LinearLayout.VERTICAL
                item.gravity = Gravity.CENTER_HORIZONTAL
                makeFocusable(item)
                val params = LinearLayout.LayoutParams((72 * dp).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                params.marginEnd = (14 * dp).toInt()
                item.layoutParams = params
                item.setOnClickListener { showActorFilms(actor) }
                val photo = ImageView(this@loadDetails)
                val size = (62 * dp).toInt()
                photo.layoutParams = FrameLayout.LayoutParams(size, size)
                photo.setBackgroundColor(0xFF1D212C.toInt())
                photo.scaleType = ImageView.ScaleType.MATRIX
                photo.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> applyTopCropMatrix(photo) }
                actor.photoUrl?.let { url ->
                    photo.load(url) {
                        crossfade(true)
                        listener(onSuccess = { _, _ -> applyTopCropMatrix(photo) })
                    }
                }
                applyRoundedCorners(photo, 31f)
                val frame = FrameLayout(this@loadDetails)
                frame.layoutParams = LinearLayout.LayoutParams(size, size)
                frame.addView(photo)
                item.addView(frame)
                val nameView = TextView(this@loadDetails)
                nameView.text = actor.name
                nameView.setTextColor(0xFFDFE2EE.toInt())
                nameView.textSize = 12f
                nameView.gravity = Gravity.CENTER_HORIZONTAL
                nameView.maxLines = 2
                nameView.ellipsize = TextUtils.TruncateAt.END
                nameView.setPadding(0, (6 * dp).toInt(), 0, 0)
                item.addView(nameView)
                item.onFocusChangeListener = FocusHighlighter(frame, this@loadDetails, nameView)
                container.addView(item)
            }
            // The plain cast line is hidden whenever the avatar row is shown, so the two are never
            // visible together.
            findViewById<View>(R.id.d_cast).visibility = View.GONE
            findViewById<View>(R.id.d_actors_label).visibility = View.VISIBLE
            findViewById<View>(R.id.d_actors_scroll).visibility = View.VISIBLE
        } else if (info.castNames.isNotEmpty()) {
            findViewById<TextView>(R.id.d_cast).apply {
                // Used only when no actor has a photo; all cast names are joined with commas after
                // the prefix.
                text = "В ролях: " + info.castNames.joinToString(", ")
                visibility = View.VISIBLE
            }
        }

        trailerUrl = info.trailerUrl
        // The button is hidden only for a null URL, so an empty string still shows it.
        bTrailer.visibility = if (info.trailerUrl != null) View.VISIBLE else View.GONE

        if (info.similar.isNotEmpty()) {
            val dp = resources.displayMetrics.density
            val container = findViewById<LinearLayout>(R.id.d_similar)
            container.removeAllViews()
            // Capped at 10 cards in lite mode and 20 otherwise; the index is used only to wire
            // focus to the first card.
            info.similar.take(if (LiteMode.getCachedLiteMode()) 10 else 20).forEachIndexed { index, item ->
                val card = layoutInflater.inflate(R.layout.card_poster, container, false)
                CardLayout.applyCardScale(this@loadDetails, card)
                val poster = card.findViewById<ImageView>(R.id.poster)
                poster.scaleType = ImageView.ScaleType.CENTER_CROP
                // Poster crossfade is turned off in lite mode.
                item.posterUrl?.let { url -> poster.load(url) { crossfade(LiteMode.isNotLiteMode()) } }
                val titleView: TextView? = card.findViewById(R.id.card_title)
                if (titleView != null) {
                    // A title is shown only if card titles are enabled and the title is not blank;
                    // otherwise the view is cleared and removed from layout.
                    val showTitle = CardLayout.isCardTitlesEnabled(this@loadDetails) && !item.title.isBlank()
                    titleView.text = if (showTitle) item.title else ""
                    titleView.visibility = if (showTitle) View.VISIBLE else View.GONE
                }
                val ratingView: TextView? = card.findViewById(R.id.rating)
                if (ratingView != null) {
                    // A null or non-positive rating hides the view; 7.46 becomes "★ 7.5". format
                    // uses the default locale, so the decimal separator may be a comma.
                    val ratingText = item.rating?.takeIf { it > 0.0 }?.let { "★ %.1f".format(it) }
                    ratingView.text = ratingText ?: ""
                    ratingView.visibility = if (ratingText != null) View.VISIBLE else View.GONE
                }
                val yearView: TextView? = card.findViewById(R.id.year)
                if (yearView != null) {
                    yearView.text = item.year ?: ""
                    yearView.visibility = if (!item.year.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
                makeFocusable(card)
                card.setOnClickListener { onSimilarClick(item) }
                val posterBox: View = card.findViewById(R.id.poster_box)
                applyRoundedCorners(posterBox, 14f)
                card.onFocusChangeListener = View.OnFocusChangeListener { v, f -> v.animate().scaleX(if (f) 1.05f else 1f).scaleY(if (f) 1.05f else 1f).setDuration(100L).start() }
                // The first card is the focus target when moving down from the buttons above.
                if (index == 0) {
                    // nextFocusDownId needs a real id, so an inflated card without one gets a
                    // generated id.
                    if (card.id == View.NO_ID) card.id = View.generateViewId()
                    findViewById<View>(R.id.d_reviews).nextFocusDownId = card.id
                    findViewById<View>(R.id.d_awards).nextFocusDownId = card.id
                    findViewById<View>(R.id.d_similar_label).nextFocusDownId = card.id
                }
                container.addView(card)
            }
            findViewById<TextView>(R.id.d_similar_label).visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.d_similar_scroll).visibility = View.VISIBLE
        }
        // Reached even when every optional section above was skipped, but never when the fetch
        // failed.
        onDetailsLoaded()
    }
}

/**
 * The caller must set remaining to the number of collectors sharing the channel before any of them
 * can finish; otherwise the count can reach zero early and close the channel while other
 * collectors still send.
 */
fun <T> CoroutineScope.launchCollector(
    flows: Array<Flow<T>>,
    index: Int,
    remaining: AtomicInteger,
    channel: SendChannel<IndexedValue<Any?>>
) = launch {
    try {
        // Tagging each value with its flow's index lets the receiver tell the sources apart; send
        // suspends while the channel is full.
        flows[index].collect { value -> channel.send(IndexedValue(index, value)) }
    } finally {
        // The last collector to finish closes the shared channel.
        if (remaining.decrementAndGet() == 0) channel.close()
    }
}
