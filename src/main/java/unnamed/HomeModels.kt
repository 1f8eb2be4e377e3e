package unnamed

/** Where a title was left: season and episode of a series (0 when none). */
data class Resume(val season: Int = 0, val episode: Int = 0)

/** A title of the continue and series rows: key is "type:id"; stats is a short line such as "★ 7.8 · 2024". */
data class ContentItem(
    val key: String, val id: Int, val type: String, val title: String, val poster: String?, val backdrop: String?,
    val stats: String?, val resume: Resume = Resume(), val progress: Double = 0.0,
)

data class ContentRow(val title: String, val subtitle: String, val items: List<ContentItem>)

/** A title of the live and popular rows. */
data class MediaItem(
    val key: String, val id: Int, val type: String, val title: String, val poster: String?, val backdrop: String?, val stats: String?,
)

/** A row of titles from one movie-DB list; sourceTag names the list. */
data class MediaRow(val title: String, val subtitle: String, val items: List<MediaItem>, val sourceTag: String)

/** A catalogue query the explore row offers: its label and the catalogue's filter parameters. */
data class CatalogQuery(val title: String, val params: Map<String, String>)

data class ExploreRow(val title: String, val subtitle: String, val items: List<CatalogQuery>)

/** The feed's lead title; origin tells which row it comes from ("continue", "top" or "live"). */
data class HomeHero(
    val key: String, val id: Int, val type: String, val title: String, val backdrop: String?, val stats: String?,
    val origin: String, val resume: Resume = Resume(),
)

/** The home feed: its hero and rows, the image base of their pictures, and whether a later load may fill in more. */
data class HomeContent(
    val hero: HomeHero?, val continueRow: ContentRow, val seriesRow: ContentRow, val liveRow: MediaRow,
    val popularRow: MediaRow, val exploreRow: ExploreRow, val imageBase: String?, val needsRefresh: Boolean,
)

/** A title of the collections (for you, favourites, kids sections). */
data class CatalogItem(
    val id: Int, val type: String, val title: String, val year: String?, val poster: String?, val backdrop: String?,
    val rating: Double?, val overview: String?, val stats: String?,
)

/** A channel with what it airs now. */
data class AirEntry(val channel: Channel, val nowTitle: String)

/** A card of the home rows. */
sealed class HomeTile {
    abstract fun key(): String
}

data class ContinueTile(val item: ContentItem) : HomeTile() {
    override fun key() = item.key
}

data class SeriesTile(val item: ContentItem) : HomeTile() {
    override fun key() = item.key
}

data class LiveTile(val item: MediaItem, val sourceTag: String) : HomeTile() {
    override fun key() = item.key
}

data class PopularTile(val item: MediaItem) : HomeTile() {
    override fun key() = item.key
}

data class PosterTile(val item: CatalogItem) : HomeTile() {
    override fun key() = "${item.type}:${item.id}"
}

data class AirTile(val entry: AirEntry) : HomeTile() {
    override fun key() = "air:" + entry.channel.id
}

data class ExploreTile(val query: CatalogQuery) : HomeTile() {
    override fun key() = "explore:" + query.title
}

enum class RowKind { CONTINUE, POSTERS, POPULAR, AIR, EXPLORE }

/** A row of the home screen. */
data class HomeSection(
    val key: String, val title: String, val subtitle: String, val items: List<HomeTile>, val live: Boolean, val kind: RowKind,
)

/** What the hero card shows; fromHero when it is the feed's hero rather than a focused card. */
data class HeroInfo(
    val id: String, val title: String, val image: String?, val isAir: Boolean, val fromHero: Boolean,
    val primaryAction: String, val secondaryAction: String, val meta: String,
)

/** The phone list's items: the hero, a row header, a row as one carousel, and a card on its own line. */
data class HeroTile(val info: HeroInfo)

data class HeaderTile(val key: String, val title: String, val subtitle: String, val live: Boolean, val first: Boolean)

data class CarouselTile(val row: HomeSection)

data class CardTile(val card: HomeTile, val rowKey: String)

enum class FocusZone { CARD, HERO, TOPBAR, STATE, NONE }

/** The focused card by row and card key, kept across a rebuild of the rows. */
class FocusMemo(@Suppress("UNUSED_PARAMETER") mask: Int) {
    var rowKey: String? = null
    var row = -1
    var cardKey: String? = null
    var col = -1
}

/** What the rows are built from. */
class HomeBuildContext(
    val content: HomeContent?, val airChannels: List<AirEntry>, val forYou: List<CatalogItem>, val favorites: List<CatalogItem>,
    val kidsSections: List<Pair<String, List<CatalogItem>>>, val kids: Boolean, val allChannels: Boolean,
    val hiddenRows: Set<String>, val rowOrder: List<String>, val filter: (String, Int) -> Boolean,
)

/** The last loaded home data, kept for the process so that a recreated home screen shows it at once. */
class HomeSnapshot(
    val profileVersion: Int, val content: HomeContent?, val contentLoadedAt: Long, val forYouItems: List<CatalogItem>,
    val favoriteItems: List<CatalogItem>, val collectionsLoadedAt: Long, val guideChannels: List<Channel>,
    val airChannels: List<AirEntry>, val syncedAt: Long, val kidsSections: List<Pair<String, List<CatalogItem>>>,
    val kidsMode: Boolean?,
)
