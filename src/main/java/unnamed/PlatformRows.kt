package unnamed

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.AlpacApi
import app.ui.TmdbApiKt
import app.ui.TmdbResults
import app.ui.Title
import cc.valrebex.tv.DetailsActivity
import cc.valrebex.tv.PlatformsActivity
import cc.valrebex.tv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One row of the platforms screen: its title, media type ("tv"/"movie") and order ("new"/"top"),
 * its views once built, and what it has of the selected platform's list: the titles fetched but not
 * shown yet ([pending]), the last page fetched and the list's page count.
 */
class Row(@JvmField val title: String, @JvmField val type: String, @JvmField val sort: String) {
    @JvmField var root: View? = null
    @JvmField var platformView: TextView? = null
    @JvmField var recycler: RecyclerView? = null
    @JvmField var adapter: RowAdapter? = null
    @JvmField var footer: ConcatenatedAdapter? = null
    @JvmField val pending = ArrayList<Title>()
    @JvmField var page = 0
    @JvmField var pages = 0
    @JvmField var loading = false

    fun recycler(): RecyclerView = recycler!!

    /** Whether "see all" has more to show. */
    fun hasMore(): Boolean = pending.isNotEmpty() || page < pages

    /** Shows the first titles of a platform's first page and holds back the rest for "see all". */
    fun show(titles: List<Title>, pageCount: Int) {
        val adapter = adapter!!
        page = 1
        pages = pageCount
        pending.clear()
        pending.addAll(titles.drop(SHOWN))
        adapter.items.clear()
        adapter.items.addAll(titles.take(SHOWN))
        adapter.notifyDataSetChanged()
        footer?.notifyDataSetChanged()
    }

    /** The titles a row shows before "see all". */
    companion object {
        const val SHOWN = 8
    }
}

/** A list whose item views the binder makes and fills: a platform row's posters, the guide's channel rows. */
class RowAdapter(items: List<*>?, @JvmField val binder: ItemBinder) : AdapterItem() {
    @JvmField val items = ArrayList<Any?>(items.orEmpty())

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = binder.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = binder.bind(holder as ViewHolder, items[position], position)
}

/**
 * Makes and fills the item views of a [RowAdapter]: kind 16 a title's poster card that opens its
 * details (owner: the screen), kind 0 a channel row of the programme guide (owner: its [LayoutCallback]).
 */
class ItemBinder(private val kind: Int, private val owner: Any) {
    fun create(parent: ViewGroup): ViewHolder {
        if (kind != 16) return (owner as LayoutCallback).createRow(parent)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_poster, parent, false)
        AlpacApi.applyFocusStyle(view)
        return ViewHolder(view)
    }

    fun bind(holder: ViewHolder, item: Any?, position: Int) {
        if (kind != 16) return (owner as LayoutCallback).bindRow(holder as RowHolder, item as Channel, position)
        val title = item as Title
        val view = holder.itemView
        val poster = view.findViewById<ImageView>(R.id.poster)
        val request = ImageRequestBuilder(poster.context)
        request.data = title.poster
        request.target(poster)
        Coil.imageLoader(poster.context).enqueue(request.build())
        view.findViewById<TextView>(R.id.card_title).apply { text = title.title; visibility = View.VISIBLE }
        view.findViewById<TextView>(R.id.rating).text = title.rating?.takeIf { it > 0 }?.let { String.format("★ %.1f", it) } ?: ""
        view.findViewById<TextView>(R.id.year).text = title.year ?: ""
        view.setOnClickListener {
            val activity = owner as PlatformsActivity
            activity.startActivity(Intent(activity, DetailsActivity::class.java).putExtra("id", title.id).putExtra("type", title.type))
        }
    }
}

/**
 * "See all" of a row (its button and the tile at its end): shows the titles the row holds back, or
 * fetches the next page of the selected platform's list.
 */
class RowLoader(private val activity: PlatformsActivity, private val kind: Int, @JvmField val row: Row) : () -> Unit {
    override fun invoke() {
        val adapter = row.adapter ?: return
        if (row.pending.isNotEmpty()) {
            val start = adapter.items.size
            adapter.items.addAll(row.pending)
            adapter.notifyItemRangeInserted(start, row.pending.size)
            row.pending.clear()
            row.footer?.notifyDataSetChanged()
            return
        }
        if (row.loading || row.page >= row.pages) return
        row.loading = true
        val token = activity.requestId
        val platform = activity.selected
        MathUtils.scopeOf(activity).launch {
            val next = runCatching { LoadPlatformJob.page(platform, row, row.page + 1) }.getOrNull()
            row.loading = false
            // A later pick of a platform owns the row now.
            if (next == null || token != activity.requestId) return@launch
            row.page++
            val start = adapter.items.size
            adapter.items.addAll(next.first)
            adapter.notifyItemRangeInserted(start, next.first.size)
            row.footer?.notifyDataSetChanged()
        }
    }
}

/** The click of a row's "see all" button (kind 4): runs its loader. */
class RowButtonListener(private val kind: Int, private val loader: RowLoader) : View.OnClickListener {
    override fun onClick(v: View?) = loader()
}

/** The tile at a row's end while "see all" has more to show: one "more" button that runs the loader. */
class ConcatenatedAdapter(private val loader: RowLoader) : AdapterItem() {
    init {
        loader.row.footer = this
    }

    override fun getItemCount() = if (loader.row.hasMore() && loader.row.adapter?.items?.isNotEmpty() == true) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        val button = Button(parent.context)
        button.text = "Ещё"
        button.gravity = Gravity.CENTER
        button.layoutParams = ViewGroup.LayoutParams((120 * density).toInt(), (252 * density).toInt())
        AlpacApi.applyFocusStyle(button)
        button.setOnClickListener { loader() }
        return ViewHolder(button)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}

/**
 * Loads the four rows of a platform ([token] is the screen's request id of this pick): the movie-DB
 * discover lists of its provider. Rows without titles hide; with none at all the status says so.
 */
class LoadPlatformJob(
    private val activity: PlatformsActivity, private val token: Int, private val platform: Platform, continuation: Any?, mask: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val rows = activity.rows.map { it as Row }
        val pages = runCatching { coroutineScope { rows.map { async { page(platform, it, 1) } }.awaitAll() } }.getOrNull()
        // A later pick of a platform owns the screen.
        if (token != activity.requestId) return
        activity.loaded = false
        activity.rowsBox.alpha = 1f
        var shown = false
        rows.forEachIndexed { i, row ->
            val titles = pages?.get(i)?.first.orEmpty()
            row.show(titles, pages?.get(i)?.second ?: 0)
            row.platformView?.text = platform.title
            row.root?.visibility = if (titles.isEmpty()) View.GONE else View.VISIBLE
            shown = shown || titles.isNotEmpty()
        }
        activity.rowsMode = shown
        activity.statusView.text = when {
            pages == null -> "Не удалось загрузить подборки «${platform.title}»"
            else -> "На «${platform.title}» пока нет фильмов и сериалов"
        }
        activity.statusView.visibility = if (shown) View.GONE else View.VISIBLE
        if (shown) {
            val scroll = PendingScroll(activity)
            activity.pendingScroll = scroll
            activity.handler.post(scroll)
        }
    }

    companion object {
        /**
         * One page of a row's list on the platform: the movie-DB discover call filtered by the
         * platform's provider ("new": out by today, newest first; "top": most popular first), as
         * titles and the list's page count.
         */
        suspend fun page(platform: Platform, row: Row, page: Int): Pair<List<Title>, Int> = withContext(Dispatchers.IO) {
            val dateKey = if (row.type == "tv") "first_air_date" else "primary_release_date"
            val query = linkedMapOf<Any?, Any?>("with_watch_providers" to platform.id, "watch_region" to "RU")
            if (row.sort == "new") {
                query["sort_by"] = "$dateKey.desc"
                query["$dateKey.lte"] = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
            } else {
                query["sort_by"] = "popularity.desc"
            }
            if (page > 1) query["page"] = page.toString()
            val json = TmdbApiKt.getJson("/discover/${row.type}", query)
            TmdbResults.parse(json, row.type) to json.optInt("total_pages", 1)
        }
    }
}

/** After a platform's rows load: each row starts again from its first title. */
class PendingScroll(private val activity: PlatformsActivity) : Runnable {
    override fun run() {
        activity.pendingScroll = null
        for (row in activity.rows) (row as Row).recycler?.scrollToPosition(0)
    }
}
