package app.ui

import cc.valrebex.tv.PlayerActivity

class PlayerInfoTask(
    val activity: PlayerActivity,
    val latitude: Double,
    val longitude: Double,
    val widthHint: Int,
    val heightHint: Int,
    val sourceId: String,
) {
    /**
     * Saves the activity's current media metadata together with the position, size hints and
     * source passed in.
     */
    suspend fun run() {
        SyncApi.saveProgress(
            activity,
            activity.tmdbId,
            activity.mediaType,
            activity.title,
            activity.poster,
            latitude,
            longitude,
            widthHint,
            heightHint,
            sourceId,
            activity.totalEpisodes,
        )
    }
}
