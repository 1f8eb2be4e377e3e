package app.ui

import cc.valrebex.tv.MyContentActivity
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One of the active profile's lists as titles: 3 history, 2 favourites, 0 bookmarks (the
 * ApiSuspendLambda kinds). A history entry of a series shows the episode it stopped at.
 */
suspend fun libraryTitles(kind: Int): List<Title> {
    val items = withContext(Dispatchers.IO) { runBody<List<Any>>(ApiSuspendLambda(2, null, kind)) }
    return items.map { item ->
        if (item !is HistoryEntry) item as Title
        else Title(
            item.tmdbId, item.type, item.title, null, item.poster, null, null, null, null,
            item.progress.takeIf { it > 0.0 }, emptyList<Any>(), null,
            if (item.type == "tv" && item.season > 0 && item.episode > 0) "S${item.season} · E${item.episode}" else null,
        )
    }
}

/** My content (AsyncTasks kind 5): history, favourites and bookmarks, each drawn by addSection. */
suspend fun loadMyContent(activity: MyContentActivity) {
    val sections = listOf(
        Triple("История", 3, "Здесь появится то, что вы начали смотреть."),
        Triple("Избранное", 2, "В избранном пока пусто — добавьте фильм или сериал на его карточке."),
        Triple("Закладки", 0, "Закладок пока нет."),
    )
    val lists = try {
        sections.map { libraryTitles(it.second) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        activity.showLoading(false)
        // A signed-out account gets 401 from the library endpoints.
        val text = if (e is IOException && e.message.orEmpty().startsWith("HTTP 401")) "Войдите в аккаунт, чтобы видеть свои списки."
        else "Не удалось загрузить списки. Проверьте связь с сервером."
        MyContentActivity.addSection(activity, "Моё недоступно", emptyList<Any>(), text)
        return
    }
    activity.showLoading(false)
    for ((index, section) in sections.withIndex()) {
        MyContentActivity.addSection(activity, section.first, lists[index], section.third)
    }
}
