package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeasonRefresher(private val kind: Int, private val season: MediaItem) {

    /**
     * Kind 0 fetches by the item's id and type; every other kind goes to DownloadHelper.dummy.
     * Both run on IO and return Unit.
     */
    suspend fun invoke(): Any {
        when (kind) {
            0 -> {
                val id = season.id
                val type = season.type
                withContext(Dispatchers.IO) {
                    RemoteFetch(id, type, null).invoke()
                }
                return Unit
            }
            else -> {
                withContext(Dispatchers.IO) {
                    DownloadHelper.dummy(season)
                }
                return Unit
            }
        }
    }
}
