package app.ui

/**
 * The title's details as loadDetails (DetailsLoader2.kt) draws them: DetailsLoader stage 6
 * fetches them into an ExtraInfo; the properties below give its fields the names loadDetails
 * reads.
 */
object TmdbService {
    /** itemType 1 is a series, anything else a movie. */
    suspend fun getDetailsInfo(mediaId: String, itemType: Int): ExtraInfo =
        runBody(DetailsLoader(if (itemType == 1) "tv" else "movie", mediaId.toInt(), null, 6))
}

val ExtraInfo.actors: List<CastMember> get() = castItems
val ExtraInfo.crew: List<CastMember> get() = crewItems
val ExtraInfo.crewLabel: String get() = crewHeading
val ExtraInfo.castNames: List<String> get() = cast
val ExtraInfo.trailerUrl: String? get() = trailerKey

/** The last part of the genre line: this version's details carry the country there. */
val ExtraInfo.year: String? get() = country

val CastMember.photoUrl: String? get() = photo
val CastMember.role: String get() = character
val Title.posterUrl: String? get() = poster
