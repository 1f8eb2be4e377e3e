package app.ui

import kotlinx.coroutines.CoroutineScope

/**
 * A title's details for the player, by its type and id. Kind 5, the one the player starts, finds
 * the title's stream: the first source's address at the account's quality, else at its first one
 * (an episode: the first one's).
 */
class MediaDetailsTask(
    private val type: String,
    private val id: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> MediaDetailsTask.Details {

    /** What was found; [stream] is empty when the title has no source. */
    class Details(@JvmField val stream: String)

    override suspend fun invoke(scope: CoroutineScope): Details {
        val title = Title(id, type, "", null, null, null, null, null, null, null, emptyList<Any>(), null, null)
        val voice = ApiClient.fetchWithFilters(title, null, null).voices.firstOrNull() ?: return Details("")
        val url = voice.byQuality[ApiClient.settings?.quality] ?: voice.byQuality.values.firstOrNull() ?: return Details("")
        return Details(ApiClient.resolveUrl(url))
    }
}
