package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.valrebex.tv.HomeTopBarLayout
import cc.valrebex.tv.R
import coil.load
import kotlin.math.roundToInt

/** Picture addresses: a full address stays as it is, a movie-DB path goes under the feed's image base at a size. */
object ImageUrls {
    fun build(base: String?, path: String?, size: String): String? = when {
        path.isNullOrEmpty() -> null
        path.startsWith("http://") || path.startsWith("https://") || base == null -> path
        else -> "$base/$size$path"
    }

    fun backdropSize(): String = "w1280"
}

enum class ScrimStyle { HERO }

/** The shade over the hero's backdrop: dark at the text's side, clear at the other. */
class ScrimDrawable(style: ScrimStyle) :
    GradientDrawable(Orientation.LEFT_RIGHT, intArrayOf(0xF20E1118.toInt(), 0x990E1118.toInt(), 0x000E1118))

/** The shade under the top bar. */
class TopScrimDrawable(@Suppress("UNUSED_PARAMETER") mask: Int) :
    GradientDrawable(Orientation.TOP_BOTTOM, intArrayOf(0xCC0E1118.toInt(), 0x000E1118))

/** How a card of the rows looks: a picture with the title under a shade; wide cards for what plays or opens a query. */
object TileCards {
    fun wide(tile: HomeTile) = tile is ContinueTile || tile is LiveTile || tile is AirTile || tile is ExploreTile

    fun create(context: Context, wide: Boolean): FrameLayout {
        val density = context.resources.displayMetrics.density
        val card = FrameLayout(context)
        card.layoutParams = ViewGroup.MarginLayoutParams(((if (wide) 192 else 120) * density).roundToInt(), ((if (wide) 108 else 180) * density).roundToInt())
            .apply { marginEnd = (14 * density).roundToInt() }
        card.background = Drawables.roundRect(8 * density, 0xFF1D212C.toInt())
        card.isFocusable = true
        card.isClickable = true
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        card.addView(image, FrameLayout.LayoutParams(-1, -1))
        val title = TextView(context)
        title.setTextColor(-1)
        title.textSize = 13f
        title.maxLines = 2
        title.setPadding((8 * density).toInt(), (4 * density).toInt(), (8 * density).toInt(), (6 * density).toInt())
        title.setBackgroundColor(0xB30E1118.toInt())
        card.addView(title, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        Ui.applyFocusEffect(card)
        return card
    }

    fun bind(card: View, tile: HomeTile, imageBase: String?) {
        val image = (card as ViewGroup).getChildAt(0) as ImageView
        val title = card.getChildAt(1) as TextView
        val wide = wide(tile)
        val (text, picture) = when (tile) {
            is ContinueTile -> tile.item.title + (tile.item.stats?.let { " · $it" } ?: "") to (tile.item.backdrop ?: tile.item.poster)
            is SeriesTile -> tile.item.title to tile.item.poster
            is LiveTile -> tile.item.title to (if (wide) tile.item.backdrop ?: tile.item.poster else tile.item.poster)
            is PopularTile -> tile.item.title to tile.item.poster
            is PosterTile -> tile.item.title to tile.item.poster
            is AirTile -> tile.entry.channel.title() + "\n" + tile.entry.nowTitle to null
            is ExploreTile -> tile.query.title to null
        }
        title.text = text
        card.contentDescription = text
        val url = ImageUrls.build(imageBase, picture, if (wide) "w780" else "w342")
        if (tile is AirTile) Screens.bindChannel(image, TextView(card.context), tile.entry.channel)
        else if (url != null) image.load(url) else image.setImageDrawable(null)
    }
}

/** A horizontal list of cards: one row of the TV layout, or a carousel of the phone layout. */
class CardsAdapter(
    private val click: (Int) -> Unit, private val focus: ((Int) -> Unit)?, private val long: (Int) -> Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var tiles: List<HomeTile> = emptyList()
    var imageBase: String? = null

    override fun getItemViewType(position: Int) = if (TileCards.wide(tiles[position])) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val card = TileCards.create(parent.context, viewType == 1)
        val holder = object : RecyclerView.ViewHolder(card) {}
        card.setOnClickListener { holder.bindingAdapterPosition.takeIf { it >= 0 }?.let(click) }
        card.setOnLongClickListener { holder.bindingAdapterPosition.let { it >= 0 && long(it) } }
        card.setOnFocusChangeListener { _, has -> if (has) holder.bindingAdapterPosition.takeIf { it >= 0 }?.let { focus?.invoke(it) } }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = TileCards.bind(holder.itemView, tiles[position], imageBase)

    override fun getItemCount() = tiles.size
}

/** One row of the TV layout: title, subtitle and its carousel; the carousel's tag is this holder. */
class RowViewHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
    val title = TextView(context)
    val subtitle = TextView(context)
    val carousel = RecyclerView(context)
    var cards: CardsAdapter? = null

    init {
        val root = itemView as LinearLayout
        val density = context.resources.displayMetrics.density
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(-1, -2)
        root.setPadding((48 * density).toInt(), 0, 0, (18 * density).toInt())
        title.setTextColor(-1)
        title.textSize = 18f
        subtitle.setTextColor(0xFF9AA1B2.toInt())
        subtitle.textSize = 12f
        root.addView(title)
        root.addView(subtitle)
        carousel.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        carousel.itemAnimator = null
        carousel.clipToPadding = false
        carousel.setPadding(0, (8 * density).toInt(), (48 * density).toInt(), (8 * density).toInt())
        carousel.tag = this
        root.addView(carousel, LinearLayout.LayoutParams(-1, -2))
    }

    /** The row's position in the rows list. */
    fun b(): Int = bindingAdapterPosition
}

/** The TV layout's rows; the callbacks get (row, column). */
class HomeRowsAdapter(
    private val focusCb: (Int, Int) -> Any?, private val clickCb: (Int, Int) -> Any?, private val longCb: (Int, Int) -> Any?,
) : RecyclerView.Adapter<RowViewHolder>() {
    var rows: List<HomeSection> = emptyList()
    var imageBase: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val holder = RowViewHolder(parent.context)
        holder.cards = CardsAdapter(
            { col -> holder.b().takeIf { it >= 0 }?.let { clickCb(it, col) } },
            { col -> holder.b().takeIf { it >= 0 }?.let { focusCb(it, col) } },
            { col -> holder.b().let { it >= 0 && longCb(it, col) == true } },
        )
        holder.carousel.adapter = holder.cards
        return holder
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.subtitle.text = row.subtitle
        holder.subtitle.visibility = if (row.subtitle.isEmpty()) View.GONE else View.VISIBLE
        val cards = holder.cards!!
        cards.imageBase = imageBase
        cards.tiles = row.items
        cards.notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /** The card view at (row, col) when it is laid out. */
    fun findCardView(rv: RecyclerView, row: Int, col: Int): View? =
        (rv.findViewHolderForAdapterPosition(row) as? RowViewHolder)?.carousel?.layoutManager?.findViewByPosition(col)
}

/** The hero card: greeting, title, line of details, and the Play and More buttons. */
class HeroCardView(val root: View) {
    val playButton: TextView = root.findViewById(R.id.heroPlay)
    val moreButton: TextView = root.findViewById(R.id.heroMore)
    private val greetingView: TextView = root.findViewById(R.id.heroGreeting)
    private val titleView: TextView = root.findViewById(R.id.heroTitle)
    private val metaView: TextView = root.findViewById(R.id.heroMeta)

    fun buttons(): List<View> = listOf(playButton, moreButton).filter { it.visibility == View.VISIBLE }

    fun bind(info: HeroInfo, greeting: String?) {
        greetingView.text = greeting.orEmpty()
        greetingView.visibility = if (greeting == null) View.GONE else View.VISIBLE
        titleView.text = info.title
        metaView.text = info.meta
        playButton.text = info.primaryAction
        moreButton.text = info.secondaryAction
        moreButton.visibility = if (info.secondaryAction.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setAreaHeight(px: Int) {
        if (px > 0 && root.minimumHeight != px) root.minimumHeight = px
    }
}

/** The top bar: its navigation row, its action row (notifications, profile, settings). */
class TopBarController(val topBar: HomeTopBarLayout) {
    val navRow: View = topBar.getChildAt(1)
    val actionRow: ViewGroup = topBar.getChildAt(2) as ViewGroup

    fun showProfile(profile: Profile?) {
        topBar.findViewById<TextView>(R.id.btnNavProfiles)?.text = profile?.name ?: "Профили"
    }

    fun setBadge(count: Int) {
        val badge = topBar.findViewById<TextView>(R.id.notifBadge) ?: return
        badge.text = if (count > 99) "99+" else count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}

/** The phone layout's list: hero, row headers, carousels and single cards. */
class PhoneHomeAdapter(
    private val heroPlay: () -> Unit, private val heroMore: () -> Unit,
    private val openTile: (String, HomeTile) -> Any?, private val longTile: (String, HomeTile) -> Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var tiles: List<Any> = emptyList()
    var imageBase: String? = null

    override fun getItemViewType(position: Int) = when (tiles[position]) {
        is HeroTile -> 0
        is HeaderTile -> 1
        is CarouselTile -> 2
        else -> 3
    }

    override fun getItemCount() = tiles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val view: View = when (viewType) {
            0 -> LayoutInflater.from(context).inflate(R.layout.home_hero_card, parent, false).also {
                val hero = HeroCardView(it)
                it.tag = hero
                hero.playButton.setOnClickListener { heroPlay() }
                hero.moreButton.setOnClickListener { heroMore() }
            }
            1 -> TextView(context).apply {
                setTextColor(-1)
                textSize = 17f
                setPadding((16 * density).toInt(), (14 * density).toInt(), (16 * density).toInt(), (4 * density).toInt())
            }
            2 -> RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                itemAnimator = null
                clipToPadding = false
                setPadding((16 * density).toInt(), (6 * density).toInt(), (16 * density).toInt(), (6 * density).toInt())
            }
            else -> FrameLayout(context).apply { setPadding((16 * density).toInt(), (6 * density).toInt(), (16 * density).toInt(), (6 * density).toInt()) }
        }
        view.layoutParams = RecyclerView.LayoutParams(-1, -2)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val tile = tiles[position]) {
            is HeroTile -> (holder.itemView.tag as HeroCardView).bind(tile.info, null)
            is HeaderTile -> (holder.itemView as TextView).text = if (tile.subtitle.isEmpty()) tile.title else "${tile.title}\n${tile.subtitle}"
            is CarouselTile -> {
                val list = holder.itemView as RecyclerView
                val cards = CardsAdapter({ openTile(tile.row.key, tile.row.items[it]) }, null, { longTile(tile.row.key, tile.row.items[it]) == true })
                cards.tiles = tile.row.items
                cards.imageBase = imageBase
                list.adapter = cards
            }
            is CardTile -> {
                val box = holder.itemView as FrameLayout
                box.removeAllViews()
                val card = TileCards.create(box.context, true)
                card.layoutParams = FrameLayout.LayoutParams(-1, card.layoutParams.height)
                TileCards.bind(card, tile.card, imageBase)
                card.setOnClickListener { openTile(tile.rowKey, tile.card) }
                card.setOnLongClickListener { longTile(tile.rowKey, tile.card) == true }
                box.addView(card)
            }
        }
    }
}

/** What changed between two lists of rows (mode 2) or of phone tiles (mode 1): items are the same by key, equal by content. */
class RowsDiffCallback(private val mode: Int, private val old: List<*>, private val new: List<*>) : DiffUtil.Callback() {
    private fun key(item: Any?): Any? = when (item) {
        is HomeSection -> item.key
        is HeroTile -> "hero"
        is HeaderTile -> "header:" + item.key
        is CarouselTile -> "row:" + item.row.key
        is CardTile -> item.rowKey + "/" + item.card.key()
        else -> item
    }

    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = key(old[oldItemPosition]) == key(new[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
