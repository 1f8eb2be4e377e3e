/*
 * Builds a strip of platform tiles from Platforms.all and four content rows beneath it, then loads
 * the rows for the selected platform. onCreate fills tiles and tileStrokes in matching order and
 * inflates one hidden view per Row, with all rows sharing a RecycledViewPool. It ends with a
 * forced selectPlatform for the first platform. selectPlatform bumps requestId, repaints the tile
 * strokes and launches a LoadPlatformJob carrying that token. dispatchKeyEvent moves key focus
 * between the tile strip and the first visible row, using tiles and firstVisibleRow.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActionRunnable;
import unnamed.AdapterItem;
import unnamed.BaseActivity;
import unnamed.CollectionUtils;
import unnamed.Coil;
import unnamed.Coroutines;
import unnamed.ConcatenatedAdapter;
import unnamed.Errors;
import unnamed.FocusListener;
import unnamed.FocusState;
import unnamed.ImageLoader;
import unnamed.ImageRequestBuilder;
import unnamed.ItemBinder;
import unnamed.Lists;
import unnamed.LoadPlatformJob;
import unnamed.MathUtils;
import unnamed.PaintUtils;
import unnamed.PendingScroll;
import unnamed.PlatformClickListener;
import unnamed.PlatformFocusListener;
import unnamed.Platform;
import unnamed.Platforms;
import unnamed.PosterUrls;
import unnamed.RecycledViewPool;
import unnamed.Row;
import unnamed.RowAdapter;
import unnamed.RowButtonListener;
import unnamed.RowLoader;
import unnamed.RoundedOutline;
import unnamed.Screen;
import unnamed.ShadowType;
import unnamed.ShadowUtils;
import unnamed.StringUtils;
import unnamed.TvUtils;
import unnamed.ThemeUtils;
import unnamed.ViewHolder;

/**
 * Screen for choosing a streaming service and showing available rows.
 */
public final class PlatformsActivity extends BaseActivity {

    /**
     * Serves as index 0, KeyEvent.ACTION_DOWN, View.VISIBLE and the first adapter position
     * wherever it is used below.
     */
    public static final int ZERO_INDEX = 0;

    /**
     * Starts as the first entry of Platforms.all and is compared by id, not by reference, in
     * selectPlatform, updateStrokes and dispatchKeyEvent.
     */
    public Platform selected;
    /**
     * Read by selectPlatform to choose between dimming rowsBox and showing statusView while a load
     * runs.
     */
    public boolean rowsMode;
    /**
     * Set to true by every selectPlatform call that gets past its guard; the guard returns early
     * only while this is false.
     */
    public boolean loaded;
    public TextView statusView;
    public LinearLayout rowsBox;
    /**
     * Four fixed Row definitions, each with a display title, a media type ("tv" or "movie") and a
     * list kind ("new" or "top"); onCreate gives each one its own view, recycler and adapter.
     */
    public final List rows;
    /**
     * Bound to the main looper; onDestroy removes pendingScroll from this handler's queue.
     */
    public final Handler handler;
    /**
     * Incremented before each load so every LoadPlatformJob receives a token different from all
     * earlier ones.
     */
    public int requestId;
    public PendingScroll pendingScroll;
    /**
     * Tile views in Platforms.all order; tileStrokes holds the stroke layer of the same tile at
     * the same index, which updateStrokes and the up-key handler rely on.
     */
    public final ArrayList tiles;
    public final ArrayList tileStrokes;

    {
        this.selected = (Platform) CollectionUtils.first(Platforms.all);
        this.rows = Lists.listOf(new Row[]{new Row("\u041d\u043e\u0432\u044b\u0435 \u0441\u0435\u0440\u0438\u0430\u043b\u044b", "tv", "new"),
                new Row("\u041f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u044b\u0435 \u0441\u0435\u0440\u0438\u0430\u043b\u044b", "tv", "top"),
                new Row("\u041d\u043e\u0432\u044b\u0435 \u0444\u0438\u043b\u044c\u043c\u044b", "movie", "new"),
                new Row("\u041f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u044b\u0435 \u0444\u0438\u043b\u044c\u043c\u044b", "movie", "top")});
        this.handler = new Handler(Looper.getMainLooper());
        this.tiles = new ArrayList<>();
        this.tileStrokes = new ArrayList<>();
    }

    /** Inverts the RGB channels and keeps alpha. */
    public static ColorMatrix invertMatrix() {
        // Each colour row computes 255 minus the channel, so a red of 200 becomes 55, while the
        // alpha row copies alpha unchanged.
        return new ColorMatrix(new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f,
                -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }

    /** Paint for a hardware layer that is composited with SCREEN blending. */
    public static Paint screenPaint() {
        Paint paint = new Paint();
        // API 29 and later set the blend mode through PaintUtils; older releases fall back to the
        // SCREEN PorterDuff transfer mode on the same Paint.
        if (Build.VERSION.SDK_INT >= 29) {
            PaintUtils.setScreenBlendMode(paint);
            return paint;
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        return paint;
    }

    // Down from a tile moves into the first visible row, up from a row returns to the selected tile.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only key-down events, and only when TvUtils.isTelevision reports false; every
        // other event, and any key not taken below, goes to the default dispatch.
        if (event.getAction() == ZERO_INDEX && (!TvUtils.isTelevision(this))) {
            View current = this.getCurrentFocus();
            if (current == null) {
                return super.dispatchKeyEvent(event);
            }
            int keyCode = event.getKeyCode();
            // Down is intercepted only when the focused view is one of the tiles and some row is
            // visible with items; otherwise the default focus search runs.
            if (keyCode == 20) {
                if (CollectionUtils.contains(this.tiles, current)) {
                    Row first = this.firstVisibleRow();
                    if (first != null) {
                        RecyclerView recycler = first.recycler();
                        ViewHolder firstHolder = (ViewHolder) recycler.findViewHolderForAdapterPosition(ZERO_INDEX);
                        View firstView = null;
                        if (firstHolder != null) {
                            firstView = firstHolder.itemView;
                        }
                        // If the first item has no bound view yet, for example because the row was
                        // scrolled away, the row scrolls back to position 0 and posts an action to
                        // the recycler's queue so it runs after that scroll request.
                        if (firstView != null) {
                            firstView.requestFocus();
                        } else {
                            recycler.scrollToPosition(ZERO_INDEX);
                            recycler.post(new ActionRunnable(27, recycler));
                        }
                        // Consuming the event stops the default focus search from also moving
                        // focus.
                        return true;
                    }
                }
            } else if (keyCode == 19) {
                Row first = this.firstVisibleRow();
                if (first != null) {
                    RecyclerView recycler = first.recycler();
                    ViewParent p = current.getParent();
                    // Walks up the focused view's parents; up is taken over only when focus is
                    // inside the first visible row's recycler, so up from any later row keeps its
                    // default behaviour.
                    while (true) {
                        if (p != null) {
                            if (p == ((ViewParent) recycler)) {
                                break;
                            }
                            p = p.getParent();
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                    int index = ZERO_INDEX;
                    // Finds the selected platform's position in Platforms.all by id, or -1 when no
                    // id matches; that position indexes tiles because onCreate added the tiles in
                    // the same order.
                    Iterator iterator = Platforms.all.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            Platform it = (Platform) iterator.next();
                            if (StringUtils.equals(it.id, this.selected.id)) {
                                break;
                            }
                            ++index;
                        } else {
                            index = -1;
                            break;
                        }
                    }
                    // When no tile exists for that index, the event falls through to the default
                    // handling.
                    FrameLayout tile = (FrameLayout) CollectionUtils.getOrNull(index, this.tiles);
                    if (tile != null) {
                        tile.requestFocus();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns the first row, in rows order, whose root is visible and whose adapter holds at least
     * one item, or null; rows start GONE in onCreate, so this stays null until a row is shown.
     */
    public final Row firstVisibleRow() {
        for (Object element : this.rows) {
            Row row = (Row) element;
            if (row.root.getVisibility() == 0) {
                if (row.adapter.items.size() > 0) {
                    return row;
                }
            }
        }
        return null;
    }

    public final boolean isPortrait() {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; square or undefined orientations
        // count as landscape here.
        return this.getResources().getConfiguration().orientation == 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_platforms);

        TvUtils.tracker.trackScreen(this, Screen.PLATFORMS);

        View statusView = this.findViewById(R.id.status);
        this.statusView = (TextView) statusView;

        View rowsBox = this.findViewById(R.id.rows_box);
        this.rowsBox = (LinearLayout) rowsBox;

        View tilesRow = this.findViewById(R.id.tiles_row);
        LinearLayout tilesRow0 = (LinearLayout) tilesRow;

        // Tile sizes are dp values scaled by density and are smaller in portrait: at density 2 a
        // landscape tile is 300 by 170 px with 36 px side padding, and a portrait tile is 224 by
        // 128 px.
        float dp = this.getResources().getDisplayMetrics().density;
        int cardW = (int) ((isPortrait() ? 112 : 150) * dp);
        int cardH = (int) ((isPortrait() ? 64 : 85) * dp);
        int pad = (int) ((isPortrait() ? 12 : 18) * dp);
        int logoPadV = (int) ((isPortrait() ? 10 : 14) * dp);
        float radius = 14.0f * dp;
        int index = ZERO_INDEX;

        // Each iteration must add exactly one entry to tiles and one to tileStrokes so their
        // indices keep matching Platforms.all.
        for (Object element : Platforms.all) {
            Platform platform = (Platform) element;
            FrameLayout card = new FrameLayout(this);

            // Three stacked layers: the platform's diagonal gradient, a radial glow anchored near
            // the top-left corner, and a stroke layer that starts with colour 0 and is recoloured
            // later by updateStrokes.
            GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{platform.startColor, platform.endColor});
            bg.setCornerRadius(radius);

            GradientDrawable glow = new GradientDrawable();
            glow.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            glow.setGradientCenter(0.18f, 0.0f);
            glow.setGradientRadius(((float) cardW) * 1.1f);
            glow.setColors(new int[]{704643071, 16777215});
            glow.setCornerRadius(radius);

            GradientDrawable gradientDrawableStroke = new GradientDrawable();
            gradientDrawableStroke.setCornerRadius(radius);
            gradientDrawableStroke.setStroke((int) (2.0f * dp), 0);

            LayerDrawable layered = new LayerDrawable(new GradientDrawable[]{bg, glow, gradientDrawableStroke});
            card.setBackground(layered);

            // The state returned by the focus effect is handed to the tile's focus listener
            // further down.
            FocusState focus = ShadowUtils.applyFocusEffect(card, radius, ShadowType.RAIL, 4);
            card.setElevation(4.0f * dp);
            card.setOutlineProvider(new RoundedOutline(radius, 3));

            // Coloured shadows need API 28, and are applied only when ThemeUtils.isEnabled returns
            // true.
            if (Build.VERSION.SDK_INT >= 28) {
                if (ThemeUtils.isEnabled()) {
                    card.setOutlineSpotShadowColor(platform.shadowColor);
                    card.setOutlineAmbientShadowColor(platform.shadowColor);
                }
            }

            // A null poster URL means there is no logo image, and the tile shows the platform
            // title as centred bold text instead.
            String artUrl = PosterUrls.posterUrl(platform.posterPath, "w300");
            if (artUrl != null) {
                ImageView icon = new ImageView(this);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setContentDescription(platform.title);
                // The style's ordinal picks how the logo is recoloured: 0 leaves it as is, 1
                // paints every visible pixel in colour -1 via SRC_IN, 2 inverts and then applies a
                // second channel-mixing matrix, 3 blends with SCREEN, and 4 inverts and then
                // blends with SCREEN.
                switch (platform.style.ordinal()) {
                    case 0:
                        break;
                    case 1:
                        icon.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
                        break;
                    case 2: {
                        ColorMatrix dimGray = invertMatrix();
                        ColorMatrix grayscaleDim = new ColorMatrix(new float[]{-0.574f, 1.43f, 0.144f, 0.0f, 0.0f,
                                0.426f, 0.43f, 0.144f, 0.0f, 0.0f,
                                0.426f, 1.43f, -0.856f, 0.0f, 0.0f,
                                0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                        // postConcat places the second matrix after the inversion, so pixels are
                        // inverted first and then remixed.
                        dimGray.postConcat(grayscaleDim);
                        icon.setColorFilter(new ColorMatrixColorFilter(dimGray));
                        break;
                    }
                    case 4: {
                        ColorMatrix inv = invertMatrix();
                        icon.setColorFilter(new ColorMatrixColorFilter(inv));
                        // SCREEN blending is applied when the hardware layer is composited; a
                        // black pixel leaves the tile behind it unchanged, so the dark parts of
                        // the inverted logo drop out.
                        icon.setLayerType(2, screenPaint());
                        break;
                    }
                    case 3:
                        icon.setLayerType(2, screenPaint());
                        break;
                    default:
                        Errors.noWhenBranchMatched();
                        return;
                }
                // The logo loads asynchronously through Coil straight into the ImageView, with
                // crossfade only when ThemeUtils.isEnabled is true.
                ImageLoader loader = Coil.imageLoader(icon.getContext());
                Context reqCtx = icon.getContext();
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder(reqCtx);
                requestBuilder.data = artUrl;
                requestBuilder.target(icon);
                requestBuilder.crossfade(ThemeUtils.isEnabled());
                loader.enqueue(requestBuilder.build());
                // The logo fills the tile minus the side padding and vertical logo padding
                // computed above.
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -1);
                p.setMargins(pad, logoPadV, pad, logoPadV);
                card.addView(icon, p);
            } else {
                TextView label = new TextView(this);
                label.setText(platform.title);
                label.setTextColor(-1);
                label.setTextSize(15.0f);
                Typeface t = label.getTypeface();
                label.setTypeface(t, Typeface.BOLD);
                // Gravity 17 centres the text both horizontally and vertically.
                label.setGravity(17);
                card.addView(label);
            }
            TvUtils.setupFocusable(card);
            card.setOnClickListener(new PlatformClickListener(this, 20, platform));
            // Focus listeners are attached only when TvUtils.isTelevision returns false, the same
            // condition dispatchKeyEvent uses.
            if (!TvUtils.isTelevision(this)) {
                card.setOnFocusChangeListener(new PlatformFocusListener(focus, this, platform, 2));
            }
            this.tiles.add(card);
            this.tileStrokes.add(gradientDrawableStroke);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardW, cardH);
            // Every tile but the last gets a 12 dp end margin, which is 24 px between tiles at
            // density 2.
            lp.setMarginEnd(index == Platforms.all.size() - 1 ? 0 : (int) (12.0f * dp));
            tilesRow0.addView(card, lp);
            ++index;
        }
        // Runs only after the loop, because updateStrokes indexes tileStrokes once for every
        // platform.
        this.updateStrokes();

        float dpChannel = this.getResources().getDisplayMetrics().density;
        // Converts the fade width dimension from pixels to dp before passing it to each row's
        // layout manager, so 48 px at density 2 gives 24.
        int fadePx = (int) (this.getResources().getDimension(R.dimen.row_fade_width) / dpChannel);
        // One pool shared by all rows lets item views scrolled out of one row be reused by
        // another.
        RecycledViewPool pool = new RecycledViewPool();
        for (Object element : this.rows) {
            Row r = (Row) element;
            LayoutInflater li = this.getLayoutInflater();
            LinearLayout rowsBox2 = this.rowsBox;
            if (rowsBox2 == null) {
                StringUtils.missing("rowsBox");
                throw null;
            }
            // Inflated with rowsBox as parent only for its layout params; it is added to rowsBox
            // explicitly at the end of this iteration.
            View root = li.inflate(R.layout.item_row, rowsBox2, false);

            TextView title = (TextView) root.findViewById(R.id.row_title);
            title.setText(r.title);
            ViewParent rowsBoxParent = ((TextView) root.findViewById(R.id.row_title)).getParent();
            StringUtils.replaceChild((View) rowsBoxParent, root);

            View platformView = root.findViewById(R.id.row_platform);
            r.platformView = (TextView) platformView;

            View recycler = root.findViewById(R.id.recycler);
            r.recycler = (RecyclerView) recycler;

            r.recycler().setLayoutManager(new AnchoredLayoutManager(this, ZERO_INDEX, fadePx));
            r.recycler().setRecycledViewPool(pool);

            ItemBinder bind = new ItemBinder(16, this);
            RowAdapter rowAdapter = new RowAdapter(null, bind);
            r.adapter = rowAdapter;

            // The same RowLoader backs both the footer that ConcatAdapter places after the row's
            // items and the see-all button's click.
            RowLoader loadFooter = new RowLoader(this, 11, r);
            r.recycler().setAdapter(new ConcatAdapter(new AdapterItem[]{rowAdapter,
                    new ConcatenatedAdapter(loadFooter)}));

            View seeAll = root.findViewById(R.id.row_see_all);
            Button seeAllButton = (Button) seeAll;
            seeAllButton.setOnFocusChangeListener(new FocusListener(0));
            seeAllButton.setOnClickListener(new RowButtonListener(4, loadFooter));
            // Off television the see-all button cannot take focus, so key focus stays on tiles and
            // recycler items.
            if (!TvUtils.isTelevision(this)) {
                seeAllButton.setFocusable(false);
                seeAllButton.setFocusableInTouchMode(false);
            }
            // The button gets a generated id and points its right-focus target at itself, so
            // pressing right on it keeps focus there.
            seeAllButton.setId(View.generateViewId());
            int id = seeAllButton.getId();
            seeAllButton.setNextFocusRightId(id);

            // Each row starts GONE, so firstVisibleRow skips it until something makes it visible.
            root.setVisibility(8);
            r.root = root;

            LinearLayout rb = this.rowsBox;
            if (rb == null) {
                StringUtils.missing("rowsBox");
                throw null;
            }
            rb.addView(root);
        }
        if (!TvUtils.isTelevision(this)) {
            FrameLayout plusButton = (FrameLayout) CollectionUtils.last(this.tiles);
            if (plusButton != null) {
                plusButton.post(new ActionRunnable(28, plusButton));
            }
        }
        // Forced so the first platform loads even though it already equals selected.
        this.selectPlatform(this.selected, true);
    }

    @Override
    public final void onDestroy() {
        // Removing the pending scroll callback keeps it from running on the main looper after the
        // activity is destroyed.
        PendingScroll pending = this.pendingScroll;
        if (pending != null) {
            this.handler.removeCallbacks(pending);
        }
        super.onDestroy();
    }

    public final void selectPlatform(Platform platform, boolean force) {
        // Returns early only when the call is not forced, the id matches the current selection,
        // loaded is false and rowsMode is true; in every other case a new load starts.
        if (!force && StringUtils.equals(platform.id, this.selected.id)) {
            if (!this.loaded) {
                if (this.rowsMode) {
                    return;
                }
            }
        }
        // Pre-increment gives each call a token one higher than the previous one, so the forced
        // call from onCreate gets 1; the job receives the token together with the platform.
        int token = ++this.requestId;
        this.selected = platform;
        this.updateStrokes();
        this.loaded = true;
        // With rowsMode set, the existing rows stay on screen dimmed to 55% opacity during the
        // load; otherwise the status text is set and made visible.
        if (this.rowsMode) {
            LinearLayout rowsBox = this.rowsBox;
            if (rowsBox == null) {
                StringUtils.missing("rowsBox");
                throw null;
            }
            rowsBox.setAlpha(0.55f);
        } else {
            TextView status = this.statusView;
            if (status == null) {
                StringUtils.missing("status");
                throw null;
            }
            status.setText("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u2026");
            TextView status2 = this.statusView;
            if (status2 == null) {
                StringUtils.missing("status");
                throw null;
            }
            status2.setVisibility(ZERO_INDEX);
        }
        // The job is launched in the scope returned by MathUtils.scopeOf for this activity.
        Coroutines.launch(MathUtils.scopeOf(this), null, null,
                new LoadPlatformJob(this, token, platform, null, 3), 3);
    }

    /**
     * Recolours each tile's stroke layer at a width of 2 dp (4 px at density 2): the tile whose
     * platform id matches selected gets colour -637534209, and every other tile gets 0.
     */
    public final void updateStrokes() {
        float dp = this.getResources().getDisplayMetrics().density;
        int width = (int) (2.0f * dp);
        int index = ZERO_INDEX;
        for (Object element : Platforms.all) {
            Platform platform = (Platform) element;
            int strokeColor = 0;
            if (StringUtils.equals(platform.id, this.selected.id)) {
                strokeColor = -637534209;
            }
            // Indexes tileStrokes by platform position, so it needs one stroke per platform, added
            // in Platforms.all order.
            GradientDrawable gradientDrawable = (GradientDrawable) tileStrokes.get(index);
            gradientDrawable.setStroke(width, strokeColor);
            index++;
        }
    }
}
