package cc.valrebex.tv

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.c_2
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.tasks2.UiTaskCoroutine
import app.ui.AddDownloadJob
import app.ui.ActionClickListener2
import app.ui.AggregatedStreams
import app.ui.AlpacApi
import app.ui.ApiClient
import app.ui.Award
import app.ui.BaseActivity
import app.ui.CastMember
import app.ui.DetailsActions
import app.ui.DetailsClickListener
import app.ui.DownloadHelper
import app.ui.CacheManager
import app.ui.FocusScaleListener
import app.ui.HistoryEntry
import app.ui.HostResolver
import app.ui.LoadDetailsAction
import app.ui.OfflineStorage
import app.ui.PersonClickListener
import app.ui.RoundOutlineProvider
import app.ui.Room
import app.ui.SeasonInfo
import app.ui.SourceLoadJob
import app.ui.Studio
import app.ui.Tile
import app.ui.Title
import app.ui.TorrentHelper
import app.ui.UiCallback
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class DetailsActivity : BaseActivity() {

    /**
     * Stays null until loading fills it; methods that need it either return early or fall back to
     * defaults.
     */
    @JvmField
    var details: Title? = null
    /**
     * Set once in onCreate from the resolved type; it switches between per-episode and whole-title
     * behaviour in the cache key, seen button, download label and player metadata.
     */
    @JvmField
    var isTv = false
    /**
     * Null until sources are loaded; playVideo returns without action while it is null.
     */
    @JvmField
    var sourceList: AggregatedStreams? = null
    /**
     * Index into sourceList.voices; every read uses getOrNull, so an out-of-range index yields no
     * voice rather than an exception.
     */
    @JvmField
    var selectedIndex = 0
    /**
     * Key into the selected voice's streams; when it is null or absent there, playVideo uses the
     * first stream instead.
     */
    @JvmField
    var selectedQuality: String? = null

    /**
     * Read and written as preferredVoiceId and read as selectedVoiceId.
     */
    @JvmField
    var pendingVoice: String? = null
    /**
     * Read and written as preferredVoiceName.
     */
    @JvmField
    var pendingSource: String? = null
    @JvmField
    var pendingPoster: String? = null

    // Прогресс просмотра этого произведения; null — записи нет.
    @JvmField
    var watchProgress: HistoryEntry? = null
    /**
     * Drives the icon, tint and description chosen by updateFavButton.
     */
    var isFavorite = false
    // Запустить воспроизведение сразу после загрузки: флаг autoplay из Интента
    // или ссылка alpac:// с ?resume=1. Только при первом создании активити.
    var autoPlay = false

    /**
     * Holds the value exposed as runtimeMinutes.
     */
    @JvmField
    var pageIndex = 0

    /**
     * All lateinit views are assigned in onCreate only after the id check passes, so update
     * methods must not run before that point.
     */
    lateinit var statusText: TextView
    lateinit var playButton: Button
    lateinit var seasonButton: Button
    lateinit var episodeButton: Button
    lateinit var voiceButton: Button
    lateinit var qualityButton: Button
    lateinit var favButton: ImageButton
    lateinit var notifyButton: ImageButton
    /**
     * Drives updateNotifyButton.
     */
    var notifyEnabled = false
    lateinit var seenButton: ImageButton
    lateinit var trailerButton: Button
    lateinit var partyButton: Button
    lateinit var torrentsButton: ImageButton
    lateinit var downloadButton: ImageButton
    /**
     * Holds the value exposed as trailerUrl.
     */
    @JvmField
    var lastType: String? = null
    /**
     * Used by only one playback: playVideo clears it on both the external and internal paths after
     * reading it.
     */
    @JvmField
    var partyRoom: Room? = null
    /**
     * Raw amounts; formatRevenue turns any value below 1000 into an empty string, so no tile is
     * shown for it.
     */
    var budget = 0L
    var revenue = 0L
    var ageRating: String? = null
    /**
     * A null rating means showStats adds no tile for it.
     */
    var kinopoiskRating: Double? = null
    var myShowsRating: Double? = null
    /**
     * When false, showAwards renders only the first six awards.
     */
    @JvmField
    var showAllAwards = false

    /**
     * Per-season episode counts; episodesIn and totalEpisodes read it, and it stays empty when
     * nothing fills it.
     */
    @JvmField
    var episodeList: List<SeasonInfo> = emptyList()
    /**
     * Season and episode numbers start at 1; they feed the cache key, the seen check and the
     * player metadata.
     */
    @JvmField
    var selectedSeason = 1
    @JvmField
    var selectedEpisode = 1

    // Сохранённая позиция меньше этого порога (в секундах) не восстанавливается.
    @JvmField
    val minResumeSeconds = 90.0

    @JvmField
    var awards: List<Award> = emptyList()

    val cache = HashMap<String, Any>()

    /**
     * Runs the link and extra parsing first, then validates the id, then binds views; the id check
     * has to come before any view is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        // Missing extras give id 0 and type "movie"; id 0 ends the activity at the id check below.
        var id = intent.getIntExtra("id", 0)
        var type = intent.getStringExtra("type") ?: "movie"

        autoPlay = savedInstanceState == null && intent.getBooleanExtra("autoplay", false)

        // Вход по ссылке alpac://title/{movie|tv}/{id}
        val link = intent.data
        if (
            link != null && link.scheme == "alpac" && link.host == "title"
        ) {
            val parts = link.pathSegments
            if (parts.size >= 2) {
                type = if (parts[0] == "tv") "tv" else "movie"
                id = parts[1].toIntOrNull() ?: 0
            }
            if (savedInstanceState == null && link.getQueryParameter("resume") == "1") autoPlay = true
            // The saved token is copied into c_2.a_3, which loadErrorText and updateDownloadButton
            // check later.
            val token = applicationContext.getSharedPreferences("alpac_auth", MODE_PRIVATE)
                .getString("lampac_token", "") ?: ""
            c_2.a_3 = token
            // The host is restored before the refresh starts; the refresh callback is empty, so
            // its completion is ignored here.
            HostResolver.restoreHost(this)
            HostResolver.refreshHost(this) {}
        }
        isTv = type == "tv"
        // Finishing before the view lookups leaves the lateinit views unset, so nothing else may
        // run after this return.
        if (id <= 0) { finish(); return }

        statusText = findViewById(R.id.d_status)
        playButton = findViewById(R.id.d_play)
        seasonButton = findViewById(R.id.d_season)
        episodeButton = findViewById(R.id.d_episode)
        voiceButton = findViewById(R.id.d_voice)
        qualityButton = findViewById(R.id.d_quality)
        favButton = findViewById(R.id.d_fav)
        notifyButton = findViewById(R.id.d_notify)
        // The integer passed to DetailsClickListener selects the action. In this method codes 0 to
        // 11 are each given to exactly one button.
        notifyButton.setOnClickListener(DetailsClickListener(this, 9))
        seenButton = findViewById(R.id.d_seen)
        trailerButton = findViewById(R.id.d_trailer)
        partyButton = findViewById(R.id.d_party)
        torrentsButton = findViewById(R.id.d_torrents)
        // Play stays hidden and disabled until loadSources and its job make it available.
        playButton.isEnabled = false
        playButton.visibility = android.view.View.GONE
        seasonButton.setOnClickListener(DetailsClickListener(this, 10))
        episodeButton.setOnClickListener(DetailsClickListener(this, 11))
        voiceButton.setOnClickListener(DetailsClickListener(this, 0))
        qualityButton.setOnClickListener(DetailsClickListener(this, 1))
        // Длинные названия озвучки — максимум в две строки с многоточием.
        voiceButton.maxLines = 2
        voiceButton.ellipsize = android.text.TextUtils.TruncateAt.END
        // The 360 dp cap is converted to pixels, e.g. 720 px at density 2.0.
        voiceButton.maxWidth = (360 * resources.displayMetrics.density).toInt()
        favButton.setOnClickListener(DetailsClickListener(this, 2))
        seenButton.setOnClickListener(DetailsClickListener(this, 3))
        trailerButton.setOnClickListener(DetailsClickListener(this, 4))
        partyButton.setOnClickListener(DetailsClickListener(this, 5))
        torrentsButton.setOnClickListener(DetailsClickListener(this, 6))
        downloadButton = findViewById(R.id.d_download)
        downloadButton.setOnClickListener(DetailsClickListener(this, 7))
        playButton.setOnClickListener(DetailsClickListener(this, 8))
        // Each button in this list gets the same FocusScaleListener.
        for (b in listOf(
            playButton, seasonButton, episodeButton, voiceButton, qualityButton,
            favButton, seenButton, trailerButton, partyButton, torrentsButton,
            downloadButton,
        )) b.onFocusChangeListener = FocusScaleListener(1)

        val posterView = findViewById<View>(R.id.d_poster)
        setRoundedCorners(posterView, 22f)

        // Портрет: постер над информацией, ряд кнопок ужимается под ширину экрана.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val dp = resources.displayMetrics.density
            (findViewById<View>(R.id.d_hero) as LinearLayout).orientation = LinearLayout.VERTICAL
            val poster = findViewById<View>(R.id.d_poster).layoutParams as LinearLayout.LayoutParams
            poster.marginEnd = 0
            poster.bottomMargin = (20 * dp).toInt()
            val info = findViewById<View>(R.id.d_hero_info).layoutParams as LinearLayout.LayoutParams
            info.width = ViewGroup.LayoutParams.MATCH_PARENT
            info.weight = 0f
            (playButton.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
            }
            playButton.maxLines = 1
            // Auto-sizing is applied only on API 27 and later; it shrinks the text from 18 sp down
            // to 12 sp in 1 sp steps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                for (b in listOf(playButton)) {
                    b.setAutoSizeTextTypeUniformWithConfiguration(
                        12, 18, 1, TypedValue.COMPLEX_UNIT_SP,
                    )
                }
            }
            // Кнопки совместного просмотра и трейлера остаются только с иконкой.
            for (b in listOf(partyButton, trailerButton)) {
                // The label is copied into contentDescription before the text is cleared, so
                // screen readers still announce it.
                b.contentDescription = b.text
                b.text = ""
                val side = (14 * dp).toInt()
                b.setPadding(side, b.paddingTop, side, b.paddingBottom)
                b.compoundDrawablePadding = 0
            }
        }

        // Loading the title runs as a coroutine in lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(block = LoadDetailsAction(type, id, this@DetailsActivity))
    }

    // Связывает фокус: кнопки hero → ряд иконок → съёмочная группа → актёры.
    fun updateFocusChain() {
        // lower is the first visible focusable child of the crew row, or of the actors row when
        // the crew has none. below is the first visible icon, or lower when no icon is visible.
        var lower = firstFocusable(findViewById(R.id.d_crew))
        val actors = firstFocusable(findViewById(R.id.d_actors))
        val icons = listOf(favButton, notifyButton, seenButton, torrentsButton, downloadButton)
            .filter { it.visibility == View.VISIBLE }
        if (lower == null) lower = actors
        val below: View? = icons.firstOrNull() ?: lower
        if (below != null) {
            val targetId = ensureId(below)
            for (v in listOf<View>(playButton, partyButton, trailerButton)) {
                // Hero buttons move down to below; hidden ones are skipped so that no focus target
                // is set on a view that cannot take focus.
                if (v.visibility == View.VISIBLE) v.nextFocusDownId = targetId
            }
        }
        if (lower != null) {
            val targetId = ensureId(lower)
            // Icons move down to lower, skipping their own row.
            for (b in icons) b.nextFocusDownId = targetId
        }
        wrapFocusRow(listOf(seasonButton, episodeButton, voiceButton, qualityButton))
        wrapFocusRow(icons)
        // Every crew child, visible or not, moves down to the first actor.
        if (actors != null) {
            val targetId = ensureId(actors)
            val crew: LinearLayout? = findViewById(R.id.d_crew)
            if (crew != null) {
                for (i in 0 until crew.childCount) crew.getChildAt(i).nextFocusDownId = targetId
            }
        }
    }

    // Первая непросмотренная серия после записанной в истории; если такой нет — записанная.
    fun nextUnwatchedEpisode(entry: HistoryEntry): Pair<Int, Int> {
        // Blank entries from stray commas are dropped; each remaining entry has the form
        // "season:episode".
        val watched = entry.watched.split(',').filter { !it.isBlank() }.toSet()
        var season = if (entry.season < 1) 1 else entry.season
        // The search starts one after the recorded episode, with values below 1 clamped to 1. For
        // entry 1:1, watched "1:2" and three episodes in season 1, it checks 1:2 (watched) and
        // returns 1:3.
        var episode = (if (entry.episode < 1) 1 else entry.episode) + 1
        while (true) {
            // Past the end of a season it jumps to the next larger season number, e.g. from 1:4
            // with three episodes to 2:1. The loop ends because seasons only increase and each
            // season has at least one episode.
            if (episode > episodesIn(season)) {
                val nextSeason = episodeList.map { it.number }.filter { it > season }.minOrNull()
                if (nextSeason != null) {
                    season = nextSeason
                    episode = 1
                    continue
                }
                // When no later season exists, the clamped recorded episode is returned unchanged.
                return Pair(
                    if (entry.season < 1) 1 else entry.season,
                    if (entry.episode < 1) 1 else entry.episode,
                )
            }
            if (!watched.contains("$season:$episode")) return Pair(season, episode)
            episode++
        }
    }

    fun showStats() {
        val grid = findViewById<LinearLayout>(R.id.d_stats)
        // Existing tiles are cleared first, so repeated calls do not pile up duplicate tiles.
        grid.removeAllViews()
        val tiles = ArrayList<Tile>()
        // A TMDB rating of zero or less adds no tile.
        details?.rating?.toDouble()?.takeIf { it > 0 }?.let {
            tiles.add(Tile(String.format("★ %.1f", it), 0xFFF6C453.toInt(), "TMDB"))
        }
        kinopoiskRating?.let {
            tiles.add(Tile(String.format("%.1f", it), 0xFFFFFFFF.toInt(), "Кинопоиск"))
        }
        myShowsRating?.let {
            tiles.add(Tile(String.format("%.1f", it), 0xFFFFFFFF.toInt(), "MyShows"))
        }
        ageRating?.takeIf { it.isNotBlank() }?.let {
            tiles.add(Tile(it, 0xFF7C5CFF.toInt(), "Возраст"))
        }
        val budgetText = formatRevenue(budget)
        if (budgetText.isNotEmpty()) tiles.add(Tile(budgetText, 0xFFFFFFFF.toInt(), "Бюджет"))
        val revenueText = formatRevenue(revenue)
        if (revenueText.isNotEmpty()) {
            // Окупаемость (сборы / бюджет) — только когда известны обе суммы.
            var multiplier = ""
            // Both amounts must be at least 100 000. For example, budget 50 000 000 and revenue
            // 200 000 000 give "4,0×". Locale.US fixes the dot, which is then replaced with a
            // comma.
            if (budget >= 100_000L && revenue >= 100_000L) {
                val m = Locale.US
                multiplier = String.format(m, "%.1f", revenue.toDouble() / budget).replace('.', ',') + "×"
            }
            val label = if (multiplier.isNotEmpty()) "Сборы · $multiplier" else "Сборы"
            tiles.add(Tile(revenueText, 0xFFFFFFFF.toInt(), label))
        }
        // With no tiles the method returns before the stats scroll is made visible.
        if (tiles.isEmpty()) return
        val dp = resources.displayMetrics.density
        for (t in tiles) {
            // Each tile is a vertical pair: a large bold value in the tile's colour above a small
            // grey label.
            val tile = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.stat_tile)
                setPadding((16 * dp).toInt(), (10 * dp).toInt(), (16 * dp).toInt(), (10 * dp).toInt())
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { marginEnd = (10 * dp).toInt() }
            }
            tile.addView(TextView(this).apply {
                text = t.value
                setTextColor(t.valueColor)
                textSize = 20f
                setTypeface(typeface, Typeface.BOLD)
            })
            tile.addView(TextView(this).apply {
                text = t.label
                setTextColor(0xFF9298AD.toInt())
                textSize = 11f
                setPadding(0, (2 * dp).toInt(), 0, 0)
            })
            grid.addView(tile)
        }
        findViewById<View>(R.id.d_stats_scroll).visibility = View.VISIBLE
    }

    fun loadErrorText(e: Exception): String {
        val message = e.message ?: ""
        // Access denial is detected only by "401" or "403" appearing anywhere in the exception
        // message.
        val denied = message.contains("401") || message.contains("403")
        // The message depends on whether c_2.a_3 is empty.
        if (denied && c_2.a_3.length == 0) {
            return "Войдите через Telegram, чтобы смотреть"
        }
        if (denied) {
            return "Нет доступа. Войдите заново в профиле"
        }
        return "Не удалось загрузить источники"
    }

    fun updateDownloadButton() {
        // The button is hidden whenever c_2.a_3 is empty.
        if (c_2.a_3.length == 0) {
            downloadButton.visibility = View.GONE
            return
        }
        downloadButton.visibility = View.VISIBLE
        // The lookup uses getCacheKey, which for TV includes the selected season and episode, so
        // the button must be refreshed after the selection changes.
        val find = DownloadHelper.INSTANCE.findDownload(this, getCacheKey())
        // A finished download takes precedence over one in progress, and either one takes
        // precedence over the plain "download" state.
        if (find != null && find.isDone()) {
            downloadButton.setColorFilter(0xFF0BAB64.toInt())
            downloadButton.contentDescription = "Скачано — открыть «Загрузки»"
            return
        }
        if (find != null) {
            downloadButton.setColorFilter(0xFF7C5CFF.toInt())
            downloadButton.contentDescription = "Скачивается — открыть «Загрузки»"
            return
        }
        downloadButton.setColorFilter(0xFFFFFFFF.toInt())
        downloadButton.contentDescription = if (isTv) "Скачать серию" else "Скачать"
    }

    fun updateFavButton() {
        if (isFavorite) {
            favButton.setImageResource(R.drawable.ic_heart_filled)
            favButton.setColorFilter(0xFFFF5CA8.toInt())
            favButton.contentDescription = "В избранном"
        } else {
            favButton.setImageResource(R.drawable.ic_heart)
            favButton.setColorFilter(0xFFFFFFFF.toInt())
            favButton.contentDescription = "В избранное"
        }
    }

    fun updateNotifyButton() {
        notifyButton.visibility = View.VISIBLE
        if (notifyEnabled) {
            notifyButton.setImageResource(R.drawable.ic_bell_filled)
            notifyButton.setColorFilter(0xFFFF5CA8.toInt())
            notifyButton.contentDescription = "Уведомления включены"
        } else {
            notifyButton.setImageResource(R.drawable.ic_bell)
            notifyButton.setColorFilter(0xFFFFFFFF.toInt())
            notifyButton.contentDescription = "Уведомить о выходе"
        }
    }

    fun updateSeenButton() {
        // A movie counts as seen at 97% progress or more; a TV title checks the selected episode
        // against the watched list.
        val seen = if (isTv) isCurrentEpisodeSeen()
        else (watchProgress?.progress ?: 0.0) >= 0.97
        if (seen) {
            seenButton.setImageResource(R.drawable.ic_check_circle_filled)
            seenButton.setColorFilter(0xFF7C5CFF.toInt())
        } else {
            seenButton.setImageResource(R.drawable.ic_check_circle)
            seenButton.setColorFilter(0xFFFFFFFF.toInt())
        }
        seenButton.contentDescription = when {
            isTv && seen -> "Серия просмотрена"
            isTv -> "Отметить серию просмотренной"
            seen -> "Просмотрено"
            else -> "Отметить просмотренным"
        }
    }

    // Заполняет ImageView с сохранением пропорций; по вертикали кадр смещён к верхней трети.
    fun cropPoster(view: ImageView) {
        // Does nothing until both the view and the drawable have non-zero sizes, for example
        // before layout.
        val drawable = view.drawable ?: return
        val width = view.width
        val height = view.height
        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight
        if (width > 0 && height > 0 && imageWidth > 0 && imageHeight > 0) {
            val w = width.toFloat()
            val iw = imageWidth.toFloat()
            val h = height.toFloat()
            val ih = imageHeight.toFloat()
            // The larger ratio is used so the image covers the whole view. For a 300×450 view and
            // a 600×600 image, scale is 0.75, the image becomes 450×450 and x shifts by −75.
            val scale = Math.max(w / iw, h / ih)
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            // Vertical overflow is split 30% above and 70% below. A 400×300 view with a 400×800
            // image shifts up by 150 px.
            matrix.postTranslate((w - iw * scale) / 2f, (h - ih * scale) * 0.3f)
            view.imageMatrix = matrix
        }
    }

    fun appendColored(builder: SpannableStringBuilder, text: String, color: Int) {
        // Both spans cover only the newly appended text, so earlier text in the builder keeps its
        // own style.
        val start = builder.length
        builder.append(text)
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(RelativeSizeSpan(0.85f), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Качества выбранной озвучки в порядке общего списка; если порядок не совпал — как есть.
    fun qualitiesFor(index: Int): List<String> {
        val streams = sourceList
        if (streams != null) {
            val voice = streams.voices.getOrNull(index)
            if (voice != null) {
                val urls = voice.streams
                // Example: qualities ["1080p","720p","480p"] with streams for "720p" and "360p"
                // gives ["720p"]. If no key matches, all of the voice's keys are returned in the
                // map's own order.
                val ordered = streams.qualities.filter { urls.containsKey(it) }
                if (ordered.isEmpty()) return urls.keys.toList()
                return ordered
            }
        }
        // With no source list or no voice at that index, the result is empty.
        return emptyList()
    }

    fun showAwards() {
        val container = findViewById<LinearLayout>(R.id.d_awards)
        container.removeAllViews()
        val dp = resources.displayMetrics.density
        // Only the first six are shown until showAllAwards is set; call again after changing it.
        val visible = if (showAllAwards) awards else awards.take(6)
        for (a in visible) {
            // Awards with key "razzie" get a different background, icon and title colour.
            val razzie = a.key == "razzie"
            val item = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundResource(if (razzie) R.drawable.card_glass_bad else R.drawable.card_glass)
                setPadding((16 * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), (12 * dp).toInt())
            }
            item.addView(TextView(this).apply {
                text = if (razzie) "🍅" else if (a.won) "🏆" else "🎬"
                textSize = 22f
                setPadding(0, 0, (14 * dp).toInt(), 0)
            })
            val col = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            col.addView(TextView(this).apply {
                text = a.title
                setTextColor(if (razzie) 0xFFE07A7A.toInt() else 0xFFFFFFFF.toInt())
                textSize = 15f
                setTypeface(typeface, Typeface.BOLD)
                maxLines = 2
                ellipsize = android.text.TextUtils.TruncateAt.END
            })
            val line = StringBuilder()
            // Builds a line such as "Победа · 2019 · Work"; a year of 0 or an empty work is left
            // out.
            line.append(if (a.won) "Победа" else "Номинация")
            if (a.year > 0) line.append(" · " + a.year)
            if (a.forWork.length > 0) line.append(" · " + a.forWork)
            col.addView(TextView(this).apply {
                text = line.toString()
                setTextColor(0xFF9298AD.toInt())
                textSize = 13f
                setPadding(0, (3 * dp).toInt(), 0, 0)
            })
            item.addView(col, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            container.addView(
                item,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { bottomMargin = (10 * dp).toInt() },
            )
        }
        container.visibility = View.VISIBLE
    }

    fun loadSources(bypassTtl: Boolean) {
        // Play is hidden again while the new sources load; SourceLoadJob receives bypassTtl
        // unchanged.
        playButton.isEnabled = false ; playButton.visibility = android.view.View.GONE
        statusText.text = "Подбираем источники…"
        lifecycleScope.launch(block = SourceLoadJob(this@DetailsActivity, bypassTtl))
    }

    fun setRoundedCorners(view: View, radiusDp: Float) {
        // The radius is converted from dp to pixels, e.g. 22 dp at density 2.0 is 44 px, and
        // content is clipped to the outline.
        val radius = radiusDp * resources.displayMetrics.density
        view.clipToOutline = true
        view.outlineProvider = RoundOutlineProvider(radius, 1)
    }

    fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    fun totalEpisodes(): Int {
        if (isTv) {
            var total = 0
            // Negative counts add 0, so seasons of 10, −1 and 8 episodes give 18. Movies always
            // give 0.
            for (s in episodeList) total += if (s.episodeCount < 0) 0 else s.episodeCount
            return total
        }
        return 0
    }

    fun updateEpisodeButtons() {
        // Each label is a small grey header plus content appended by DetailsActions codes 3 and 4.
        seasonButton.text = buildLabel("СЕЗОН", DetailsActions(this, 3))
        episodeButton.text = buildLabel("СЕРИЯ", DetailsActions(this, 4))
    }

    fun updateVoiceButtons() {
        // A null voice is still passed to UiCallback when the index is out of range.
        val voice = sourceList?.voices?.getOrNull(selectedIndex)
        voiceButton.text = buildLabel("ОЗВУЧКА", UiCallback(voice, 2, this))
        qualityButton.text = buildLabel("КАЧЕСТВО", DetailsActions(this, 5))
    }

    fun getCacheKey(): String {
        // Returns an empty key when details are not loaded. Movies use season and episode 0, so
        // one key covers the whole film.
        val info = details ?: return ""
        return DownloadHelper.keyFor(
            info.id,
            if (isTv) selectedSeason else 0,
            if (isTv) selectedEpisode else 0,
            info.type,
        )
    }

    fun startDownload(season: Int, episode: Int, silent: Boolean) {
        val info = details ?: return
        val dir = OfflineStorage.findSelectedVolume(this).dir
        // The storage directory is created before its free space is queried.
        dir.mkdirs()
        val free = OfflineStorage.availableBytes(dir)
        // Меньше 1,5 ГиБ свободного места — загрузку не начинаем (0 — размер неизвестен).
        if (free >= 1L && free < 1_572_864_001L) {
            showToast("Мало места: свободно " + CacheManager.formatSize(free))
            return
        }
        // The download job runs in lifecycleScope with the chosen season, episode and the silent
        // flag.
        lifecycleScope.launch { AddDownloadJob(this@DetailsActivity, info, season, episode, silent).run() }
    }

    fun isCurrentEpisodeSeen(): Boolean {
        val entry = watchProgress
        if (entry != null) {
            val watched: String? = entry.watched
            // Matches the exact "season:episode" entry, so "1:1" does not match "1:10".
            if (watched != null && watched.split(',').contains("$selectedSeason:$selectedEpisode")) {
                return true
            }
        }
        return false
    }

    fun episodesIn(season: Int): Int {
        // An unknown season, or one with a count below 1, counts as one episode.
        val info = episodeList.firstOrNull { it.number == season } ?: return 1
        return if (info.episodeCount < 1) 1 else info.episodeCount
    }

    fun playVideo() {
        val streams = sourceList ?: return
        val voice = streams.voices.getOrNull(selectedIndex) ?: return
        val quality = selectedQuality
        // Uses the selected quality when it has a stream, otherwise the voice's first stream.
        val url = (if (quality != null) voice.streams[quality] else null)
            ?: voice.streams.values.firstOrNull()
        if (url == null) {
            Toast.makeText(this, "Нет потока", Toast.LENGTH_SHORT).show()
            return
        }
        val info = details
        val resolved = ApiClient.resolveUrl(url)
        val title = info?.title
        val player = ApiClient.settings?.player ?: "internal"
        // Only the four names listed go to an external app; "internal", an empty value or any
        // other name uses PlayerActivity.
        if (player != "internal" && player.length != 0 &&
            listOf("system", "mxplayer", "vlc", "vimu").contains(player)
        ) {
            val playerPackage = TorrentHelper.findPlayerPackage(this, player)
            var launched = true
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(resolved), "video/*")
                if (title != null) intent.putExtra("title", title)
                // With no package found, the first attempt already goes to any app that can open
                // video.
                if (playerPackage != null) intent.setPackage(playerPackage)
                startActivity(intent)
            } catch (e: Exception) {
                // Выбранного плеера нет — пробуем любой, кто умеет открывать видео.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(resolved), "video/*")
                    if (title != null) intent.putExtra("title", title)
                    startActivity(intent)
                } catch (e1: Exception) {
                    Toast.makeText(
                        this,
                        "Внешний плеер недоступен — играю встроенным",
                        Toast.LENGTH_SHORT,
                    ).show()
                    // A failure on both attempts falls through to the built-in player below.
                    launched = false
                }
            }
            if (launched) {
                // After a successful external launch the party room is dropped and UiTaskCoroutine
                // runs with code 1; the internal metadata is never built.
                partyRoom = null
                if (info != null) {
                    lifecycleScope.launch(block = UiTaskCoroutine(info, this@DetailsActivity, 1))
                }
                return
            }
        }

        val entry = watchProgress
        var position = 0.0
        // Resume applies only to the matching episode for TV, only below 97% progress, and only
        // from at least minResumeSeconds. A saved 45 s starts at 0, while 1200 s resumes at 1200.
        if (entry != null && (!isTv || entry.season == selectedSeason && entry.episode == selectedEpisode) &&
            entry.progress < 0.97
        ) {
            val saved = entry.position
            if (saved >= minResumeSeconds) position = saved
        }
        val meta = JSONObject()
        meta.put("tmdbId", info?.id ?: 0)
        meta.put("type", info?.type ?: "movie")
        meta.put("title", info?.title ?: "")
        info?.poster?.let { meta.put("poster", it) }
        if (isTv) {
            meta.put("season", selectedSeason)
            meta.put("episode", selectedEpisode)
            // Voice id and name come from the same index as the stream, with empty strings when no
            // voice exists.
            meta.put("voice", sourceList?.voices?.getOrNull(selectedIndex)?.id ?: "")
            meta.put("voiceName", sourceList?.voices?.getOrNull(selectedIndex)?.name ?: "")
            meta.put("quality", selectedQuality ?: "")
            meta.put("seasonEpisodes", episodesIn(selectedSeason))
            meta.put("totalEpisodes", totalEpisodes())
        }
        info?.imdb?.let { meta.put("imdb", it) }
        info?.year?.let { meta.put("year", it) }
        val room = partyRoom
        // A pending party room marks this player as host; an empty host nickname becomes "Хост".
        if (room != null) {
            meta.put("partyCode", room.code)
            meta.put("partyNick", if (room.hostNick.length == 0) "Хост" else room.hostNick)
            meta.put("partyIsHost", true)
        }
        partyRoom = null
        meta.put("position", position)
        val subtitles = sourceList?.voices?.getOrNull(selectedIndex)?.subtitles ?: emptyList()
        if (!subtitles.isEmpty()) {
            val array = JSONArray()
            // Each subtitle pair becomes an object with label and resolved url; the "subs" key is
            // added only when at least one subtitle exists.
            for ((label, link) in subtitles) {
                val sub = JSONObject()
                sub.put("label", label)
                sub.put("url", ApiClient.resolveUrl(link))
                array.put(sub)
            }
            meta.put("subs", array)
        }
        val intent = Intent(this, PlayerActivity::class.java)
        // The stream URL is resolved through ApiClient before it is passed to the player.
        intent.putExtra("url", ApiClient.resolveUrl(url))
        intent.putExtra("title", info?.title)
        intent.putExtra("meta", meta.toString())
        startActivity(intent)
    }

    // ---- The names the helpers (LoadDetailsAction, SourceLoadJob, DetailsActions, DetailsLoader2,
    // DetailsUpdateTask, AddDownloadJob) use for the members above.
    val status: TextView get() = statusText
    val play: Button get() = playButton
    val bSeason: Button get() = seasonButton
    val bEpisode: Button get() = episodeButton
    val bVoice: Button get() = voiceButton
    val bQuality: Button get() = qualityButton
    val bFav: ImageButton get() = favButton
    val bSeen: ImageButton get() = seenButton
    val bTrailer: Button get() = trailerButton
    val bParty: Button get() = partyButton
    /**
     * Reads and writes episodeList directly.
     */
    var seasons: List<SeasonInfo>
        get() = episodeList
        set(value) { episodeList = value }
    // The remembered voice (id, then name) that SourceLoadJob matches in every new source list.
    var preferredVoiceId: String?
        get() = pendingVoice
        set(value) { pendingVoice = value }
    var preferredVoiceName: String?
        get() = pendingSource
        set(value) { pendingSource = value }
    /**
     * Returns the same field as the preferredVoiceId getter.
     */
    val selectedVoiceId: String? get() = pendingVoice
    // The trailer's YouTube key (read by the trailer button) and the runtime in minutes (sent to the
    // torrents screen).
    var trailerUrl: String?
        get() = lastType
        set(value) { lastType = value }
    var runtimeMinutes: Int
        get() = pageIndex
        set(value) { pageIndex = value }

    /**
     * The functions from here on are single-line aliases with no logic of their own.
     */
    fun findNextUnwatched(entry: HistoryEntry) = nextUnwatchedEpisode(entry)
    fun setupFocusChain() = updateFocusChain()
    /**
     * Rebuilding the focus chain is the only work done when details finish loading.
     */
    fun onDetailsLoaded() = updateFocusChain()
    fun updateSeasonEpisodeButtons() = updateEpisodeButtons()
    fun renderSelection() = updateEpisodeButtons()
    fun updateVoiceQualityButtons() = updateVoiceButtons()
    fun updateVoiceSelection() = updateVoiceButtons()
    fun errorMessage(e: Exception) = loadErrorText(e)
    fun getQualityKeys(index: Int) = qualitiesFor(index)
    fun getEpisodeCount(season: Int) = episodesIn(season)
    fun renderAwards() = showAwards()
    fun makeFocusable(view: View) = AlpacApi.applyFocusStyle(view)
    fun applyRoundedCorners(view: View, radiusDp: Float) = setRoundedCorners(view, radiusDp)
    fun applyTopCropMatrix(view: ImageView) = cropPoster(view)
    /**
     * The listeners are invoked directly with a null view; codes 5 and 6 pick the similar-title
     * and studio actions.
     */
    fun showStudioFilms(studio: Studio) = ActionClickListener2(this, 6, studio).onClick(null)
    fun onSimilarClick(title: Title) = ActionClickListener2(this, 5, title).onClick(null)
    fun showCrewFilms(member: CastMember) = PersonClickListener(this, member, 0).onClick(null)
    fun showActorFilms(member: CastMember) = PersonClickListener(this, member, 1).onClick(null)

    companion object {
        // Starting voice index.
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun choosePreferredItem(qualities: List<String>) = pickQuality(qualities)

        @JvmStatic
        fun defaultQuality(qualities: List<String>) = pickQuality(qualities)

        @JvmStatic
        fun appendColoredSpan(activity: DetailsActivity, builder: SpannableStringBuilder, text: String, color: Int) =
            activity.appendColored(builder, text, color)

        @JvmStatic
        fun showStats(activity: DetailsActivity) = activity.showStats()

        @JvmStatic
        fun updateFavButton(activity: DetailsActivity) = activity.updateFavButton()

        @JvmStatic
        fun updateDownloadButton(activity: DetailsActivity) = activity.updateDownloadButton()

        @JvmStatic
        fun firstFocusable(layout: LinearLayout?): View? {
            if (layout == null) return null
            for (i in 0 until layout.childCount) {
                val child = layout.getChildAt(i)
                if (child.isFocusable && child.visibility == View.VISIBLE) return child
            }
            return null
        }

        // Замыкает фокус в ряду видимых кнопок: влево с первой — на последнюю, вправо с последней — на первую.
        @JvmStatic
        fun wrapFocusRow(views: List<View>) {
            val visible = views.filter { it.visibility == View.VISIBLE }
            // With fewer than two visible views there is nothing to wrap.
            if (visible.size < 2) return
            val first = visible.first()
            val last = visible.last()
            first.nextFocusLeftId = ensureId(last)
            last.nextFocusRightId = ensureId(first)
        }

        @JvmStatic
        fun formatRevenue(amount: Long): String {
            // Example outputs: 999 gives an empty string, 45 600 gives "$46 тыс", 150 400 000
            // gives "$150 млн", and 2 500 000 000 gives "$2,5 млрд".
            if (amount < 1000L) return ""
            if (amount >= 1_000_000_000L) {
                val s = String.format(Locale.US, "%.1f", amount / 1e9).replace('.', ',')
                return "$" + s + " млрд"
            }
            if (amount >= 1_000_000L) {
                return "$" + Math.round(amount / 1e6) + " млн"
            }
            return "$" + Math.round(amount / 1000.0) + " тыс"
        }

        // Лучшее качество, не превышающее выбранное в настройках; "auto" — первое из списка.
        @JvmStatic
        fun pickQuality(qualities: List<String>): String? {
            // A null settings object counts as "auto".
            val preferred = ApiClient.settings?.quality ?: "auto"
            if (preferred != "auto" && !qualities.isEmpty()) {
                val limit = qualityNumber(preferred)
                // A preference with no leading number gives limit 0, so the first quality is
                // returned.
                if (limit <= 0) return qualities.firstOrNull()
                // With preference "720p" and ["1080p","720p","480p"], the candidates are 720 and
                // 480, and "720p" is picked. If nothing fits, for example only "2160p", the first
                // entry is used.
                return qualities
                    .filter { val n = qualityNumber(it); n in 1..limit }
                    .maxByOrNull { qualityNumber(it) }
                    ?: qualities.firstOrNull()
            }
            return qualities.firstOrNull()
        }

        // Числовое начало метки качества ("1080p" → 1080), 0 — если числа нет.
        @JvmStatic
        fun qualityNumber(label: String): Int =
            label.takeWhile { Character.isDigit(it) }.toIntOrNull() ?: 0

        @JvmStatic
        fun buildLabel(title: String, content: (SpannableStringBuilder) -> Any?): SpannableStringBuilder {
            val builder = SpannableStringBuilder()
            // The header "TITLE ▾" and its newline are shrunk to 0.6 size and greyed. The content
            // callback then appends below it, and its return value is ignored.
            val header = "$title ▾\n"
            builder.append(header)
            builder.setSpan(RelativeSizeSpan(0.6f), 0, header.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(0xFF9298AD.toInt()), 0, header.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content(builder)
            return builder
        }

        @JvmStatic
        fun ensureId(view: View): Int {
            // Views without an id get a generated one, because the nextFocus*Id links set above
            // need real ids.
            if (view.id == View.NO_ID) view.id = View.generateViewId()
            return view.id
        }
    }
}
