/*
 * Loads search result pages in one of two modes, set by the constructor used. Mode 0 fetches page
 * 1 while holding a shared mutex, so loaders that share the mutex run one at a time. Mode 1
 * fetches the next page for a row, updates the paging flags, merges the new titles into the rail
 * named by the query and redraws the rails.
 */
package app.ui

import cc.valrebex.tv.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SearchResultsLoader private constructor(
    private val mode: Int,
    private val target: Any?,
    private val value: Any?,
    private val source: Any?,
    private val callback: Any?,
) : suspend (CoroutineScope) -> Any? {
    constructor(mutex: Mutex, fetch: suspend (Int) -> List<Any>) : this(0, null, mutex, null, fetch)
    /** Mode 1, launched as `SearchResultsLoader(flags, activity, spec, rowKey, null)`; the `null` stands where a continuation was. */
    constructor(flags: FlagsState, activity: MainActivity, pair: Pair<*, *>, query: String, continuation: Any?) : this(1, flags, activity, pair, query)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (mode) {
        0 -> loadSources()
        else -> appendResults()
    }

    suspend fun loadSources(): List<Any> {
        val mutex = value as Mutex
        val fetch = callback as suspend (Int) -> List<Any>
        return mutex.withLock {
            // Any exception thrown by fetch gives an empty list instead of propagating.
            runCatching { fetch(1) }.getOrNull() ?: emptyList()
        }
    }

    suspend fun appendResults() {
        val flags = target as FlagsState
        val activity = value as MainActivity
        val fetch = (source as Pair<*, *>).second as suspend (Int) -> List<Title>
        val newItems = runCatching { fetch(flags.page + 1) }.getOrNull() ?: emptyList()
        flags.loading = false
        // For example, with page 2 the loader requests page 3. An empty or failed result sets
        // endReached and leaves page at 2, while a non-empty result raises page to 3.
        if (newItems.isEmpty()) {
            flags.endReached = true
            return
        }
        flags.page += 1
        val category = callback as String
        // Appends the new page to the matching row, skipping items already present (keyed by type:id).
        val items = (activity.tmdbRails as List<Rail>).map { item ->
            if (item.name == category) {
                val seen = (item.items as List<Title>).map { "${it.type}:${it.id}" }.toHashSet()
                // The call seen.add returns false for a key that is already present, so titles
                // repeated within the new page are dropped as well as those already in the rail.
                val additions = newItems.filter { seen.add("${it.type}:${it.id}") }
                Rail(category, item.items + additions)
            } else {
                item
            }
        }
        activity.tmdbRails = items
        activity.updateRails()
    }
}
