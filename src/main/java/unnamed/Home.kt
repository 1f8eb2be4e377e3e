package unnamed

import java.util.Calendar
import java.util.TimeZone

/** The home screen's rules: row order, what a card and the hero show, and how a new load keeps an older one's details. */
object Home {
    /** The rows in their default order; a saved order comes first, the rows it leaves out follow in this order. */
    @JvmField
    val DEFAULT_ORDER = listOf("continue", "series", "air", "foryou", "live", "popular", "favorites", "explore")

    fun orderedRows(order: List<String>): List<String> =
        (order.filter { it in DEFAULT_ORDER } + DEFAULT_ORDER).distinct()

    /** Adds a row when it has cards. */
    fun addRow(
        context: HomeBuildContext, rows: MutableList<HomeSection>, key: String, kind: RowKind, title: String, subtitle: String,
        tiles: List<HomeTile>, live: Boolean,
    ) {
        if (tiles.isNotEmpty()) rows.add(HomeSection(key, title, subtitle, tiles, live, kind))
    }

    /** A hero with no title or id can't be opened: it is not shown. */
    fun shouldHideHero(type: String, id: Int, title: String, stats: String?): Boolean = id <= 0 || title.isBlank() || type.isBlank()

    fun mergeStats(stats: String?, old: String?): String? = if (stats.isNullOrEmpty()) old else stats

    fun mergeItem(item: MediaItem, old: MediaItem): MediaItem =
        item.copy(poster = item.poster ?: old.poster, backdrop = item.backdrop ?: old.backdrop, stats = mergeStats(item.stats, old.stats))

    /** The live and popular titles of a load by key. */
    fun itemsByKey(content: HomeContent): Map<String, MediaItem> =
        (content.liveRow.items + content.popularRow.items).associateBy { it.key }

    fun heroInfo(hero: HomeHero): HeroInfo {
        val resumed = hero.origin == "continue"
        return HeroInfo(
            hero.key, hero.title, hero.backdrop, false, true, if (resumed) "Продолжить" else "Смотреть", "Подробнее",
            listOfNotNull(hero.stats, episodeLabel(hero.resume)).joinToString(" · "),
        )
    }

    /** What a card shows in the hero and its menu: title, picture and the two actions. */
    fun infoFor(tile: HomeTile, nowSec: Long): HeroInfo = when (tile) {
        is ContinueTile -> HeroInfo(tile.key(), tile.item.title, tile.item.backdrop ?: tile.item.poster, false, false, "Продолжить", "Подробнее",
            listOfNotNull(tile.item.stats, episodeLabel(tile.item.resume)).joinToString(" · "))
        is SeriesTile -> HeroInfo(tile.key(), tile.item.title, tile.item.backdrop ?: tile.item.poster, false, false, "Смотреть", "Подробнее", tile.item.stats.orEmpty())
        is LiveTile -> HeroInfo(tile.key(), tile.item.title, tile.item.backdrop ?: tile.item.poster, false, false, "Смотреть", "Подробнее", tile.item.stats.orEmpty())
        is PopularTile -> HeroInfo(tile.key(), tile.item.title, tile.item.backdrop ?: tile.item.poster, false, false, "Смотреть", "Подробнее", tile.item.stats.orEmpty())
        is PosterTile -> HeroInfo(tile.key(), tile.item.title, tile.item.backdrop ?: tile.item.poster, false, false, "Смотреть", "Подробнее", tile.item.stats.orEmpty())
        is AirTile -> HeroInfo(tile.key(), tile.entry.nowTitle.ifEmpty { tile.entry.channel.title() }, null, true, false, "Смотреть канал", "Телепрограмма",
            tile.entry.channel.title())
        is ExploreTile -> HeroInfo(tile.key(), tile.query.title, null, false, false, "Открыть в каталоге", "", "Каталог")
    }

    /** A card's info as the hero shows it on focus; an air card names the hour it is shown at. */
    fun cardInfo(tile: HomeTile, nowSec: Long, zone: TimeZone): HeroInfo {
        val info = infoFor(tile, nowSec)
        if (tile !is AirTile) return info
        val time = Calendar.getInstance(zone).apply { timeInMillis = nowSec * 1000L }
        return info.copy(meta = "%s · сейчас, %02d:%02d".format(info.meta, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)))
    }

    private fun episodeLabel(resume: Resume): String? =
        if (resume.season > 0 && resume.episode > 0) "S${resume.season} · E${resume.episode}" else null
}
