package app.ui

/** Creates a profile on the server: POST /capi/profiles/create with its name, colour index and kids flag. */
class ProfileFetcher(
    private val name: String,
    private val color: String,
    private val kids: Boolean,
) {
    /** Blocking; returns the profiles as the server now holds them. */
    fun fetch(): ProfilesResult = ApiClient.parseProfiles(
        ApiClient.requestJson("POST", "/capi/profiles/create", mapOf("name" to name, "color" to color, "kids" to if (kids) "1" else "0"))
    )
}
