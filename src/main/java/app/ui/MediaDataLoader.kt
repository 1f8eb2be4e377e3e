/*
 * Fetches show and person data from the TMDB API through TmdbApiKt and reshapes it for the detail
 * screens. The kind number chooses one of three loaders in invoke, and targetId is the show or
 * person id for all of them; the companion helper builds a kind 2 loader. Each loader reads one
 * JSON response, falls back to defaults for missing fields, and returns a plain value: a season
 * and episode pair, a PersonInfo, or a list of SeasonInfo.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashSet

class MediaDataLoader(private val kind: Int, private val targetId: Int) {

    companion object {
        /** A person's details and works (the person screen). */
        @JvmStatic
        fun loadPersonDetails(personId: Int): PersonInfo = MediaDataLoader(2, personId).loadPerson()
    }

    /**
     * Blocking: kind 1 gives the last aired episode, 2 a person, any other kind the seasons.
     */
    suspend fun invoke(): Any? {
        return when (kind) {
            1 -> loadLatestEpisode()
            2 -> loadPerson()
            else -> loadSeasons()
        }
    }

    // Season and episode number of the last aired episode, or null if unknown
    private fun loadLatestEpisode(): Pair<Int, Int>? {
        // optJSONObject gives null when the show has no last_episode_to_air, which leaves the
        // result null.
        val lastEpisode = TmdbApiKt.getJson("/tv/$targetId", emptyMap<String, String>())
            .optJSONObject("last_episode_to_air")
        var latest: Pair<Int, Int>? = null
        if (lastEpisode != null) {
            val season = lastEpisode.optInt("season_number", 0)
            val episode = lastEpisode.optInt("episode_number", 0)
            // Zero or missing numbers count as unknown; for example, season 3 with episode 0
            // returns null.
            if (season > 0 && episode > 0) {
                latest = Pair(season, episode)
            }
        }
        return latest
    }

    private fun loadPerson(): PersonInfo {
        // One request returns the person together with their combined movie and TV credits,
        // through append_to_response.
        val person = TmdbApiKt.getJson(
            "/person/$targetId",
            mapOf("append_to_response" to "combined_credits")
        )
        // Keys join type and id, so a movie and a show that share an id are kept apart, while
        // repeated credits for one title are dropped.
        val seen = HashSet<String>()
        val credits = ArrayList<Triple<Int, Double, Title>>()
        val combined = person.optJSONObject("combined_credits")
        if (combined != null) {
            val cast = combined.optJSONArray("cast")
            if (cast != null) {
                for (index in 0 until cast.length()) {
                    val entry = cast.getJSONObject(index)
                    val mediaType = entry.optString("media_type")
                    if (mediaType == "movie" || mediaType == "tv") {
                        val item = TmdbApiKt.parseMovie(entry, mediaType)
                        // Only titles with artwork, each title once
                        if (item.poster != null && seen.add("${item.type}:${item.id}")) {
                            val date = entry.optString("release_date")
                                .ifEmpty { entry.optString("first_air_date") }
                            // Movies carry release_date and shows carry first_air_date; the year
                            // is the first four characters, so a value shaped YYYY-MM-DD gives
                            // YYYY, and a missing or malformed date gives 0.
                            val year = date.take(4).toIntOrNull() ?: 0
                            val popularity = entry.optDouble("popularity", 0.0)
                            credits.add(Triple(year, popularity, item))
                        }
                    }
                }
            }
        }
        val name = TmdbApiKt.optNonBlank(person, "name") ?: ""
        val profile = TmdbApiKt.imageUrl(TmdbApiKt.optNonBlank(person, "profile_path"), "w342")
        val biography = TmdbApiKt.optNonBlank(person, "biography") ?: ""
        val department = TmdbApiKt.optNonBlank(person, "known_for_department") ?: ""
        val birthday = TmdbApiKt.optNonBlank(person, "birthday")
        // Sorts newest first, with popularity breaking ties within a year, and keeps the top 40;
        // (2020, 5.0) comes before (2020, 2.0), which comes before (2019, 50.0).
        val knownFor = credits
            .sortedWith(
                compareByDescending<Triple<Int, Double, Title>> { it.first }
                    .thenByDescending { it.second }
            )
            .map { it.third }
            .take(40)
        return PersonInfo(targetId, name, profile, biography, department, birthday, knownFor)
    }

    private fun loadSeasons(): List<SeasonInfo> {
        // A show with no seasons array gives an empty list.
        val seasons = TmdbApiKt.getJson("/tv/$targetId", emptyMap<String, String>())
            .optJSONArray("seasons") ?: JSONArray()
        val result = ArrayList<SeasonInfo>()
        for (index in 0 until seasons.length()) {
            val entry = seasons.getJSONObject(index)
            // The default of -1 sends entries with no season number down the skip path too.
            val number = entry.optInt("season_number", -1)
            // Season 0 holds specials and is skipped
            if (number >= 1) {
                val episodeCount = entry.optInt("episode_count", 0)
                val title = TmdbApiKt.optNonBlank(entry, "name") ?: ""
                result.add(SeasonInfo(title, number, episodeCount))
            }
        }
        return result
    }
}
