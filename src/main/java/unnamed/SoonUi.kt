package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.FocusScaleListener
import cc.valrebex.tv.R
import cc.valrebex.tv.SoonActivity
import cc.valrebex.tv.SoonRowLayoutManager
import cc.valrebex.tv.SoonTrackView
import coil.Coil
import coil.request.ImageRequest
import java.time.LocalDate

/** Shapes and the row curve of the releases screen. */
object SoonStyles {
    @JvmField val INTERPOLATOR = PathInterpolator(0.2f, 0f, 0f, 1f)

    @JvmStatic
    fun roundedBackground(radius: Float, color: Int): GradientDrawable = Drawables.roundRect(radius, color)
}

/** The colours of the fade that keeps text readable over the trailer frame, from the left edge across. */
object Gradients {
    @JvmField val heroBrush = intArrayOf(0xF20B0D14.toInt(), 0xCC0B0D14.toInt(), 0x330B0D14, 0x000B0D14)
}

/** The hero's fade: [brush] from left to right, and the screen's colour rising from the bottom. */
class GradientBackground(private val brush: IntArray) : Drawable() {
    private val paint = Paint()

    override fun draw(canvas: Canvas) {
        val b = bounds
        paint.shader = LinearGradient(b.left.toFloat(), 0f, b.right.toFloat(), 0f, brush, null, Shader.TileMode.CLAMP)
        canvas.drawRect(b, paint)
        paint.shader = LinearGradient(0f, b.top.toFloat(), 0f, b.bottom.toFloat(), intArrayOf(0, 0, brush[0]), floatArrayOf(0f, 0.45f, 1f), Shader.TileMode.CLAMP)
        canvas.drawRect(b, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/** The card holder of a releases row. */
class SoonCardHolder(view: View) : ItemViewHolder(view) {
    @JvmField val image: ImageView = view.findViewWithTag("image")
    @JvmField val title: TextView = view.findViewWithTag("title")
    @JvmField val date: TextView = view.findViewWithTag("date")
    @JvmField val mark: TextView = view.findViewWithTag("mark")
}

/**
 * One row of releases: its header, the release track of a featured row and a horizontal list of
 * cards (sliding by SoonRowLayoutManager on TV). Focus and clicks on a card go to [focusCb] and
 * [clickCb] with the card's index.
 */
class SoonRowUi(
    private val activity: SoonActivity,
    parent: ViewGroup,
    @JvmField val section: SoonSection,
    @JvmField val index: Int,
    private val isTv: Boolean,
    region: String,
    pool: RecyclerView.RecycledViewPool,
    private val focusCb: (Any?, Any?) -> Any?,
    private val clickCb: (Any?, Any?) -> Any?,
) {
    @JvmField val view: LinearLayout = LinearLayout(parent.context)
    @JvmField val recycler: RecyclerView = RecyclerView(parent.context)
    private val adapter = Cards()

    init {
        val a = activity
        view.orientation = LinearLayout.VERTICAL
        view.clipChildren = false
        val header = TextView(a)
        header.text = if (section.subtitle.isEmpty()) section.title else "${section.title}  ·  ${section.subtitle}"
        header.setTextColor(0xFFE8EAF2.toInt())
        header.setTextSize(2, if (isTv) 13f else 16f)
        header.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        header.setPadding(a.dp(if (isTv) 48 else 16), 0, a.dp(16), a.dp(6))
        view.addView(header)
        if (section.featured) view.addView(track(), LinearLayout.LayoutParams(-1, -2).also { it.marginStart = a.dp(if (isTv) 40 else 8) })
        recycler.layoutManager = if (isTv) SoonRowLayoutManager(RecyclerView.HORIZONTAL) else LinearLayoutManager(a, RecyclerView.HORIZONTAL, false)
        recycler.setRecycledViewPool(pool)
        recycler.itemAnimator = null
        recycler.clipToPadding = false
        recycler.setPadding(a.dp(if (isTv) 48 else 16), a.dp(6), a.dp(16), a.dp(6))
        recycler.adapter = adapter
        view.addView(recycler, LinearLayout.LayoutParams(-1, -2))
    }

    /** Binds the cards again, as the reminders changed. */
    fun refresh() = adapter.notifyItemRangeChanged(0, adapter.itemCount)

    /** The first releases of the row on a track: out (done), the next one, and those to come. */
    private fun track(): SoonTrackView {
        val t = SoonTrackView(activity)
        val today = LocalDate.now().toString()
        val shown = section.items.take(4)
        var next = true
        val steps = ArrayList<Step>()
        for (item in shown) {
            val out = item.date.isNotEmpty() && item.date <= today
            steps.add(Step(if (out) "done" else if (next) "next".also { next = false } else "soon"))
            val title = t.createLabel(12f, -1, 1).apply { text = SoonText.shortDate(item.date) }
            val subtitle = t.createLabel(11f, 0xFFC9CEDC.toInt(), 1).apply { text = item.shownTitle() }
            val detail = t.createLabel(10f, 0xFF8A90A6.toInt(), 1).apply {
                text = item.episodeLabel()
                visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            }
            t.titleViews.add(title)
            t.subtitleViews.add(subtitle)
            t.detailViews.add(detail)
            t.addView(title)
            t.addView(subtitle)
            t.addView(detail)
        }
        t.steps = steps
        t.progress = steps.count { it.status == "done" }.toFloat() / maxOf(1, steps.size)
        return t
    }

    private inner class Cards : RecyclerView.Adapter<SoonCardHolder>() {
        override fun getItemCount() = section.items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoonCardHolder {
            val a = activity
            val card = FrameLayout(a)
            card.layoutParams = RecyclerView.LayoutParams(a.dp(if (isTv) 200 else 160), a.dp(if (isTv) 112 else 96)).also { it.marginEnd = a.dp(10) }
            card.background = SoonStyles.roundedBackground(a.dp(10).toFloat(), 0xFF1B2030.toInt())
            card.clipToOutline = true
            TvUtils.makeFocusable(card)
            val image = ImageView(a).also { it.tag = "image"; it.scaleType = ImageView.ScaleType.CENTER_CROP }
            card.addView(image, FrameLayout.LayoutParams(-1, -1))
            val scrim = View(a)
            scrim.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0xE60B0D14.toInt()))
            card.addView(scrim, FrameLayout.LayoutParams(-1, -1))
            val mark = label(a, "mark", 10f, 0xFF0B0D14.toInt())
            mark.background = SoonStyles.roundedBackground(a.dp(99).toFloat(), 0xFFFFD25A.toInt())
            mark.setPadding(a.dp(6), a.dp(2), a.dp(6), a.dp(2))
            mark.text = "Напомним"
            card.addView(mark, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END).also { it.setMargins(0, a.dp(6), a.dp(6), 0) })
            val texts = LinearLayout(a)
            texts.orientation = LinearLayout.VERTICAL
            texts.setPadding(a.dp(8), 0, a.dp(8), a.dp(6))
            texts.addView(label(a, "title", 12f, -1))
            texts.addView(label(a, "date", 10f, 0xFFC9CEDC.toInt()))
            card.addView(texts, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
            val holder = SoonCardHolder(card)
            card.setOnFocusChangeListener { v, has ->
                FocusScaleListener(0).onFocusChange(v, has)
                val position = holder.bindingAdapterPosition
                if (has && position != RecyclerView.NO_POSITION) focusCb(this@SoonRowUi, position)
            }
            card.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) clickCb(this@SoonRowUi, position)
            }
            return holder
        }

        override fun onBindViewHolder(holder: SoonCardHolder, position: Int) {
            val item = section.items[position]
            holder.title.text = item.shownTitle()
            val out = item.cta?.action == "play"
            holder.date.text = listOf(if (out) "Вышло · " + SoonText.shortDate(item.date) else SoonText.shortDate(item.date), item.episodeLabel())
                .filter { it.isNotEmpty() }.joinToString(" · ")
            holder.mark.visibility = if (activity.isMarked(item)) View.VISIBLE else View.GONE
            holder.image.setImageDrawable(null)
            if (item.imageUrl != null) Coil.imageLoader(activity).enqueue(ImageRequest.Builder(activity).data(item.imageUrl).target(holder.image).build())
        }
    }

    private fun label(a: SoonActivity, tag: String, sp: Float, color: Int) = TextView(a).also {
        it.tag = tag
        it.setTextSize(2, sp)
        it.setTextColor(color)
        it.maxLines = 1
        it.ellipsize = TextUtils.TruncateAt.END
        it.includeFontPadding = false
    }
}

/**
 * The hero panel of the TV layout (R.id.hero): the focused release's name, date, overview and
 * reminder, and its Play (released titles), Details and Trailer (when it has one) buttons.
 */
class HeroBinding(@JvmField val root: View, private val compact: Boolean) {
    private val title: TextView = root.findViewById(R.id.hero_title)
    private val meta: TextView = root.findViewById(R.id.hero_meta)
    private val overview: TextView = root.findViewById(R.id.hero_overview)
    private val mark: TextView = root.findViewById(R.id.hero_mark)
    @JvmField val playButton: TextView = root.findViewById(R.id.hero_play)
    @JvmField val detailsButton: TextView = root.findViewById(R.id.hero_details)
    @JvmField val trailerButton: TextView = root.findViewById(R.id.hero_trailer)
    @JvmField var item: SoonItem? = null

    init {
        for (b in listOf(playButton, detailsButton, trailerButton)) {
            TvUtils.makeFocusable(b)
            style(b, false)
            b.setOnFocusChangeListener { v, has ->
                FocusScaleListener(0).onFocusChange(v, has)
                style(v as TextView, has)
            }
        }
    }

    private fun style(b: TextView, focused: Boolean) {
        b.background = SoonStyles.roundedBackground(99f * b.resources.displayMetrics.density, if (focused) -1 else 0x26FFFFFF)
        b.setTextColor(if (focused) 0xFF0B0D14.toInt() else -1)
    }

    fun bind(item: SoonItem, marked: Boolean) {
        this.item = item
        title.text = item.shownTitle()
        meta.text = listOf(if (item.type == "movie") "Фильм" else "Сериал", SoonText.formatDate(item.date), item.episodeLabel())
            .filter { it.isNotEmpty() }.joinToString(" · ")
        overview.text = item.overview
        overview.visibility = if (compact || item.overview.isEmpty()) View.GONE else View.VISIBLE
        playButton.visibility = if (item.cta?.action == "play") View.VISIBLE else View.GONE
        trailerButton.visibility = if (item.trailerUrl != null) View.VISIBLE else View.GONE
        setMarked(marked)
    }

    /** The reminder line: shown while a reminder is set; a release still to come tells how to set one. */
    fun setMarked(marked: Boolean) {
        val coming = item?.cta?.action != "play"
        mark.text = if (marked) "🔔 Напомним о выходе" else "Нажмите на карточку, чтобы получить напоминание"
        mark.visibility = if (marked || coming) View.VISIBLE else View.GONE
    }

    fun contains(view: View?): Boolean {
        var v: View? = view
        while (v != null) {
            if (v === root) return true
            v = v.parent as? View
        }
        return false
    }

    /** The buttons shown, left to right. */
    fun buttons(): ArrayList<TextView> = ArrayList(listOf(playButton, detailsButton, trailerButton).filter { it.visibility == View.VISIBLE })
}
