/*
 * Loads details for one title by running one of seven coroutine bodies, picked by the stage value
 * fixed at construction. Each DetailsLoader is a SuspendLambda over a CoroutineScope. invoke asks
 * create for a fresh instance and starts its invokeSuspend with a successful Unit. Stage 1 posts
 * an unsubscribe request. Stages 0, 2, 3 and 4 run runBody on Dispatchers.IO and track their
 * progress in a two-step resume label held in mediaId. Stage 5 fetches a title with its external
 * ids, and any other stage builds an ExtraInfo from one details response with appended sections.
 * The resume label is the only mutable state, and no state is shared between instances.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import app.ui.TmdbApiKt.getJson
import app.ui.TmdbApiKt.imageUrl
import app.ui.TmdbApiKt.parseMovie
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The primary constructor is private. The three secondary constructors fix the argument order per
 * stage, and for the label stages they pass 0 as mediaId so the state machine starts at its first
 * branch.
 */
internal class DetailsLoader private constructor(
    private val stage: Int,
    // Holds the resume label in stages 0, 2, 3 and 4, the media id otherwise.
    private var mediaId: Int,
    private val mediaType: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Builds stage 1, the unsubscribe call, keeping the real media id for the request key.
     */
    constructor(mediaId: Int, mediaType: String, completion: Continuation<Any?>?) : this(1, mediaId, mediaType, completion)

    /**
     * Used for stage 5 and the default stage, which need both the id and the type to form the
     * request path.
     */
    constructor(mediaType: String, mediaId: Int, completion: Continuation<Any?>?, stage: Int) : this(stage, mediaId, mediaType, completion)

    /**
     * Used for stages 0, 2, 3 and 4, where mediaId starts at 0, the first resume label.
     */
    constructor(mediaType: String, completion: Continuation<Any?>?, stage: Int) : this(stage, 0, mediaType, completion)

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (stage) {
        0 -> DetailsLoader(mediaType, completion as Continuation<Any?>?, 0)
        1 -> DetailsLoader(mediaId, mediaType, completion as Continuation<Any?>?)
        2 -> DetailsLoader(mediaType, completion as Continuation<Any?>?, 2)
        3 -> DetailsLoader(mediaType, completion as Continuation<Any?>?, 3)
        4 -> DetailsLoader(mediaType, completion as Continuation<Any?>?, 4)
        5 -> DetailsLoader(mediaType, mediaId, completion as Continuation<Any?>?, 5)
        else -> DetailsLoader(mediaType, mediaId, completion as Continuation<Any?>?, 6)
    } as Continuation<Unit>

    /**
     * Each invocation runs on a new instance from create, so a label already advanced on this
     * instance does not carry into the new run. Passing success(Unit) makes the first getOrThrow a
     * no-op.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>) = (create(p1, p2) as DetailsLoader).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (stage) {
            // Label 0 starts the IO call and sets the label to 1 first, so that when the inner
            // coroutine resumes this continuation, invokeSuspend lands in branch 1. If the call
            // completes without suspending, control falls through to return Unit.
            0 -> {
                when (mediaId) {
                    0 -> {
                        result.getOrThrow()
                        mediaId = 1
                        if (suspend { withContext(Dispatchers.IO) { runBody<Any?>(RemoteCall2(mediaType, null, 12)) } }
                                .startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    // On resume, getOrThrow rethrows any failure of the IO call; a success just
                    // ends the body.
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                // Runs without suspending. The result is false when fetchJson yields null or the
                // response lacks a true ok field.
                result.getOrThrow()
                return ApiRequests.fetchJson("POST", "/api/calendar/unsubscribe", JSONObject().put("key", ApiRequests.makeKey(mediaId, mediaType)))?.optBoolean("ok", false) ?: false
            }
            // Same flow as stage 0, with the same RemoteCall2 arguments.
            2 -> {
                when (mediaId) {
                    0 -> {
                        result.getOrThrow()
                        mediaId = 1
                        if (suspend { withContext(Dispatchers.IO) { runBody<Any?>(RemoteCall2(mediaType, null, 12)) } }
                                .startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            // Same flow as stage 0, but RemoteCall2 gets 13.
            3 -> {
                when (mediaId) {
                    0 -> {
                        result.getOrThrow()
                        mediaId = 1
                        if (suspend { withContext(Dispatchers.IO) { runBody<Any?>(RemoteCall2(mediaType, null, 13)) } }
                                .startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            4 -> {
                when (mediaId) {
                    0 -> {
                        result.getOrThrow()
                        mediaId = 1
                        // Unlike the other label stages, this one returns the List<Title>:
                        // directly when the call completes at once, or from branch 1 after a
                        // resume. A COROUTINE_SUSPENDED value also passes straight back to the
                        // caller.
                        return suspend { withContext(Dispatchers.IO) { runBody<List<Title>>(RemoteCall2(mediaType, null, 14)) } }
                            .startCoroutineUninterceptedOrReturn(this)
                    }
                    1 -> return result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            5 -> {
                result.getOrThrow()
                // external_ids is appended to the same request, so the imdb_id comes back without
                // a second call.
                val details = getJson("/$mediaType/$mediaId", mapOf(Pair("append_to_response", "external_ids")))
                // Every argument except the ninth is copied from the parsed item. The ninth is
                // external_ids.imdb_id, which is null when the object or the key is missing or
                // blank.
                return parseMovie(details, mediaType).let { item ->
                    Title(item.id, item.type, item.title, item.year, item.poster, item.backdrop, item.rating, item.overview, details.optJSONObject("external_ids")?.optNonBlank("imdb_id"), item.progress, item.genreIds, item.originalTitle, item.resumeLabel)
                }
            }
            else -> {
                // Reached for stage 6. One request appends credits, videos, similar, and either
                // content_ratings for tv or release_dates for any other type, and everything below
                // reads from that single response.
                result.getOrThrow()
                val isTv = mediaType == "tv"
                val item = getJson("/$mediaType/$mediaId", mapOf(Pair("append_to_response", "credits,videos,similar,${(if (isTv) "content_ratings" else "release_dates")}")))
                val castArr = item.optJSONObject("credits")?.optJSONArray("cast")
                // Takes the first 8 cast entries and drops blank names, so the list can hold fewer
                // than 8 even when more cast exist.
                val castNames = if (castArr != null) (0 until min(castArr.length(), 8)).map { castArr.getJSONObject(it).optString("name") }.filter { it.isNotEmpty() } else emptyList()
                // Looks at the first 16 entries and skips any with a non-positive id or an empty
                // name, without pulling in later entries to replace them. The photo comes from
                // imageUrl at size w185.
                val cast = if (castArr != null) (0 until min(castArr.length(), 16)).mapNotNull { val person: JSONObject = castArr.getJSONObject(it); val id = person.optInt("id", 0); val name = person.optString("name"); if (id <= 0 || name.isEmpty()) null else CastMember(id, name, person.optString("character"), imageUrl(person.optNonBlank("profile_path"), "w185")) } else emptyList()
                // Only YouTube videos with a non-empty key count. The first Trailer wins and stops
                // the scan; otherwise the first Teaser or Clip is kept. For [Teaser A, Clip B,
                // Trailer C] the key is C, and for [Teaser A, Clip B] it is A.
                var trailerKey: String? = null
                val videos = item.optJSONObject("videos")?.optJSONArray("results")
                if (videos != null) {
                    var i = 0
                    while (i < videos.length()) {
                        val video = videos.getJSONObject(i)
                        if (video.optString("site") == "YouTube") {
                            val key = video.optString("key")
                            if (key.length > 0) {
                                val type = video.optString("type")
                                if (type == "Trailer") {
                                    trailerKey = video.optString("key")
                                    break
                                }
                                if (trailerKey == null && (type == "Teaser" || type == "Clip")) {
                                    trailerKey = video.optString("key")
                                }
                            }
                        }
                        i++
                    }
                }
                val similarArr = item.optJSONObject("similar")?.optJSONArray("results")
                // Similar items are parsed with this title's mediaType and dropped when they have
                // no poster.
                val similar = if (similarArr != null) (0 until similarArr.length()).map { similarItem -> parseMovie(similarArr.getJSONObject(similarItem), mediaType) }.filter { it.poster != null } else emptyList()
                val genres = item.optJSONArray("genres")?.let { genresArr -> (0 until genresArr.length()).map { index -> genresArr.getJSONObject(index).optString("name") }.filter { it.isNotEmpty() } } ?: emptyList()
                // For tv the first episode_run_time entry is used, or 0 when that array is missing
                // or empty. Other types read runtime, defaulting to 0.
                val runtime = if (isTv) item.optJSONArray("episode_run_time")?.takeIf { it.length() > 0 }?.optInt(0) ?: 0 else item.optInt("runtime", 0)
                val tagline = item.optNonBlank("tagline")
                // Prefers the first production country's non-blank name. If that array is missing
                // or empty, or the name is blank, it falls back to the first origin_country entry.
                val country = item.optJSONArray("production_countries")?.takeIf { it.length() > 0 }?.getJSONObject(0)?.optNonBlank("name") ?: item.optJSONArray("origin_country")?.takeIf { it.length() > 0 }?.optString(0)
                val budget = item.optLong("budget", 0L)
                val revenue = item.optLong("revenue", 0L)
                // tv uses networks when that array is non-empty and production_companies
                // otherwise; other types always use production_companies.
                val finance = if (isTv) item.optJSONArray("networks")?.takeIf { it.length() > 0 } ?: item.optJSONArray("production_companies") else item.optJSONArray("production_companies")
                // Only the first 3 entries are examined, and invalid ones are dropped rather than
                // replaced.
                val studios = if (finance != null) (0 until min(finance.length(), 3)).mapNotNull { finance.getJSONObject(it).let { studioObj -> val id = studioObj.optInt("id", 0); val name = studioObj.optString("name"); if (id <= 0 || name.isEmpty()) null else Studio(name, id, isTv) } } else emptyList()
                // Collects crew in order: for tv the creators, otherwise directors followed by
                // writers. Any person with a non-positive id or an empty name is left out.
                val animalArrayList = ArrayList<CastMember>()
                val credits = item.optJSONObject("credits")
                if (isTv) {
                    val createdBy = item.optJSONArray("created_by")
                    if (createdBy != null) {
                        var i = 0
                        while (i < createdBy.length()) {
                            val creator = createdBy.getJSONObject(i)
                            val id = creator.optInt("id", 0)
                            val name = creator.optString("name")
                            if (id > 0 && !name.isEmpty()) {
                                animalArrayList.add(CastMember(id, name, "Создатель", imageUrl(creator.optNonBlank("profile_path"), "w185")))
                            }
                            i++
                        }
                    }
                } else {
                    val crewArr = credits?.optJSONArray("crew")
                    if (crewArr != null) {
                        var t = 0
                        while (t < crewArr.length()) {
                            val member = crewArr.getJSONObject(t)
                            if (member.optString("job") == "Director") {
                                val id = member.optInt("id", 0)
                                val name = member.optString("name")
                                if (id > 0 && !name.isEmpty()) {
                                    animalArrayList.add(CastMember(id, name, "Режиссёр", imageUrl(member.optNonBlank("profile_path"), "w185")))
                                }
                            }
                            t += 1
                        }
                    }
                    // A writer's rank is the index of the job in this list, so Screenplay comes
                    // before Writer and Writer before Story. Jobs not listed are ignored.
                    val priority = listOf("Screenplay", "Writer", "Story")
                    if (crewArr != null) {
                        val caudalSpak = mutableListOf<Pair<Int, CastMember>>()
                        var i = 0
                        while (i < crewArr.length()) {
                            val member = crewArr.getJSONObject(i)
                            val index = priority.indexOf(member.optString("job"))
                            if (index >= 0) {
                                val id = member.optInt("id", 0)
                                val name = member.optString("name")
                                if (id > 0 && !name.isEmpty()) {
                                    caudalSpak.add(Pair(index, CastMember(id, name, "Сценарист", imageUrl(member.optNonBlank("profile_path"), "w185"))))
                                }
                            }
                            i++
                        }
                        // sortedBy is stable, so writers of equal rank keep their order from the
                        // crew array.
                        caudalSpak.sortedBy { it.first }.forEach { animalArrayList.add(it.second) }
                    }
                }
                // Checked before merging, because merging can rewrite a writer's label into a
                // combined one such as "Режиссёр, сценарист".
                val hasWriter = animalArrayList.any { it.character == "Сценарист" }
                // mutableMapOf keeps insertion order, so the merged crew keeps the order in which
                // each person first appeared.
                val mapOf = mutableMapOf<Int, CastMember>()
                animalArrayList.forEach { crewMember ->
                    val existing = mapOf[crewMember.id]
                    if (existing == null) {
                        mapOf[crewMember.id] = crewMember
                    } else {
                        // For a repeated id, the role labels are joined: parts are split on ", ",
                        // deduplicated in first-seen order, and all but the first are lowercased.
                        // A director who also wrote the screenplay becomes "Режиссёр, сценарист",
                        // and someone credited as both Screenplay and Writer keeps a single
                        // "Сценарист". The first entry's photo is kept unless it is null.
                        val canonicalPhase = mutableSetOf<String>()
                        existing.character.split(", ").filter { it.isNotBlank() }.forEach { canonicalPhase.add(it) }
                        crewMember.character.split(", ").filter { it.isNotBlank() }.forEach { canonicalPhase.add(it) }
                        val mergedJob = canonicalPhase.mapIndexed { index, s -> if (index == 0) s else s.lowercase(Locale.ROOT) }.joinToString(", ")
                        mapOf[crewMember.id] = CastMember(existing.id, existing.name, mergedJob, existing.photo ?: crewMember.photo)
                    }
                }
                val crew = mapOf.values.toList()
                // An empty crew gives an empty label. Otherwise tv always gets the creators label,
                // and other types get the combined label whenever any writer was found.
                val crewLabel = if (crew.isEmpty()) "" else if (isTv) "Создатели" else if (hasWriter) "Режиссёр и сценарист" else "Режиссёр"
                // tv entries carry a rating field directly, while other entries take the first
                // non-empty certification among their release_dates.
                val rDates = if (isTv) item.optJSONObject("content_ratings")?.optJSONArray("results") else item.optJSONObject("release_dates")?.optJSONArray("results")
                var rating: String? = null
                if (rDates != null) {
                    val ratingMap = mutableMapOf<String, String>()
                    for (rdi in 0 until rDates.length()) {
                        val entry = rDates.getJSONObject(rdi)
                        val code = entry.optString("iso_3166_1")
                        val best = if (isTv) entry.optString("rating") else {
                            val releaseArr = entry.optJSONArray("release_dates")
                            var c = ""
                            if (releaseArr != null) outer@ for (ri in 0 until releaseArr.length()) {
                                val cert = releaseArr.getJSONObject(ri).optString("certification")
                                if (!cert.isEmpty()) { c = cert; break@outer }
                            }
                            c
                        }
                        // rating first holds the first non-empty value in response order as a
                        // fallback. ratingMap keeps the last value seen for each country code.
                        if (best.isNotEmpty()) {
                            ratingMap[code] = best
                            if (rating == null) rating = best
                        }
                    }
                    // RU wins over US, which wins over the fallback. For DE "12" then US "PG-13",
                    // rating starts as "12" and ends as "PG-13".
                    val preferred = ratingMap["RU"] ?: ratingMap["US"]
                    if (preferred != null) rating = preferred
                }
                return ExtraInfo(castNames, trailerKey, similar, genres, runtime, tagline, country, cast, crew, crewLabel, budget, revenue, rating, studios)
            }
        }
    }
}

/** The key's string value, or null when it is missing, JSON null or empty. */
private fun JSONObject.optNonBlank(key: String): String? = TmdbApiKt.optNonBlank(this, key)
