package app.ui

import cc.valrebex.tv.CatalogActivity

// ── постраничное добавление плиток ──
internal suspend fun CatalogActivity.PageLoader(page: Int, gen: Int) {
    val result = try {
        val catalog = if (category=="movies") "movie" else "tv"
        val gmap = buildGenreMap(catalog)
        fetchApi(page, catalog, gmap)
    } catch (t: Throwable) { emptyList<Title>() }
    // A reply for an older generation is dropped, so it cannot append to a list that has since
    // been reset.
    if (gen != currentGeneration) return
    loading = false
    currentPage = page
    if (result.isEmpty()) {
        endReached = true
        setStatus(if (allItems.isEmpty()) "Ничего не найдено" else "")
        return
    }
    // плейсхолдер-кадры (без постера) не показываем
    val valid = GenreFilter.filterItems(result).filter { it.poster != null && seenKeys.add(it.type + ":" + it.id) }
    allItems.addAll(valid)
    adapter.updateItems(ArrayList(allItems))
    setStatus("")
    // Если страница вся из мусорных — сразу грузим следующую (но не бесконечно)
    if (valid.isEmpty() && currentPage < 20) loadMore()
}
