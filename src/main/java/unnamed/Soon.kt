package unnamed

import app.ui.ApiRequests
import app.ui.GenreFilter
import app.ui.Title
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The upcoming-releases feed (SoonActivity): its sections, the date it was made for and the movie-DB region. */
class SoonFeed(@JvmField val sections: ArrayList<SoonSection>, @JvmField val today: String, @JvmField val region: String)

/** One row of the feed; featured rows show their release track above the cards. */
class SoonSection(
    @JvmField val key: String,
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val featured: Boolean,
    @JvmField val items: List<SoonItem>,
)

/** What a card's click does: "play" opens the title to play (at season/episode when above 0), "remind" toggles the reminder. */
class SoonCta(@JvmField val action: String, @JvmField val season: Int, @JvmField val episode: Int)

/**
 * A release: a film's premiere or a series' next (or newly aired) episode. [id] tells releases apart
 * within the feed; [key] is the reminder's key on the server ("movie:ID" / "tv:ID").
 */
class SoonItem(
    @JvmField val id: String,
    @JvmField val type: String,
    @JvmField val title: String,
    @JvmField val localTitle: String?,
    @JvmField val detailsId: Int,
    @JvmField val season: Int,
    @JvmField val episode: Int,
    @JvmField val primary: Boolean,
    @JvmField val marked: Boolean,
    @JvmField val trailerUrl: String?,
    @JvmField val imageUrl: String?,
    @JvmField val cta: SoonCta?,
    @JvmField val date: String,
    @JvmField val overview: String,
    @JvmField val poster: String?,
    @JvmField val genreIds: List<Int>,
) {
    fun key(): String = ApiRequests.makeKey(detailsId, type)

    /** The name shown: the local one when the feed has it. */
    fun shownTitle(): String = localTitle ?: title

    /** "сезон 2, серия 5" for an episode, else "". */
    fun episodeLabel(): String = if (season > 0) "сезон $season, серия ${maxOf(episode, 1)}" else ""
}

/** The screen's states while it has no rows to show; the order is the one SoonActivity.showState reads. */
enum class SoonState { LOADING, EMPTY, ERROR, LOGIN }

/** Where the TV focus is; the order is the one SoonActivity.dispatchKeyEvent reads. */
enum class FocusArea { CARD, HERO, PILLS, STATE, NONE }

/** Dates, trailer frames and the family filter of the releases screen. */
object SoonText {
    private val DAY = DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale("ru"))
    private val frames = HashMap<String, String>()

    /** "среда, 16 декабря" for "2026-12-16"; a date that doesn't parse is shown as it is. */
    @JvmStatic
    fun formatDate(date: String): String = runCatching { LocalDate.parse(date).format(DAY) }.getOrDefault(date)

    /** "16 декабря" for a card. */
    @JvmStatic
    fun shortDate(date: String): String =
        runCatching { LocalDate.parse(date).format(DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))) }.getOrDefault(date)

    @JvmStatic
    fun today(): String = LocalDate.now().toString()

    @JvmStatic
    fun locale(): String = Locale.getDefault().language

    /** Records the frame of a title's trailer (the movie-DB still), as the feed loads it. */
    @JvmStatic
    fun putFrame(region: String?, title: String, locale: String, url: String?) {
        if (url != null) synchronized(frames) { frames["$region|$title|$locale"] = url }
    }

    /** The trailer frame of a title as shown in the region and language, or null when the feed has none. */
    @JvmStatic
    fun trailerKey(region: String?, title: String, locale: String): String? = synchronized(frames) { frames["$region|$title|$locale"] }

    /** A release the app's genre filter hides (the same filter as the catalogue's). */
    fun familyBlocked(item: SoonItem): Boolean =
        GenreFilter.matchesGenreFilter(Title(item.detailsId, item.type, item.title, null, null, null, null, null, null, null, item.genreIds, null, null))
}

/**
 * The build's values that the screen keys its rows by (SoonActivity.buildStateKey): version, code and
 * the filter flavour, which reads the family filter's settings as they are now, so a changed filter
 * rebuilds the rows on return.
 */
object BuildInfo {
    @JvmField val versionName = "1.0.9"
    @JvmField val versionCode = 109
    @JvmField val flavor = object {
        override fun toString() = "${GenreFilter.filterMode}/${GenreFilter.adultFilterEnabled}"
    }
}
