/*
 * Adapter for a vertical list that mixes three kinds of rows held in the public items list: a
 * large hero banner for one movie, a titled horizontal rail of cards, and a grey placeholder
 * skeleton. getItemViewType turns each item into a view type (0, 1 or 2), and onCreateViewHolder
 * and onBindViewHolder branch on the same codes. All rails share one RecycledViewPool, so card
 * views from one rail can be reused in another. Callers fill items themselves, and redrawIfChanged
 * forces a full rebuild when ApiClient.lastStatusCode moves on.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.valrebex.tv.R
import coil.load

internal class HeroRailAdapter(
    private val onRailAction: NavigationHandler,
    private val onPlay: NavigationHandler,
    private val onMore: NavigationHandler,
    @JvmField val onInfo: NavigationHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField val items = ArrayList<ListItem>()
    private val viewPool = RecyclerView.RecycledViewPool()

    companion object {
        /** The payload of a row whose content changed (MainActivity.updateRails). */
        @JvmField val changePayload = Any()

        // Builds one placeholder block whose width, height and corner are given in dp and scaled
        // by density, so with density 2 a 168 by 252 card becomes 336 by 504 px, with a 14 dp
        // right margin to keep neighbours apart.
        private fun createSkeletonCard(context: Context, density: Float, width: Int, height: Int, corner: Int): View {
            return View(context).apply {
                background = GradientDrawable().apply {
                    setColor(0xFF1D212C.toInt())
                    cornerRadius = (corner * density).toInt().toFloat()
                }
                layoutParams = ViewGroup.MarginLayoutParams((width * density).toInt(), (height * density).toInt()).apply {
                    rightMargin = (14 * density).toInt()
                }
            }
        }
    }

    init {
        // RecyclerView only accepts this while no observer is registered, so it has to run here
        // before the adapter is attached to a list.
        setHasStableIds(true)
    }

    /** The account and settings revision (ApiClient.lastStatusCode) the cards were drawn at. */
    private var drawnRevision = ApiClient.lastStatusCode

    /**
     * After a change of the settings the cards show (titles, size) the rows and their cards are
     * made and bound again, so that they read the settings as they are now.
     */
    fun redrawIfChanged(list: RecyclerView) {
        if (drawnRevision == ApiClient.lastStatusCode) return
        drawnRevision = ApiClient.lastStatusCode
        // Emptying the shared pool stops old rail cards, drawn with the previous settings, from
        // being reused.
        viewPool.clear()
        // Setting the same adapter again makes the list throw away its current row views and
        // create and bind every row anew.
        list.adapter = this
    }

    /**
     * Ids come from each item, so they must stay unique and unchanged for the same content, or
     * change animations mix rows up.
     */
    override fun getItemId(position: Int): Long = items[position].stableId()

    /**
     * The codes must match onCreateViewHolder, which treats 0 as the hero, 2 as a skeleton and
     * anything else as a rail.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is HeroItem -> 0
            is Rail -> 1
            is Skeleton -> 2
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HeroItem -> {
                val h = (holder as CardViewHolder2).itemView
                val movie = item.item
                val bg = h.findViewById<ImageView>(R.id.hero_bg)!!
                // The backdrop is preferred and the poster is used only when there is no backdrop.
                bg.load(movie.backdrop ?: movie.poster) { crossfade(true) }
                h.findViewById<TextView>(R.id.hero_title)!!.text = movie.title
                // A missing, zero or negative rating is left out; 7.84 becomes "IMDb 7.8", with
                // the decimal sign of the default locale.
                val rating = movie.rating?.takeIf { it > 0.0 }?.let { String.format("IMDb %.1f", it) }
                // Missing parts are dropped before joining, so a 2019 series without a rating
                // shows "2019   ·   Сериал".
                h.findViewById<TextView>(R.id.hero_meta)!!.text = listOfNotNull(
                    movie.year,
                    rating,
                    if (movie.type == "tv") "Сериал" else "Фильм",
                ).joinToString("   ·   ")
                h.findViewById<TextView>(R.id.hero_syn)!!.text = movie.overview ?: ""

                val metrics = h.resources.displayMetrics
                // The text block is measured at full screen width with no height limit to learn
                // how tall it wants to be.
                h.findViewById<View>(R.id.hero_content)!!.measure(
                    View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
                val extraPadding = (118 * metrics.density).toInt()
                val contentHeight = h.findViewById<View>(R.id.hero_content)!!.measuredHeight
                // With density 2, 400 px of content and a 1080 px screen, this is max(400 + 236,
                // 453) = 636 px.
                val totalHeight = maxOf(contentHeight + extraPadding, (metrics.heightPixels * 0.42f).toInt())
                val params = h.layoutParams
                params.height = totalHeight
                h.layoutParams = params

                // The background box is optional in the layout; when present it gets the same
                // height, so the image fills the whole row.
                h.findViewById<View?>(R.id.hero_bg_box)?.let { box ->
                    val boxParams = box.layoutParams
                    boxParams.height = totalHeight
                    box.layoutParams = boxParams
                }

                val playBtn = h.findViewById<Button>(R.id.hero_play)!!
                val moreBtn = h.findViewById<Button>(R.id.hero_more)!!
                // Listeners are set again on each bind because a recycled holder may have shown
                // another movie before.
                playBtn.setOnClickListener(ActionClickListener(onPlay, movie, 0))
                moreBtn.setOnClickListener(ActionClickListener(onMore, movie, 1))
                playBtn.onFocusChangeListener = FocusScaleListener(1)
                moreBtn.onFocusChangeListener = FocusScaleListener(1)
            }

            is Rail -> {
                val h = holder as RailViewHolder2
                // A new action is made on each bind for the current rail item and handed to the
                // inner adapter as its load-more listener.
                val action = RailAction(this@HeroRailAdapter, 1, item)
                h.title.text = item.name
                val rail = h.adapter
                rail.loadMoreListener = action
                rail.updateItems(item.items)
            }

            is Skeleton -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            return CardViewHolder2(inflater.inflate(R.layout.row_hero, parent, false))
        }

        if (viewType != 2) {
            // Rails get the shared pool and the rail action given to this adapter.
            return RailViewHolder2(inflater.inflate(R.layout.row_rail, parent, false), viewPool, onRailAction)
        }

        // Skeleton rows are built in code: a 180 by 20 dp title bar above a row of seven 168 by
        // 252 dp cards, full width and wrapping their height.
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((48 * density).toInt(), (18 * density).toInt(), 0, (10 * density).toInt())
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            clipChildren = false
        }
        root.addView(
            createSkeletonCard(context, density, 180, 20, 6).apply {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = (12 * density).toInt()
            },
        )
        val cards = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        repeat(7) {
            cards.addView(createSkeletonCard(context, density, 168, 252, 14))
        }
        root.addView(cards)
        // The row starts faded; outside lite mode it fades in over 700 ms, and in lite mode it
        // stays at 0.55.
        root.alpha = 0.55f
        if (LiteMode.isNotLiteMode()) {
            root.animate().alpha(1f).setDuration(700L).withEndAction(DelayedAction(root, 1)).start()
        }
        return ItemViewHolder(root)
    }
}
