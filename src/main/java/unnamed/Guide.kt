package unnamed

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import cc.valrebex.tv.AnchoredLayoutManager
import cc.valrebex.tv.IptvGuideActivity

/** The channels of the programme guide, kept for the app's run once loaded. */
object ChannelStore {
    @JvmField
    var channels: List<Channel> = emptyList()
}

/** A programme of the guide (the app's EpgProgram): times in epoch seconds. */
class Program(@JvmField val start: Long, @JvmField val end: Long, @JvmField val title: String)

/** What a programme block of the guide carries: its start (the window's start for one cut there), programme and row. */
class ProgramTag(@JvmField val startTime: Long, @JvmField val program: Program?, @JvmField val channelIndex: Int)

object ProgramMapper {
    /** What the guide asks the programmes of a channel by (and caches them under): its id. */
    @JvmStatic
    fun toRow(channel: Channel): String = channel.id
}

/** A text size of the guide, as the settings name it. */
class TextSizeOption(@JvmField val label: String, @JvmField val scale: Float)

/** The guide's settings (prefs `iptv`): text size (`guide_text_scale`) and the live preview (`guide_preview`). */
object PreviewSettings {
    @JvmField
    val textSizes = listOf(TextSizeOption("мелкий", 0.85f), TextSizeOption("обычный", 1f), TextSizeOption("крупный", 1.25f),
        TextSizeOption("очень крупный", 1.5f))

    fun prefs(context: Context) = context.applicationContext.getSharedPreferences("iptv", 0)

    @JvmStatic
    fun isPreviewEnabled(context: Context) = prefs(context).getBoolean("guide_preview", true)

    @JvmStatic
    fun textSizeIndex(context: Context): Int {
        val scale = prefs(context).getFloat("guide_text_scale", 1f)
        return textSizes.indexOfFirst { it.scale == scale }.takeIf { it >= 0 } ?: 1
    }
}

/** The pick in the guide's settings: 0 the next text size, 1 the preview on or off ([enabled]: it was on). */
class SettingsCallback(private val activity: IptvGuideActivity, private val enabled: Boolean) : (Int) -> Unit {
    override fun invoke(which: Int) {
        val prefs = PreviewSettings.prefs(activity).edit()
        if (which == 0) {
            val size = PreviewSettings.textSizes[(PreviewSettings.textSizeIndex(activity) + 1) % PreviewSettings.textSizes.size]
            prefs.putFloat("guide_text_scale", size.scale).apply()
            activity.textScale = size.scale
            activity.rows.layoutManager = AnchoredLayoutManager(activity, RecyclerView.VERTICAL, (74 * size.scale).toInt())
            activity.runWhenLaidOut()
        } else if (which == 1) {
            prefs.putBoolean("guide_preview", !enabled).apply()
            if (enabled) activity.stopPreview(true) else if (!activity.narrowScreen) activity.startPreview()
        }
    }
}

/** Focuses the programme at [time] in the guide's row [index] once that row is laid out. */
class FocusRunnable(private val activity: IptvGuideActivity, private val index: Int, private val time: Long, private val kind: Int) : Runnable {
    override fun run() {
        activity.focusProgram(index, time, false)
    }
}

/** The preview's rounded corners. */
class GuideOutlineProvider(private val activity: IptvGuideActivity) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) =
        outline.setRoundRect(0, 0, view.width, view.height, 12 * activity.resources.displayMetrics.density)
}

/** Runs [callback] once [view] has been laid out with a width. */
class LayoutWaiter(private val view: View, private val callback: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (view.width <= 0) return
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        callback()
    }
}

/** The guide's live preview: a media3 player of the channel's stream. */
class ChannelPlayer(context: Context, url: String) {
    @JvmField
    val player: ExoPlayer = ExoPlayer.Builder(context).build().apply {
        setMediaItem(MediaItem.fromUri(url))
        playWhenReady = true
        prepare()
    }

    fun isPlaying() = player.playWhenReady && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_ENDED

    fun release() = player.release()
}
