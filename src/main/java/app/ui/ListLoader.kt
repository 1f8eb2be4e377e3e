/*
 * Builds the extra collection rails for the main screen. It fetches the collection list on the IO
 * dispatcher, drops Cub or Trakt entries the flags exclude, then fetches each collection's items
 * one at a time. After each non-empty collection, the growing rail list is pushed to the activity,
 * so rails appear one by one.
 */
package app.ui

import cc.valrebex.tv.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ============================================================
// Загрузка списков коллекций (Trakt/Cub)
// ============================================================
class ListLoader(
    private val activity: MainActivity,
    private val includeCub: Boolean,
    private val includeTrakt: Boolean,
) {
    suspend fun load() {
        // A failed list fetch gives an empty list, and nothing is shown.
        val collections = runCatching { withContext(Dispatchers.IO) { ApiClient.fetchCollections() } }
            .getOrElse { emptyList() }
        // Ids with neither prefix are always kept.
        val filtered = collections.filter { c ->
            when {
                c.collectionId.startsWith("cub:") -> includeCub
                c.collectionId.startsWith("trakt:") -> includeTrakt
                else -> true
            }
        }
        // Lite mode keeps the first 3 collections; otherwise all are kept.
        val limited = filtered.take(if (LiteMode.getCachedLiteMode()) 3 else filtered.size)
        val rails = mutableListOf<app.ui.Rail>()
        for (payload in limited) {
            // A failure here skips only this collection, and the loop goes on.
            val items = runCatching {
                withContext(Dispatchers.IO) {
                    ApiClient.fetchCollection(payload.collectionId)
                }
            }.getOrElse { emptyList() }
            // Each rail holds at most 10 items in lite mode, otherwise 20.
            val limitedItems = items.take(if (LiteMode.getCachedLiteMode()) 10 else 20)
            if (limitedItems.isNotEmpty()) {
                rails.add(app.ui.Rail(payload.title, limitedItems))
                // A fresh copy replaces extraRails each time, so the activity never holds the list
                // this loop keeps adding to.
                activity.extraRails = rails.toList()
                activity.updateRails()
            }
        }
    }
}
