/*
 * Runs a connection check screen whose views are all built in code. resetAndMeasure clears every
 * view, then one coroutine runs three steps in order: it measures channel throughput while
 * streaming samples into the gauge and bar chart, then measures the nodes, then polls the last
 * torrent. It passes all three results to showResults. showResults fills the summary, stat line,
 * chain rows (channel, nodes, last torrent, TV) and verdict. The latest results stay in fields, so
 * node rows can change their disabled or pinned state in ServerPrefs and rebuild the screen from
 * those fields without measuring again.
 */
package cc.valrebex.tv

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseActivity
import unnamed.BarChartView
import unnamed.DisplayProbe
import unnamed.GaugeView
import unnamed.MainServer
import unnamed.NodeEntry
import unnamed.ServerPrefs
import unnamed.SpeedResult
import unnamed.SpeedSample
import unnamed.TorrServer
import unnamed.TorrentStats
import unnamed.measureNodes
import unnamed.measureThroughput

/**
 * Экран «Проверка связи»: спидометр канала, звенья цепи (канал до сервера,
 * ноды, последняя раздача, телевизор) и итоговый вывод.
 */
class SpeedTestActivity : BaseActivity() {

    companion object {
        /** Скорость в Мбит/с: от 10 и выше без дробной части. */
        fun formatSpeed(mbits: Double): String =
            if (mbits >= 10) "%.0f Мбит/с".format(mbits) else "%.1f Мбит/с".format(mbits)

        /** «1 пир / 2 пира / 5 пиров». */
        fun pluralPeers(n: Int): String {
            // The 11..14 check must come before the last-digit checks. For example, 12 and 112
            // give "пиров", while 21 gives "пир" and 23 gives "пира".
            val mod100 = n % 100
            val mod10 = n % 10
            return when {
                mod100 in 11..14 -> "пиров"
                mod10 == 1 -> "пир"
                mod10 in 2..4 -> "пира"
                else -> "пиров"
            }
        }

        /** На какое качество хватит указанной скорости. */
        fun describeQuality(mbits: Double): String = when {
            // The branches are checked from highest to lowest, so the first threshold reached
            // wins. For example, 30 Mbit/s skips 80 and matches 25, giving the WEB-DL line.
            mbits >= 80.0 -> "хватит на 4K-ремукс (80–110 Мбит/с)"
            mbits >= 25.0 -> "хватит на 4K WEB-DL (25–40), ремукс — нет"
            mbits >= 10.0 -> "хватит на FHD (8–20), 4K — нет"
            mbits >= 4.0 -> "хватит на HD (4–8)"
            else -> "мало даже для HD"
        }

        const val INDEX_NONE = 0
    }

    /**
     * Horizontal padding uses this value minus 8, so the root gets 40 dp on both sides.
     */
    private val baseSpacing = 48
    /**
     * Torrent speeds below 1 Mbit/s count as "not being read": those rows and verdicts fall
     * through to the peer-count and no-data branches.
     */
    private val minAcceptableMbits = 1.0
    /**
     * These are ARGB colours with full alpha. Good, warning and bad are shared by colorForSpeed,
     * the TV row and the torrent row.
     */
    private val C_GOOD = 0xFF2ECC71.toInt()
    private val C_WARN = 0xFFF6C453.toInt()
    private val C_BAD = 0xFFE0483E.toInt()

    private lateinit var gauge: GaugeView
    private lateinit var bars: BarChartView
    private lateinit var summary: TextView
    private lateinit var statRow: TextView
    private lateinit var chain: LinearLayout
    private lateinit var verdict: TextView
    /**
     * These three hold the inputs of the last showResults call. Node row handlers read them back
     * to redraw the screen without a new measurement.
     */
    private var speedResult: SpeedResult? = null
    private var nodes: List<NodeEntry> = emptyList()
    private var lastStats: TorrentStats? = null
    /**
     * This holds the index of the node row to refocus after a rebuild, or -1 when none.
     * renderNodes consumes it and resets it.
     */
    private var pendingFocusIndex: Int = -1
    /**
     * This holds the running measurement coroutine, so a restart or destroy can cancel it before
     * it writes into views.
     */
    private var measureJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is one vertical LinearLayout inside a ScrollView, so the chain list can grow
        // past the TV screen height.
        val scroll = ScrollView(this).apply {
            isVerticalScrollBarEnabled = false
            setBackgroundResource(R.drawable.bg_main)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(baseSpacing - 8), dp(28), dp(baseSpacing - 8), dp(40))
        }
        scroll.addView(root)
        setContentView(scroll)

        root.addView(TextView(this).apply {
            text = "Проверка связи"
            setTextColor(Color.WHITE)
            textSize = 26f
            setTypeface(typeface, Typeface.BOLD)
        })
        root.addView(TextView(this).apply {
            text = "Меряем всю дорогу до картинки: канал, раздачу и сам телевизор"
            setTextColor(0xFF9298AD.toInt())
            textSize = 14f
            setPadding(0, dp(4), 0, dp(12))
        })

        gauge = GaugeView(this).apply { setCaption("Замеряем…") }
        root.addView(gauge, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(280)))

        summary = TextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(0xFFEDEFF5.toInt())
            textSize = 17f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, dp(6), 0, dp(10))
        }
        root.addView(summary)

        statRow = TextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(0xFF9298AD.toInt())
            textSize = 14f
        }
        root.addView(statRow)

        bars = BarChartView(this)
        root.addView(bars, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(64)
        ).apply { topMargin = dp(10); bottomMargin = dp(18) })

        root.addView(makeHeader("Звенья цепи"))
        chain = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(chain)

        root.addView(makeHeader("Вывод"))
        verdict = TextView(this).apply {
            setTextColor(0xFFDFE2EE.toInt())
            textSize = 15f
            setLineSpacing(dp(4).toFloat(), 1f)
        }
        root.addView(verdict)

        root.addView(TextView(this).apply {
            text = "«Назад» — закрыть · OK — отключить сервер · " +
                "удержать OK — закрепить · OK внизу — повторить"
            gravity = Gravity.CENTER
            setTextColor(0xFF6B7386.toInt())
            textSize = 13f
            setPadding(0, dp(20), 0, 0)
        })

        // A click on the scroll area restarts the measurement. This matches the "OK внизу —
        // повторить" hint shown at the bottom.
        scroll.isFocusableInTouchMode = true
        scroll.setOnClickListener { resetAndMeasure() }
        resetAndMeasure()
    }

    /** Новый замер — с нуля, но честно обнуляем и цепь, и всё под ней. */
    fun resetAndMeasure() {
        // Cancelling first stops an older run from calling showResults over the new one's cleared
        // views.
        measureJob?.cancel()
        chain.removeAllViews()
        verdict.text = ""
        summary.text = ""
        statRow.text = ""
        // The sample list is cleared in place, and invalidate makes the chart redraw empty before
        // the first new sample arrives.
        bars.samples.clear()
        bars.invalidate()
        gauge.setMbits(-1.0)
        gauge.setCaption("Замеряем…")
        // The three measurements run one after another in this coroutine. The node and torrent
        // steps start only after measureThroughput returns. The onSample callback updates the
        // gauge and bars live during the first step.
        measureJob = lifecycleScope.launch {
            val res = measureThroughput(
                this@SpeedTestActivity,
                onSample = { mbits, samples, expectedBytes ->
                    gauge.setMbits(mbits)
                    bars.setSamples(samples, expectedBytes)
                }
            )
            val entries = measureNodes(this@SpeedTestActivity)
            val stats = measureTorrentStats()
            showResults(res, entries, stats)
        }
    }

    override fun onDestroy() {
        // lifecycleScope is tied to the activity lifecycle. This explicit cancel also stops the
        // job before super.onDestroy runs.
        measureJob?.cancel()
        super.onDestroy()
    }

    /**
     * Три опроса последней раздачи из «Торрентов» с паузой 900 мс:
     * берём пиковую скорость и данные о пирах из последнего ответа.
     */
    suspend fun measureTorrentStats(): TorrentStats {
        // Reads the magnet saved under "last_magnet". A missing key and an empty value both lead
        // to the same no-torrent result.
        val prefs = applicationContext.getSharedPreferences("alpac_torrents", MODE_PRIVATE)
        val magnet = prefs.getString("last_magnet", "").orEmpty()
        if (magnet.isEmpty()) return TorrentStats(0.0, 0, 0, 0, false)
        var best = 0.0
        var lastSample: SpeedSample? = null
        // Each poll runs on the IO dispatcher. The 900 ms delay also follows the third poll, so
        // this step takes at least 2.7 s. A null reply is skipped and does not reset the best
        // value.
        repeat(3) {
            val s = withContext(Dispatchers.IO) { TorrServer.fetchSample(this@SpeedTestActivity, magnet) }
            if (s != null) {
                lastSample = s
                // This converts bytes per second to decimal megabits. For example, 2,500,000 B/s ×
                // 8 / 1,000,000 = 20 Mbit/s.
                val mbits = s.bytesPerSec * 8 / 1_000_000.0
                if (mbits > best) best = mbits
            }
            delay(900)
        }
        // If all three polls returned null, the result is the same as having no magnet: hasTorrent
        // is false.
        val s = lastSample ?: return TorrentStats(0.0, 0, 0, 0, false)
        // The speed is the peak of the three polls, while the peer counts come only from the last
        // non-null sample.
        return TorrentStats(best, s.peers, s.activePeers, s.peersCount, true)
    }

    /** Заголовок раздела капителью. */
    fun makeHeader(t: String): TextView = TextView(this).apply {
        text = t.uppercase()
        setTextColor(0xFF8E97AE.toInt())
        textSize = 12f
        letterSpacing = 0.08f
        setTypeface(typeface, Typeface.BOLD)
        setPadding(0, dp(16), 0, dp(8))
    }

    /**
     * The three results are stored before anything is drawn, because renderNodes' click handlers
     * rebuild the screen from these fields. chain is cleared again here because the handlers call
     * this method directly, without resetAndMeasure.
     */
    fun showResults(res: SpeedResult, entries: List<NodeEntry>, stats: TorrentStats) {
        speedResult = res
        nodes = entries
        lastStats = stats
        chain.removeAllViews()
        val mbits = res.mbits
        gauge.setMbits(mbits)
        gauge.setCaption(if (res.ok) "Готово" else "Не получилось")

        // On channel failure the node rows are still drawn, but the torrent and TV rows are
        // skipped and statRow keeps its current text.
        if (!res.ok) {
            summary.text = "Канал проверить не вышло"
            verdict.text = "Сервер не отдал тестовый файл — возможно, оборвалась " +
                "загрузка. Замер нод ниже при этом состоялся, им можно пользоваться."
            renderNodes(entries)
            return
        }

        summary.text = describeQuality(mbits).replaceFirstChar { it.uppercase() }
        // Bytes are shown in binary megabytes. For example, 52,428,800 bytes / 1,048,576 = 50 МБ.
        statRow.text = "средняя %.0f · пик %.0f Мбит/с · отклик %d мс · %.0f МБ".format(
            mbits, res.peakMbits, res.ttfbMs, res.bytes / (1024.0 * 1024.0)
        )

        addRow(
            title = "Канал до сервера",
            value = formatSpeed(mbits),
            sub = describeQuality(mbits),
            valueColor = colorForSpeed(mbits)
        )
        renderNodes(entries)

        // Битрейт последнего фильма, запущенного через «Торренты».
        val prefs = applicationContext.getSharedPreferences("alpac_torrents", MODE_PRIVATE)
        // These values come from the same preferences file as the magnet, so they describe the
        // last film launched from the torrents screen.
        val fileBytes = prefs.getLong("last_file_bytes", 0)
        val durationSec = prefs.getLong("last_duration_sec", 0)
        // For example, a 4,000,000,000-byte file lasting 7,200 s needs 4e9 × 8 / 7,200 / 1e6 ≈ 4.4
        // Mbit/s. Any non-positive size or duration gives 0, which turns off the film comparison.
        val filmMbits = if (fileBytes > 0 && durationSec > 0)
            fileBytes * 8.0 / durationSec / 1_000_000.0
        else 0.0
        // Хватает, если раздача даёт битрейт фильма с запасом 5%.
        val enough = filmMbits > 0 && stats.downMbits >= filmMbits * 1.05
        // The branches are checked in order. With a known film bitrate the swarm speed is compared
        // to the film; without one it is rated on its own. Below 1 Mbit/s only the peer count is
        // shown. With no peers the row explains that the swarm is idle. With no torrent data at
        // all it asks the user to play a film first.
        when {
            stats.hasTorrent && stats.downMbits >= minAcceptableMbits && filmMbits > 0 -> addRow(
                title = "Последняя раздача",
                value = formatSpeed(stats.downMbits),
                sub = if (enough) ("Успевает за фильмом (ему нужно %.0f Мбит/с) · " +
                    "подключено пиров %d из %d, сидов %d")
                    .format(filmMbits, stats.activePeers, stats.peersCount, stats.seeders)
                else ("Фильму нужно %.0f Мбит/с, рой даёт %.0f · " +
                    "подключено пиров %d из %d, сидов %d")
                    .format(filmMbits, stats.downMbits, stats.activePeers, stats.peersCount,
                        stats.seeders),
                valueColor = if (enough) C_GOOD else C_WARN
            )
            stats.hasTorrent && stats.downMbits >= minAcceptableMbits -> addRow(
                title = "Последняя раздача",
                value = formatSpeed(stats.downMbits),
                sub = "%s · подключено пиров %d из %d, сидов %d".format(
                    describeQuality(stats.downMbits), stats.activePeers, stats.peersCount,
                    stats.seeders
                ),
                valueColor = colorForSpeed(stats.downMbits)
            )
            stats.hasTorrent && stats.activePeers > 0 -> addRow(
                title = "Последняя раздача",
                value = "%d %s".format(stats.activePeers, pluralPeers(stats.activePeers)),
                sub = ("Рой жив (%d из %d, сидов %d), но сейчас не читается — скорость видна " +
                    "во время просмотра")
                    .format(stats.activePeers, stats.peersCount, stats.seeders),
                valueColor = 0xFF8E97AE.toInt()
            )
            stats.hasTorrent -> addRow(
                title = "Последняя раздача",
                value = "сейчас никого",
                sub = "Ни одного подключённого пира. Так и должно быть, пока фильм не " +
                    "играет — TorrServer отпускает рой, когда его не читают. Если то же " +
                    "самое видно во время просмотра, раздача действительно пустая — берите другую.",
                valueColor = 0xFF8E97AE.toInt()
            )
            else -> addRow(
                title = "Последняя раздача",
                value = "нет данных",
                sub = "Запустите фильм через «Торренты» и вернитесь — тогда померим и рой",
                valueColor = 0xFF8E97AE.toInt()
            )
        }

        // Formats use the default locale, so the decimal separators in these strings follow the
        // device settings.
        val display = DisplayProbe.detect(this)
        // A height of 0 or less is shown as "неизвестно" and is coloured as bad by the branch
        // below.
        val tvSize = display.maxHeight()
        addRow(
            title = "Телевизор",
            value = if (tvSize > 0) "${tvSize}p" else "неизвестно",
            sub = display.label(),
            valueColor = when {
                tvSize >= 2160 -> C_GOOD
                tvSize < 1080 -> C_BAD
                else -> C_WARN
            }
        )

        val analysis = StringBuilder()
        // These branches follow the torrent row's order, except that an idle swarm with peers
        // comes first. The else branch covers no torrent data, and also a slow torrent with no
        // active peers.
        when {
            stats.hasTorrent && stats.downMbits < minAcceptableMbits &&
                stats.activePeers > 0 -> analysis
                .append("Канал: ").append(describeQuality(mbits))
                .append(". У последней раздачи ").append(stats.activePeers).append(" ")
                .append(pluralPeers(stats.activePeers)).append(" и ").append(stats.seeders)
                .append(" подключённых сидов — рой живой. Её скорость меряется только ")
                .append("во время просмотра: включите фильм и вернитесь сюда, если он ")
                .append("заикается.")
            stats.hasTorrent && stats.downMbits >= minAcceptableMbits && filmMbits > 0 -> {
                if (enough) {
                    analysis
                        .append("Всё в порядке: фильму нужно %.0f Мбит/с, раздача даёт %.0f, канал %.0f. "
                            .format(filmMbits, stats.downMbits, mbits))
                        .append("Торрент качает ровно столько, сколько просит плеер, ")
                        .append("поэтому его цифра ниже канала — это норма, а не нехватка сидов.")
                } else {
                    analysis
                        .append("Узкое звено — раздача. Фильму нужно %.0f Мбит/с, а рой даёт только %.0f "
                            .format(filmMbits, stats.downMbits))
                        .append("(канал при этом %.0f). ".format(mbits))
                        .append("Возьмите раздачу с бо́льшим числом сидов или релиз полегче.")
                }
            }
            stats.hasTorrent && stats.downMbits >= minAcceptableMbits -> analysis
                .append("Канал: %.0f Мбит/с, раздача сейчас читается на %.0f. ".format(mbits, stats.downMbits))
                .append("Судить по этой разнице нельзя: торрент качает столько, ")
                .append("сколько просит плеер. Досмотрите фильм до старта и вернитесь — ")
                .append("тогда посчитаем, хватает ли рою на него.")
            else -> analysis
                .append("Канал: ").append(describeQuality(mbits))
                .append(". Но канал — это только половина пути: у торрента скорость задаёт рой, ")
                .append("и она бывает вдвое ниже. Запустите фильм и вернитесь, ")
                .append("чтобы увидеть обе цифры.")
        }
        // The TV note is added only for known heights below 1080, so an unknown height (0) adds
        // nothing.
        if (tvSize in 1..1079) analysis
            .append("\n\nТелевизор аппаратно тянет только ").append(tvSize)
            .append("p — выше брать нечего, даже если канал позволяет.")
        verdict.text = analysis.toString()
    }

    /**
     * These thresholds differ from describeQuality's. For example, 9 Mbit/s is rated "FHD" there
     * but coloured as a warning here.
     */
    fun colorForSpeed(mbits: Double): Int = when {
        mbits >= 25.0 -> C_GOOD
        mbits >= 8.0 -> C_WARN
        else -> C_BAD
    }

    fun renderNodes(entries: List<NodeEntry>) {
        // With one entry or none, no node rows are drawn at all, not even the main server.
        if (entries.size <= 1) return
        // preferred is used below only to tell whether neither a pinned nor a selected server
        // exists.
        val preferred = if (ServerPrefs.pinned.isNotEmpty()) ServerPrefs.pinned else ServerPrefs.selected
        // best is the IP of the fastest successful measurement across all entries. When several
        // are tied, maxByOrNull keeps the first one.
        val best = entries
            .mapNotNull { it.measurement }
            .filter { it.ok }
            .maxByOrNull { it.mbits }
            ?.meta?.ip
        // Rows are added in list order, so their index matches pendingFocusIndex after a rebuild.
        entries.forEachIndexed { i, entry ->
            val fixed = entry.meta.ip == MainServer.ip
            val title = (if (fixed) "Основной · " else "Нода · ") + entry.meta.name
            // Основной сервер не отключается и не закрепляется.
            val onClick: (() -> Unit)? = if (fixed) null else ({
                // The handler reads the field nodes at click time. Disabling flips the flag and
                // then redraws every row from the stored results, without measuring again.
                val ip = nodes[i].meta.ip
                ServerPrefs.setDisabled(ip, !ServerPrefs.isDisabled(ip))
                pendingFocusIndex = i
                val res = speedResult
                val stats = lastStats
                if (res != null && stats != null) showResults(res, nodes, stats)
            })
            val onLong: (() -> Unit)? = if (fixed) null else ({
                val ip = nodes[i].meta.ip
                // A long press unpins when this node's normalized IP equals the current pin.
                // Otherwise it pins this node and replaces any other pin.
                ServerPrefs.setPinned(if (ServerPrefs.normalize(ip) == ServerPrefs.pinned) "" else ip)
                pendingFocusIndex = i
                val res = speedResult
                val stats = lastStats
                if (res != null && stats != null) showResults(res, nodes, stats)
            })
            // The main server is never marked as pinned, even if its IP is stored as the pin.
            val pinned = !fixed && ServerPrefs.pinned.isNotEmpty() &&
                ServerPrefs.normalize(entry.meta.ip) == ServerPrefs.pinned
            val measurement = entry.measurement
            val row = when {
                // The disabled check comes first, so a disabled node shows "отключена" even if it
                // still has an old measurement.
                ServerPrefs.isDisabled(entry.meta.ip) -> addRow(
                    title, "отключена",
                    "Вы отключили эту ноду — трафик туда не идёт, и скорость не меряется. " +
                        "OK — включить обратно",
                    0xFF6B7386.toInt(), onClick, onLong
                )
                measurement == null -> addRow(
                    title, "не измерена",
                    "Включена обратно — скорость появится при следующей проверке. " +
                        "OK — отключить",
                    0xFF8E97AE.toInt(), onClick, onLong
                )
                !measurement.ok -> addRow(
                    title,
                    if (pinned) "закреплена, не отвечает" else "не отвечает",
                    if (pinned) "Закреплена вами, но сейчас не отвечает — сервер возьмёт " +
                        "другую и вернётся сюда, когда она оживёт. Удержать OK — " +
                        "снять закрепление"
                    else "Эта нода сейчас недоступна — сервер её не выберет. " +
                        "OK — отключить её совсем",
                    0xFF8E97AE.toInt(), onClick, onLong
                )
                else -> {
                    // isActive compares against the fastest responding node, so the main server
                    // can be marked fastest too. It still gets no click handlers.
                    val isActive = measurement.meta.ip == best
                    val latency = buildString {
                        append("отклик %d мс".format(measurement.rttMs))
                        when {
                            // Закрепление важнее пометки о самой быстрой ноде.
                            pinned ->
                                append(" · ЗАКРЕПЛЕНА ВАМИ: видео пойдёт отсюда")
                            // These branches separate three cases: the fastest node is overridden
                            // by another pin, nothing is pinned or selected so the server decides,
                            // or a selection exists and this node is the one marked as chosen.
                            isActive && ServerPrefs.pinned.isNotEmpty() ->
                                append(" · быстрее всех, но закреплена другая")
                            isActive && preferred.isEmpty() ->
                                append(" · быстрее нод — выбор за сервером")
                            isActive ->
                                append(" · ВЫБРАНА: видео пойдёт отсюда")
                        }
                        if (fixed) append(" · запасной сервер, отключить нельзя")
                        else if (pinned) append(" · удержать OK — снять закрепление")
                        else append(" · OK — отключить · удержать OK — закрепить")
                    }
                    // A pinned node gets a light blue colour, which replaces both the "fastest"
                    // green and the speed colour.
                    val color = when {
                        pinned -> 0xFF7FD1FF.toInt()
                        isActive -> C_GOOD
                        else -> colorForSpeed(measurement.mbits)
                    }
                    addRow(title, formatSpeed(measurement.mbits), latency, color, onClick, onLong)
                }
            }
            if (i == pendingFocusIndex) {
                // post delays requestFocus until the row is attached and laid out in the rebuilt
                // chain.
                row.post { row.requestFocus() }
            }
        }
        // The index is reset after the loop, so a later rebuild from another source does not move
        // focus.
        pendingFocusIndex = -1
    }

    /** Ячейка таблицы цепи: заголовок слева, скорость справа, пояснение ниже. */
    fun addRow(
        title: String,
        value: String,
        sub: String,
        valueColor: Int,
        onClick: (() -> Unit)? = null,
        onLong: (() -> Unit)? = null
    ): LinearLayout {
        // Each row gets its own GradientDrawable, so the focus listener recolours only that row's
        // background.
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(14), dp(10), dp(14), dp(10))
            background = GradientDrawable().apply {
                cornerRadius = dp(12).toFloat()
                setColor(0x10FFFFFF)
            }
            // Rows without a click handler are not focusable, so D-pad focus moves only across
            // node rows. A long-press handler is attached only when a click handler exists.
            if (onClick != null) {
                isFocusable = true
                isFocusableInTouchMode = true
                setOnClickListener { onClick() }
                if (onLong != null) setOnLongClickListener { onLong(); true }
                // Подсветка строки в фокусе.
                setOnFocusChangeListener { v, hasFocus ->
                    (v.background as? GradientDrawable)
                        ?.setColor(if (hasFocus) 0x33FFFFFF else 0x10FFFFFF)
                }
            }
        }
        row.addView(LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(TextView(this@SpeedTestActivity).apply {
                text = title
                setTextColor(0xFFEDEFF5.toInt())
                textSize = 16f
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(this@SpeedTestActivity).apply {
                text = value
                setTextColor(valueColor)
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
            })
        })
        row.addView(TextView(this).apply {
            text = sub
            setTextColor(0xFF9298AD.toInt())
            textSize = 13f
            setPadding(0, dp(3), 0, 0)
        })
        // Rows appear in the order addRow is called: channel, nodes, last torrent, TV.
        chain.addView(row, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = dp(8) })
        // The row is returned so renderNodes can request focus on it.
        return row
    }

    /**
     * The result is cut toward zero. For example, at density 1.5, dp(28) is 42 px, and at density
     * 1.33, dp(3) becomes 3 px.
     */
    fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

}
