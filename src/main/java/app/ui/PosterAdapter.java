package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.host.DispatchTask2;

import cc.valrebex.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Cards for Title items. Every element of items must be a Title, because binding and updateItems
 * cast without checks.
 */
public final class PosterAdapter extends j3.h0_2 {
    public boolean useGrid;
    public j8.a_2 loadMoreListener;

    public final j8.l_2 onItemFocus;
    public final j8.l_2 onItemClick;

    public final ArrayList items = new ArrayList<>();

    public PosterAdapter(j8.l_2 onFocus, j8.l_2 onClick) {
        k8.h_2.e(onClick, "onClick");
        this.onItemFocus = onFocus;
        this.onItemClick = onClick;
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final void d(j3.g1_2 holder, int position) {
        ItemViewHolder2 posterHolder = (ItemViewHolder2) holder;
        View view = posterHolder.a;
        ArrayList itemList = this.items;
        Object item = itemList.get(position);
        k8.h_2.d(item, "get(...)");
        final Title title = (Title) item;
        String year = title.year;
        String cardTitle = title.title;
        String resumeLabel = title.resumeLabel;
        // Ask for more items when binding close to the end of the list
        if (position >= itemList.size() - 6) {
            // This runs on each bind within the last six positions. For example, with 40 items it
            // runs for positions 34 to 39, so the listener may be called several times before more
            // items arrive and must tolerate repeats.
            j8.a_2 loadMore = this.loadMoreListener;
            if (loadMore != null) {
                loadMore.b();
            }
        }
        View posterView = view.findViewById(R.id.poster);
        k8.h_2.d(posterView, "findViewById(...)");
        ImageView imageView = (ImageView) posterView;
        String poster = title.poster;
        l4.h_2 imageLoader = l4.a_2.a(imageView.getContext());
        v4.h_2 requestBuilder = new v4.h_2(imageView.getContext());
        requestBuilder.c = poster;
        requestBuilder.c(imageView);
        requestBuilder.b(LiteMode.isNotLiteMode());
        imageLoader.b(requestBuilder.a());
        TextView titleView = (TextView) view.findViewById(R.id.card_title);
        if (titleView != null) {
            List list = CardLayout.scaleOptions;
            Context context = view.getContext();
            k8.h_2.d(context, "getContext(...)");
            // When titles are off, the text is cleared as well as hidden, so a recycled card keeps
            // no earlier title.
            boolean showTitle = CardLayout.isCardTitlesEnabled(context) && !p8.i_2.l0(cardTitle);
            if (!showTitle) {
                cardTitle = "";
            }
            titleView.setText(cardTitle);
            // 0 is View.VISIBLE and 8 is View.GONE, here and below.
            titleView.setVisibility(showTitle ? 0 : 8);
        }
        TextView ratingView = (TextView) view.findViewById(R.id.rating);
        Number rating = title.rating;
        // Missing, zero or negative ratings give an empty string and hide the view. For example,
        // 7.84 shows as "★ 7.8". The decimal separator follows the default locale.
        String ratingText = rating != null && rating.doubleValue() > 0.0 ? String.format("★ %.1f", Arrays.copyOf(new Object[]{Double.valueOf(rating.doubleValue())}, 1)) : null;
        if (ratingText == null) {
            ratingText = "";
        }
        ratingView.setText(ratingText);
        ratingView.setVisibility(ratingText.length() <= 0 ? 8 : 0);
        TextView yearView = (TextView) view.findViewById(R.id.year);
        if (year == null) {
            year = "";
        }
        yearView.setText(year);
        yearView.setVisibility((year == null || year.length() == 0) ? 8 : 0);
        TextView resumeView = (TextView) view.findViewById(R.id.resume_label);
        if (resumeView != null) {
            if (resumeLabel == null) {
                resumeLabel = "";
            }
            resumeView.setText(resumeLabel);
            resumeView.setVisibility((resumeLabel == null || resumeLabel.length() == 0) ? 8 : 0);
        }
        // A resume label takes the place of rating and year, so this must run after their
        // visibility is set above.
        if (resumeLabel != null && resumeLabel.length() != 0) {
            ratingView.setVisibility(8);
            yearView.setVisibility(8);
        }
        final View progressTrack = view.findViewById(R.id.prog_track);
        final View progressFill = view.findViewById(R.id.prog_fill);
        Double progress = title.progress;
        // A null or non-positive progress hides both bar views. Otherwise the fill is updated in a
        // task posted to the view rather than inline.
        if (progress == null || progress.doubleValue() <= 0.0) {
            progressTrack.setVisibility(8);
            progressFill.setVisibility(8);
        } else {
            progressTrack.setVisibility(0);
            progressFill.setVisibility(0);
            final double progressValue = progress.doubleValue();
            progressFill.post(new DispatchTask2(posterHolder, progressFill, progressValue, 8));
        }
        // Listeners are set on every bind because holders are reused for other titles.
        view.setOnClickListener(new ActionClickListener2(this, 13, title));
        view.setOnLongClickListener(new LongClickListener(this, 2, title));
    }

    @Override
    public final j3.g1_2 e(ViewGroup parent, int viewType) {
        // The view is inflated against parent for its layout params but not attached, since the
        // list attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_poster, parent, false);
        AlpacApi.setupFocus(view);
        List list = CardLayout.scaleOptions;
        Context context = parent.getContext();
        k8.h_2.d(context, "getContext(...)");
        CardLayout.applyCardScale(context, view);
        final View posterBox = view.findViewById(R.id.poster_box);
        // Grid mode stretches the card to its column and sizes the poster box from the column
        // width.
        if (this.useGrid) {
            ViewGroup.MarginLayoutParams marginLayoutParams = null;
            final RecyclerView recyclerView = parent instanceof RecyclerView ? (RecyclerView) parent : null;
            RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
            GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
            // Without a RecyclerView parent using a GridLayoutManager, one column is assumed.
            int spanCount = gridLayoutManager != null ? gridLayoutManager.F : 1;
            // Width falls back from the laid-out width to the measured width to the screen width,
            // because holders may be created before the list is laid out.
            int width = (recyclerView != null ? recyclerView.getWidth() : 0) > 0 ? recyclerView.getWidth() : (recyclerView != null ? recyclerView.getMeasuredWidth() : 0) > 0 ? recyclerView.getMeasuredWidth() : parent.getResources().getDisplayMetrics().widthPixels;
            int widthWithoutLeft = width - (recyclerView != null ? recyclerView.getPaddingLeft() : 0);
            int contentWidth = widthWithoutLeft - (recyclerView != null ? recyclerView.getPaddingRight() : 0);
            // For example, 1920 px wide with 40 px of total padding and 6 spans gives (1920 - 40)
            // / 6 = 313 px per column.
            int columnWidth = (spanCount <= 0 || contentWidth <= 0) ? 0 : contentWidth / spanCount;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // -1 is MATCH_PARENT.
            layoutParams.width = -1;
            view.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams currentParams = view.getLayoutParams();
            if (currentParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) currentParams;
            }
            if (marginLayoutParams != null) {
                marginLayoutParams.setMarginEnd(0);
            }
            ViewGroup.LayoutParams boxParams = posterBox.getLayoutParams();
            boxParams.width = -1;
            // The poster is 1.5 times the column width, so 313 px gives 469 px. When the width is
            // unknown (0), the layout's own height stays.
            if (columnWidth > 0) {
                boxParams.height = (int) (columnWidth * 1.5f);
            }
            posterBox.setLayoutParams(boxParams);
            posterBox.addOnLayoutChangeListener(new AspectRatioLayoutListener());
            final TextView textView = (TextView) view.findViewById(R.id.card_title);
            if (textView != null) {
                ViewGroup.LayoutParams titleParams = textView.getLayoutParams();
                titleParams.width = -1;
                textView.setLayoutParams(titleParams);
                if (Build.VERSION.SDK_INT >= 23) {
                    android.support.v4.media.c_2.v(textView);
                    android.support.v4.media.c_2.D(textView);
                }
            }
        }
        // This is 14 dp in pixels, for example 28 px at density 2.0.
        float radius = 14 * parent.getResources().getDisplayMetrics().density;
        posterBox.setClipToOutline(true);
        posterBox.setOutlineProvider(new RoundedOutlineProvider(radius, 3));
        // Spot and ambient shadow colours need API 28, and lite mode skips them.
        if (Build.VERSION.SDK_INT >= 28 && LiteMode.isNotLiteMode()) {
            int accentColor = PlatformApi.getAccentColor(parent.getContext());
            view.setOutlineSpotShadowColor(accentColor);
            view.setOutlineAmbientShadowColor(accentColor);
        }
        view.setOnFocusChangeListener(new FocusScaleListener(3));
        return new ItemViewHolder2(view);
    }

    // Appends when the current items are an unchanged prefix of the new list, otherwise replaces everything
    public final void updateItems(List newItems) {
        k8.h_2.e(newItems, "newItems");
        int size = newItems.size();
        ArrayList itemList = this.items;
        // A shorter list cannot extend the current one, so it replaces everything.
        if (size < itemList.size()) {
            itemList.clear();
            itemList.addAll(newItems);
            this.a.b();
            return;
        }
        boolean replaced = false;
        int oldSize = 0;
        int addedCount = 0;
        while (true) {
            // Indices run from 0 to oldSize - 1. An empty current list compares nothing and goes
            // straight to appending.
            m8.a_2 range = new m8.c_2(0, itemList.size() - 1, 1);
            if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                Iterator iterator = range.iterator();
                m8.b_2 indexIterator = (m8.b_2) iterator;
                while (true) {
                    if (!indexIterator.o) {
                        break;
                    }
                    int index = indexIterator.nextInt();
                    // Only id and type are compared at each index, so other changed fields of a
                    // kept item are not rebound.
                    if (((Title) newItems.get(index)).id != ((Title) itemList.get(index)).id || !k8.h_2.a(((Title) newItems.get(index)).type, ((Title) itemList.get(index)).type)) {
                        itemList.clear();
                        itemList.addAll(newItems);
                        this.a.b();
                        replaced = true;
                        break;
                    }
                }
            }
            if (!replaced) {
                // The same size with matching items means nothing changed, and no notification is
                // sent.
                if (newItems.size() == itemList.size()) {
                    return;
                }
                oldSize = itemList.size();
                // Only the tail is added. For example, 20 current and 35 new items append 15
                // starting at index 20.
                itemList.addAll(newItems.subList(oldSize, newItems.size()));
                addedCount = newItems.size() - oldSize;
                this.a.e(oldSize, addedCount);
            }
            return;
        }
    }
}
