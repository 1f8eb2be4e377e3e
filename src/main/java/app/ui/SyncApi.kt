package app.ui

import android.content.Context
import android.support.v4.media.session.c_2
import cc.valrebex.tv.MainActivity
import cc.valrebex.tv.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Watch-progress sync with the server's history (`/capi/history`), and the account state. */
object SyncApi {
    /**
     * Saves one history entry (POST /capi/history): progress 0..1, position in seconds, and the
     * watched episodes ("season:episode"), empty while unwatched. Failures are returned, not thrown.
     */
    @JvmStatic
    suspend fun saveProgress(
        context: Context, tmdbId: Int, type: String, title: String, poster: String?,
        progress: Double, position: Double, season: Int, episode: Int, watched: String, totalEpisodes: Int,
    ): Any? = withContext(
        Dispatchers.IO,
        @Suppress("UNCHECKED_CAST")
        (HistorySync(tmdbId, type, title, poster, progress, position, season, episode, watched, totalEpisodes, null)
            as suspend CoroutineScope.() -> Any?),
    )

    /**
     * The player's report of an episode seen: the episode joins the title's stored watched list (its
     * history entry), as the details screen's seen mark writes it; alone when none is stored.
     */
    @JvmStatic
    suspend fun reportWatched(player: PlayerActivity, progress: Double, position: Double, season: Int, episode: Int, key: String) {
        val stored = runCatching {
            ApiClient.fetchStatus().firstOrNull { it.tmdbId == player.tmdbId && it.type == player.mediaType }
        }.getOrElse { return }
        val watched = (stored?.watched ?: "").split(',').filter { it.isNotBlank() }.toMutableList()
        if (key !in watched) watched.add(key)
        PlayerInfoTask(player, progress, position, season, episode, watched.joinToString(",")).run()
    }

    /**
     * With a session token: loads the account's profiles (the active one sets the content filter)
     * and its settings (which sources the home screen shows), then the home screen applies them:
     * its rails are merged again and the profile picker may open. Without a token nothing loads.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun sync(activity: MainActivity) {
        if (c_2.a_3.isEmpty()) return
        val profiles = withContext(Dispatchers.IO) {
            (ApiSuspendLambda(2, null, 5) as suspend (CoroutineScope) -> Any?).invoke(this)
        } as ProfilesResult
        ApiClient.applyProfiles(activity, profiles)
        val settings = withContext(Dispatchers.IO) {
            (ApiSuspendLambda(2, null, 6) as suspend (CoroutineScope) -> Any?).invoke(this)
        } as AccountSettings
        activity.enabledSources = ProviderFilter.parseProviders(settings.collections)
        activity.updateRails()
        activity.openProfilePicker()
    }
}
