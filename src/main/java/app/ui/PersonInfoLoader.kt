/*
 * Loads one person's details off the main thread and fills a person screen with them. The loader
 * is itself a suspending function of a coroutine scope, so invoking it just runs load. That fetch
 * runs on the IO dispatcher, then back in the caller's context it sets the name, role and
 * birth-year line, biography, photo and a grid of filtered works. If the fetch fails or returns
 * null, only the works-count view changes, to an error message.
 */
package app.ui

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.valrebex.tv.PersonActivity
import cc.valrebex.tv.R
import coil.load
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Views are written after the fetch returns, so the loader must be invoked from a coroutine
 * allowed to touch them, such as one on the main thread.
 */
class PersonInfoLoader(
    private val worksCountView: TextView,
    private val activity: PersonActivity,
    private val bioView: TextView,
    private val worksList: RecyclerView,
    private val personId: Int,
    private val photoView: ImageView
) : suspend (CoroutineScope) -> Unit {

    /** The form PersonActivity builds, with the null it passes for a continuation. */
    constructor(
        worksCountView: TextView, activity: PersonActivity, bioView: TextView, worksList: RecyclerView,
        personId: Int, photoView: ImageView, continuation: Any?,
    ) : this(worksCountView, activity, bioView, worksList, personId, photoView)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val highRes = TmdbApiKt.highResEnabled
        
        // Any failure while loading is treated as "no data"
        val data = try {
            withContext(Dispatchers.IO) {
                app.ui.MediaDataLoader.loadPersonDetails(personId)
            }
        } catch (e: Throwable) {
            null
        }

        if (data == null) {
            worksCountView.text = "Не удалось загрузить"
            return
        }

        val name = data.name
        val known = data.knownFor
        val bio = data.biography
        val filmography = data.filmography
        val imageUrl = data.photo
        
        val activity = activity
        val title = activity.findViewById<TextView>(R.id.p_name)
        title.text = name
        
        val meta = activity.findViewById<TextView>(R.id.p_meta)
        // Four known department names map to Russian job titles; any other non-empty value is
        // shown as is, and an empty one drops the role.
        val role = when (known) {
            "Acting" -> "Актёр"
            "Directing" -> "Режиссёр"
            "Writing" -> "Сценарист"
            "Production" -> "Продюсер"
            else -> if (known.isEmpty()) null else known
        }
        
        // Keeps the first four characters as the year, e.g. "1974-08-17" gives "род. 1974"; a null
        // or shorter value is dropped, and if both parts drop the line is empty.
        val birthday = data.birthday?.takeIf { it.length >= 4 }?.take(4)?.let { "род. $it" }
        meta.text = listOfNotNull(role, birthday).joinToString("   ·   ")
        
        bioView.text = bio.ifEmpty { "Биография недоступна" }
        
        imageUrl?.let { photoView.load(it) { crossfade(true) } }
        
        // The grid and the count below both use this filtered list, not the raw filmography.
        val filtered = GenreFilter.filterItems(filmography)
        val adapter = PosterAdapter(null, ActionCallback(activity, 1))
        adapter.useGrid = true
        adapter.updateItems(filtered)
        worksList.adapter = adapter
        
        val current = filtered
        // When filtering leaves nothing, the label says so instead of showing "Работ: 0".
        worksCountView.text = if (current.isEmpty()) "Нет работ с постерами" else "Работ: ${current.size}"
    }
}
