package unnamed

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.valrebex.tv.IptvGuideActivity
import cc.valrebex.tv.R
import java.util.Date
import kotlinx.coroutines.launch

/**
 * Sets the guide's grid up once its list has a width (kind 0): the scale of minutes to pixels, the
 * ruler, the channel rows (their programme blocks are made here), the programmes' loading as the
 * list scrolls, and the first focus.
 */
class LayoutCallback(private val activity: IptvGuideActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val a = activity
        // guideHeight is the width the programmes have beside the channel column; two hours fill it.
        a.guideHeight = (a.rows.width - a.resources.getDimension(R.dimen.channel_width)).toInt()
        a.pixelsPerMinute = a.guideHeight / 120f
        a.scrollX = scrollFor(a.nowTime)
        a.ruler.layoutParams.width = px(a.windowEnd)
        a.buildRuler()
        a.rows.clearOnScrollListeners()
        a.rows.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (first >= 0) a.loadPages(first)
            }
        })
        a.rows.adapter = RowAdapter(a.channels, ItemBinder(0, this))
        a.updateScroll()
        a.statusView.text = a.formatDay(a.nowTime)
        a.loadPages(maxOf(a.selectedIndex, 0))
    }

    /** Pixels from the window's start to a time. */
    private fun px(time: Long) = ((time - activity.windowStart) / 60f * activity.pixelsPerMinute).toInt()

    /** The scroll that shows a time a quarter into the programmes' width. */
    private fun scrollFor(time: Long): Float =
        (px(time) - activity.guideHeight / 4f).coerceIn(0f, maxOf(0f, (px(activity.windowEnd) - activity.guideHeight).toFloat()))

    fun createRow(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_row, parent, false)
        val scale = activity.textScale
        val density = parent.resources.displayMetrics.density
        view.layoutParams.height = ((74 * scale).toInt() * density).toInt()
        view.findViewById<TextView>(R.id.number).textSize = 13 * scale
        view.findViewById<TextView>(R.id.channelName).textSize = 15 * scale
        return RowHolder(view)
    }

    /** Fills a channel's row: its number and name, and a block per programme in the window (one for the whole window while it has none). */
    fun bindRow(holder: RowHolder, channel: Channel, position: Int) {
        val a = activity
        val view = holder.itemView
        val selected = position == a.selectedIndex
        view.findViewById<TextView>(R.id.number).apply { text = (position + 1).toString(); setTextColor(if (selected) -1 else -4801332) }
        view.findViewById<TextView>(R.id.channelName).apply {
            text = channel.title()
            setTextColor(if (selected) a.getColor(R.color.now) else -10722700)
        }
        val track = view.findViewById<FrameLayout>(R.id.track)
        track.removeAllViews()
        track.layoutParams.width = px(a.windowEnd)
        @Suppress("UNCHECKED_CAST")
        val programs = a.programCache[channel.id] as List<Program>?
        if (programs.isNullOrEmpty()) {
            val label = if (programs == null) "Загрузка программы…" else "Нет программы"
            track.addView(block(channel, position, null, a.windowStart, a.windowEnd, label))
        } else {
            for (p in programs) {
                val start = maxOf(p.start, a.windowStart)
                track.addView(block(channel, position, p, start, minOf(p.end, a.windowEnd), p.title + "\n" + a.timeFormat.format(Date(p.start * 1000))))
            }
        }
        track.translationX = -a.scrollX
        a.adjustLabelPadding(track)
    }

    private fun block(channel: Channel, index: Int, program: Program?, start: Long, end: Long, text: String): TextView {
        val a = activity
        val density = a.resources.displayMetrics.density
        val now = System.currentTimeMillis() / 1000
        val shade = when {
            program == null -> 0xFF1D212C.toInt()
            program.end <= now -> 0xFF171A22.toInt()
            program.start <= now -> 0xFF262B38.toInt()
            else -> 0xFF1D212C.toInt()
        }
        val background = StateListDrawable()
        background.addState(intArrayOf(android.R.attr.state_focused), rounded(a.getColor(R.color.accent1), density))
        background.addState(intArrayOf(), rounded(shade, density))
        return TextView(a).apply {
            this.text = text
            textSize = 13 * a.textScale
            setTextColor(-1)
            maxLines = 2
            setPadding((12 * density).toInt(), 0, (6 * density).toInt(), 0)
            gravity = android.view.Gravity.CENTER_VERTICAL
            this.background = background
            isFocusable = true
            tag = ProgramTag(start, program, index)
            layoutParams = FrameLayout.LayoutParams(maxOf(1, px(end) - px(start) - (2 * density).toInt()), ViewGroup.LayoutParams.MATCH_PARENT)
                .apply { leftMargin = px(start) }
            setOnFocusChangeListener { v, hasFocus -> if (hasFocus) onFocused(v, channel, index, program, start, end) }
            setOnClickListener { onClicked(channel, program) }
            setOnKeyListener { v, keyCode, event -> event.action == KeyEvent.ACTION_DOWN && onKey(v, keyCode, index) }
        }
    }

    private fun rounded(color: Int, density: Float) = GradientDrawable().apply { setColor(color); cornerRadius = 6 * density }

    /** A focused block: its channel becomes the selected one (names, preview), the time cursor moves into it and the grid scrolls to show it. */
    private fun onFocused(v: View, channel: Channel, index: Int, program: Program?, start: Long, end: Long) {
        val a = activity
        a.nowTime = a.nowTime.coerceIn(start, maxOf(start, end - 60))
        if (index != a.selectedIndex) {
            a.selectedIndex = index
            a.updateRowColors()
            a.startPreview()
        }
        a.headerView.text = "${index + 1}. ${channel.title()}"
        a.titleView.text = program?.title ?: ""
        a.infoView.text = if (program == null) "" else a.timeFormat.format(Date(program.start * 1000)) + " – " +
            a.timeFormat.format(Date(program.end * 1000)) + if (IptvGuideActivity.isInArchive(channel, program)) "  ·  в архиве" else ""
        val left = (v.layoutParams as FrameLayout.LayoutParams).leftMargin
        if (left < a.scrollX || left > a.scrollX + a.guideHeight * 0.75f) {
            a.scrollX = scrollFor(start)
            a.updateScroll()
        }
    }

    /**
     * OK on a block: a programme that has ended plays from the archive when the channel keeps it
     * that long and is refused otherwise; anything else plays the channel live.
     */
    private fun onClicked(channel: Channel, program: Program?) {
        val a = activity
        if (program == null || program.end > System.currentTimeMillis() / 1000) return a.playChannel(channel)
        if (!IptvGuideActivity.isInArchive(channel, program)) {
            Toast.makeText(a, "Передача вне архива канала", Toast.LENGTH_SHORT).show()
            return
        }
        if (a.previewStarted) return
        a.previewStarted = true
        a.statusView.text = "Включаем запись «${program.title}»…"
        MathUtils.lifecycleScope(a).launch(block = ChannelPlayJob(a, channel, program, null, 2))
    }

    /** Left and right go along the row's blocks, up and down to the programme at the time cursor of the next row. */
    private fun onKey(v: View, keyCode: Int, index: Int): Boolean {
        val track = v.parent as ViewGroup
        val at = track.indexOfChild(v)
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> { track.getChildAt(at - 1)?.requestFocus(); true }
            KeyEvent.KEYCODE_DPAD_RIGHT -> { track.getChildAt(at + 1)?.requestFocus(); true }
            KeyEvent.KEYCODE_DPAD_UP -> { activity.focusProgram(index - 1, activity.nowTime, true); true }
            KeyEvent.KEYCODE_DPAD_DOWN -> { activity.focusProgram(index + 1, activity.nowTime, true); true }
            else -> false
        }
    }
}
