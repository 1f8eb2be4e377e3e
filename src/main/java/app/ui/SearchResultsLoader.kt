package app.ui

import android.graphics.Bitmap
import cc.valrebex.tv.MainActivity
import coil.ComponentRegistry
import coil.EventListener
import coil.intercept.RealInterceptorChain
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The meaning of the fields depends on mode, and each constructor fills them in its own order.
 */
class SearchResultsLoader private constructor(
    private val mode: Int,
    private val target: Any?,
    private val value: Any?,
    private val source: Any?,
    private val callback: Any?,
    private val bitmap: Bitmap?,
) : suspend (CoroutineScope) -> Any? {
    constructor(mutex: Mutex, fetch: suspend (Int) -> List<Any>) : this(0, null, mutex, null, fetch, null)
    constructor(flags: FlagsState, activity: MainActivity, pair: Pair<*, *>, query: String) : this(1, flags, activity, pair, query, null)
    constructor(request: ImageRequest, components: ComponentRegistry, size: Size, eventListener: EventListener, bitmap: Bitmap?) :
        this(2, request, components, size, eventListener, bitmap)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (mode) {
        0 -> loadSources()
        1 -> appendResults()
        else -> runInterceptors()
    }

    suspend fun loadSources(): List<Any> {
        val mutex = value as Mutex
        val fetch = callback as suspend (Int) -> List<Any>
        return mutex.withLock {
            // Fetching under the mutex keeps concurrent calls from overlapping. A failed fetch
            // returns an empty list instead of throwing.
            runCatching { fetch(1) }.getOrNull() ?: emptyList()
        }
    }

    suspend fun appendResults() {
        val flags = target as FlagsState
        val activity = value as MainActivity
        val fetch = (source as Pair<*, *>).second as suspend (Int) -> List<MediaItem>
        // A failed fetch counts as an empty page, so an error also sets endReached.
        val newItems = runCatching { fetch(flags.page + 1) }.getOrNull() ?: emptyList()
        // Loading is cleared before the early return so both paths reset it.
        flags.loading = false
        if (newItems.isEmpty()) {
            flags.endReached = true
            return
        }
        // The page advances only when items arrived, even if no row title matches the category.
        flags.page += 1
        val category = callback as String
        // Appends the new page to the matching row, skipping items already present (keyed by type:id).
        val items = activity.rows.map { item ->
            if (item.title == category) {
                val seen = item.items.map { "${it.mediaType}:${it.id}" }.toHashSet()
                // seen.add returns false for keys already added, so duplicates inside the new page
                // are dropped too.
                val additions = newItems.filter { seen.add("${it.mediaType}:${it.id}") }
                ContentRow(category, item.items + additions)
            } else {
                item
            }
        }
        activity.rows = items
        activity.renderRows()
    }

    suspend fun runInterceptors(): ImageResult {
        val request = target as ImageRequest
        // Index 0 starts the chain at the first registered interceptor, and the request serves as
        // both the initial and the current request.
        val chain = RealInterceptorChain(
            request,
            (value as ComponentRegistry).interceptors,
            0,
            request,
            source as Size,
            callback as EventListener,
            bitmap != null,
        )
        return chain.proceed(request)
    }
}
