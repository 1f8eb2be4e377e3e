/*
 * Runs one of two background actions for a Title on the IO dispatcher, chosen by kind, and returns
 * Unit either way. Kind 0 hands the title's id and type to runBody as a RemoteFetch; any other
 * kind calls DownloadHelper.dummy.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeasonRefresher(private val kind: Int, private val season: Title) : suspend (CoroutineScope) -> Any {

    /** The form the profile screen's history and favourites lists build (title, null, kind). */
    constructor(season: Title, continuation: Any?, kind: Int) : this(kind, season)

    /**
     * The scope argument is ignored; both entry points do the same work.
     */
    override suspend fun invoke(scope: CoroutineScope): Any = invoke()

    suspend fun invoke(): Any {
        when (kind) {
            0 -> {
                val id = season.id
                val type = season.type
                withContext(Dispatchers.IO) {
                    runBody<Any?>(RemoteFetch(id, type, null))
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
