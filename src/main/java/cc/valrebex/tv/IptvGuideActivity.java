/*
 * Draws a horizontally scrolling TV programme guide: a vertical list of channel rows, a half-hour
 * time ruler and a line marking the current time, all positioned in epoch seconds converted to
 * pixels through pixelsPerMinute. The guide covers one 24-hour window; moveWindow shifts it within
 * the archive and future limits, then clears the cached programme data and requests it again in
 * pages of 40 channels. Horizontal scroll is not done by the list itself: updateScroll translates
 * the ruler and every attached row track by -scrollX, then moves the now-line to match. A small
 * live preview of the selected channel starts in onStart and is released in onStop.
 */
package cc.valrebex.tv;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ArrayUtils;
import unnamed.BaseActivity;
import unnamed.Channel;
import unnamed.ChannelLoadJob;
import unnamed.ChannelPlayJob;
import unnamed.ChannelPlayer;
import unnamed.ChannelStore;
import unnamed.CollectionUtils;
import unnamed.Coroutines;
import unnamed.EmptyLists;
import unnamed.FocusRunnable;
import unnamed.GuideOutlineProvider;
import unnamed.IntIterator;
import unnamed.IntProgression;
import unnamed.IntRangeProgression;
import unnamed.Job;
import unnamed.LaunchedJob;
import unnamed.LayoutCallback;
import unnamed.LayoutWaiter;
import unnamed.ListExtensions;
import unnamed.ListUtils;
import unnamed.MathUtils;
import unnamed.PreviewSettings;
import unnamed.Program;
import unnamed.ProgramLoadJob;
import unnamed.ProgramMapper;
import unnamed.ProgramTag;
import unnamed.RangeIterator;
import unnamed.RowAdapter;
import unnamed.RowHolder;
import unnamed.ScrollRunnable;
import unnamed.SettingsCallback;
import unnamed.StringUtils;
import unnamed.TextFormatter;
import unnamed.TextSizeOption;
import unnamed.TvUtils;

public final class IptvGuideActivity extends BaseActivity {
    public RecyclerView rows;
    public FrameLayout ruler;
    public View nowLine;
    public TextView headerView, infoView, titleView, statusView, previewHint;
    public View previewBox;
    public PlayerView previewView;

    /**
     * Channel list shared with ChannelStore; it starts empty, and onCreate launches a loading job
     * when the store has nothing yet.
     */
    public List channels = EmptyLists.EMPTY;
    /**
     * Cleared together with loadedPages whenever the time window moves, so data from the old
     * window is not reused.
     */
    public final HashMap programCache = new HashMap();
    /**
     * Page numbers (channel index / PER_PAGE) whose programme request has already been issued.
     * loadPages adds them before its job runs, so repeated focus moves do not fetch the same page
     * twice.
     */
    public final HashSet loadedPages = new HashSet();
    public LaunchedJob loadJob;

    /**
     * Horizontal scale; every x position in the guide is (seconds since windowStart) / 60 ×
     * pixelsPerMinute.
     */
    public float pixelsPerMinute = 1f;
    public float scrollX, textScale = 1f;
    /**
     * All three are epoch seconds. The window is always 24 hours wide: onCreate spans ±12 h around
     * the half hour, and moveWindow sets windowEnd to windowStart + D.
     */
    public long nowTime, windowStart, windowEnd;
    /**
     * -1 means no channel row is selected, so startPreview finds no channel and onStart skips the
     * preview.
     */
    public int guideHeight, selectedIndex = -1, lastPosition;

    public static final int INITIAL_INDEX;
    /**
     * Durations in seconds: one hour, one day, 12 hours before the current half hour, and 5 days
     * of future data allowed.
     */
    static final long H = 3600, D = 86400, PAST = 12 * H, FUTURE = 5 * D;
    static final int PER_PAGE = 40;

    static {
        INITIAL_INDEX = 0;
    }

    public boolean narrowScreen, previewStarted;
    public String previewChannelId = "";
    public ChannelPlayer player;
    public LaunchedJob previewJob;

    /**
     * Ruler labels use the device locale, while day labels use the Russian month name, e.g. "5
     * марта".
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM", new Locale("ru"));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptv_guide);

        rows = findViewById(R.id.rows);
        ruler = findViewById(R.id.ruler);
        nowLine = findViewById(R.id.nowLine);
        headerView = findViewById(R.id.headerView);
        infoView = findViewById(R.id.infoView);
        titleView = findViewById(R.id.title);
        statusView = findViewById(R.id.status);
        previewBox = findViewById(R.id.previewBox);
        previewView = findViewById(R.id.previewView);
        previewHint = findViewById(R.id.previewHint);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A narrow screen is a portrait screen under 600 dp wide; for example 1080×2400 px at
        // density 2.75 gives about 393 dp, so the preview box is hidden.
        narrowScreen = metrics.heightPixels > metrics.widthPixels && metrics.widthPixels / metrics.density < 600;
        if (narrowScreen || !PreviewSettings.isPreviewEnabled(this)) previewBox.setVisibility(View.GONE);
        previewBox.setClipToOutline(true);
        previewBox.setOutlineProvider(new GuideOutlineProvider(this));
        previewBox.setBackgroundColor(getColor(R.color.panel));

        channels = ChannelStore.channels;
        List textSizes = PreviewSettings.textSizes;
        // The stored text scale also sizes row heights and ruler labels, so it has to be read
        // before the layout manager is built.
        textScale = getApplicationContext().getSharedPreferences("iptv", 0).getFloat("guide_text_scale", 1f);
        long now = System.currentTimeMillis() / 1000;
        // Rounds down to the half hour, e.g. 10:17 gives 10:00, so the window starts at 22:00 the
        // day before and ends at 22:00 today.
        long halfHour = now / 1800 * 1800;
        windowStart = halfHour - PAST;
        windowEnd = halfHour + PAST;
        nowTime = now;

        // Rows are 74 units tall, multiplied by the text scale, so larger text gets taller rows.
        rows.setLayoutManager(new AnchoredLayoutManager(this, RecyclerView.VERTICAL, (int) (74 * textScale)));
        rows.setHasFixedSize(true);

        // Without channels there is nothing to lay out yet; the load job takes over, otherwise
        // setup continues once the list has a width.
        if (channels.isEmpty()) {
            statusView.setText("Загрузка каналов…");
            Coroutines.launch(MathUtils.lifecycleScope(this), null, null,
                    new ChannelLoadJob(this, null, 2), 3);
        } else {
            runWhenLaidOut();
        }
    }

    /**
     * Runs the setup callback as soon as the rows list has a non-zero width, because pixel
     * positions need the measured size.
     */
    public final void runWhenLaidOut() {
        RecyclerView view = this.rows;
        if (view == null) {
            StringUtils.missingView("rows");
            throw null;
        }
        LayoutCallback callBack = new LayoutCallback(this, 0);
        // Already measured: invoke synchronously, since no further layout pass may come to fire
        // the listener.
        if (view.getWidth() > 0) {
            callBack.invoke();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWaiter(view, callBack));
    }

    // Keeps programme titles readable while their block is partly scrolled out on the left.
    public final void adjustLabelPadding(FrameLayout row) {
        int childCount = row.getChildCount();
        for (int index = 0; index < childCount; index++) {
            Object last = row.getChildAt(index);
            TextView text = (last instanceof TextView) ? (TextView) last : null;
            if (text != null) {
                ViewGroup.LayoutParams lastParams = text.getLayoutParams();
                FrameLayout.LayoutParams frameParams = (lastParams instanceof FrameLayout.LayoutParams) ? (FrameLayout.LayoutParams) lastParams : null;
                if (frameParams != null) {
                    // Example: a block at leftMargin 300 and width 240 with scrollX 400 gives
                    // offset 100, within the maximum 160. At scrollX 600 the offset of 300 is
                    // capped at 160, so the title never runs into the last third of the block.
                    int offset = (int) (scrollX - frameParams.leftMargin);
                    int maxOffset = frameParams.width - frameParams.width / 3;
                    if (maxOffset < 0) maxOffset = 0;
                    offset = MathUtils.coerceIn(offset, 0, maxOffset);
                    text.setPadding(dpToPx(12) + offset, text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Focuses the programme playing at the given time in a channel row. When the row is not bound
     * and rebuild is true, it scrolls there and posts a retry, returning true before focus has
     * actually moved. It returns false for an index out of range.
     */
    public final boolean focusProgram(int channelIndex, long time, boolean rebuild) {
        if (channelIndex >= 0 && channelIndex < channels.size()) {
            // Programme data for the surrounding pages is requested first, so the row has data to
            // show whether focus succeeds now or on the retry.
            loadPages(channelIndex);
            RowHolder holder = (RowHolder) this.rows.findViewHolderForAdapterPosition(channelIndex);
            if (holder != null) {
                FrameLayout track = (FrameLayout) holder.itemView.findViewById(R.id.track);
                int childCount = track.getChildCount();
                View focused = null;
                // Assumes the track's children are in start-time order: it keeps the last block
                // starting at or before the time. A time earlier than every block selects the
                // first block.
                for (int index = 0; index < childCount; index++) {
                    View child = track.getChildAt(index);
                    Object tag = child.getTag();
                    ProgramTag program = (tag instanceof ProgramTag) ? (ProgramTag) tag : null;
                    if (program != null) {
                        if (time < program.startTime) {
                            if (focused == null) focused = child;
                            break;
                        }
                        focused = child;
                    }
                }
                return focused != null && focused.requestFocus();
            }
            // The row's view holder does not exist until the list scrolls it into view, so
            // focusing is retried on a later frame.
            if (rebuild) {
                this.rows.scrollToPosition(channelIndex);
                this.rows.post(new FocusRunnable(this, channelIndex, time, 2));
                return true;
            }
        }
        return false;
    }

    // Requests programme data for the page of channels around the index and its neighbouring pages.
    public final void loadPages(int channelIndex) {
        // Example: index 85 is page 2, so pages 1–3 are checked. With 100 channels, page 3 starts
        // at 120 and is skipped, leaving channels 40–99.
        int page = channelIndex / PER_PAGE;
        IntProgression range = new IntRangeProgression(page - 1, page + 1, 1);
        ArrayList pages = new ArrayList();
        Iterator iterator = range.iterator();
        while (((RangeIterator) iterator).hasMore) {
            Object item = ((IntIterator) iterator).next();
            int pageIndex = ((Number) item).intValue();
            // Keeps only pages that exist and have not been requested; page -1 for the first page
            // is dropped here.
            if (pageIndex >= 0 && pageIndex * PER_PAGE < channels.size() && !loadedPages.contains(pageIndex)) {
                pages.add(item);
            }
        }
        if (pages.isEmpty()) return;
        // Pages are marked as loaded before the request starts, so a second call during loading
        // does not queue the same pages again.
        for (Object item : pages) {
            loadedPages.add(((Number) item).intValue());
        }
        ArrayList programRows = new ArrayList();
        for (Object item : pages) {
            int pageIndex = ((Number) item).intValue();
            List channels = this.channels;
            Iterable iterable = channels.subList(pageIndex * PER_PAGE, Math.min((pageIndex + 1) * PER_PAGE, channels.size()));
            ArrayList collection = new ArrayList(ListUtils.getSizeOrDefault(iterable, 10));
            for (Channel channel : (Iterable<Channel>) iterable) {
                collection.add(ProgramMapper.toRow(channel));
            }
            ListExtensions.addAll(collection, programRows);
        }
        loadJob = Coroutines.launch(MathUtils.lifecycleScope(this), null, null,
                new ProgramLoadJob(this, pages, programRows, null, 2), 3);
    }

    /**
     * Shifts the 24-hour window by offset seconds (±D from the keys) and reloads everything that
     * depends on it. The earliest allowed start is set by the deepest archive among all channels,
     * capped at 14 days; the latest allowed start is 5 days ahead.
     */
    public final void moveWindow(long offset) {
        long now = System.currentTimeMillis() / 1000;
        Iterable iterable = this.channels;
        Integer num;
        Iterator iterator2 = iterable.iterator();
        // Finds the largest archiveDays across all channels; an empty list leaves null.
        if (iterator2.hasNext()) {
            num = ((Channel) iterator2.next()).archiveDays;
            while (iterator2.hasNext()) {
                Channel channel = (Channel) iterator2.next();
                Integer val2 = channel.archiveDays;
                if (((Comparable) num).compareTo(val2) < 0) {
                    num = val2;
                }
            }
        } else {
            num = null;
        }
        if (num == null) num = 0;
        // A missing or zero archive still allows one day back.
        if (num.intValue() <= 0) num = 1;
        // Example: with a deepest archive of 3 days, the window may start as early as now − 3 days
        // − 12 h.
        long lowerBound = now - Math.min(num, 14) * D - PAST;
        long max = MathUtils.coerceIn(windowStart + offset, lowerBound, now + FUTURE);
        // Clamping left the window where it was (already at a limit), so nothing is cleared or
        // reloaded.
        if (max == windowStart) return;
        windowStart = max;
        windowEnd = max + D;
        // Keeps the remembered time inside the new window, at least a minute before its end.
        nowTime = MathUtils.coerceIn(nowTime + offset, max, windowEnd - 60);
        // The cache, the page marks and the running request all belong to the old window and must
        // be dropped before the new load begins.
        programCache.clear();
        loadedPages.clear();
        Job loadJob = this.loadJob;
        if (loadJob != null) loadJob.cancel(null);
        scrollX = 0f;
        buildRuler();
        RowAdapter adapter = (RowAdapter) this.rows.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        // Reloads around the selected row, or around the first row if none is selected.
        loadPages(selectedIndex >= 0 ? selectedIndex : 0);
        updateScroll();
        TextView statusView = this.statusView;
        if (statusView == null) {
            StringUtils.missingView("status");
            throw null;
        }
        statusView.setText(formatDay(windowStart + D / 2));
        this.rows.post(new ScrollRunnable(this, 0));
    }

    public final void buildRuler() {
        ViewGroup ruler = this.ruler;
        if (ruler == null) {
            StringUtils.missingView("ruler");
            throw null;
        }
        ruler.removeAllViews();
        for (long time = windowStart; time < windowEnd; time += 1800) {
            TextView label = new TextView(this);
            label.setText(IptvGuideActivity.isMidnight(time) ?
                    formatDay(time + 60) :
                    timeFormat.format(Long.valueOf(time * 1000)));
            label.setTextSize(12 * textScale);
            label.setTextColor(IptvGuideActivity.isMidnight(time) ? getColor(R.color.now) : ((time % H == 0) ? -2762266 : -9538424));
            label.setTypeface(Typeface.create("sans-serif-medium", 0));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.leftMargin = (int) ((time - windowStart) / 60f * pixelsPerMinute);
            params.gravity = 80;
            params.bottomMargin = dpToPx(4);
            this.ruler.addView(label, params);
        }
        this.ruler.setTranslationX(-scrollX);
    }

    /**
     * Labels a time as today, yesterday or tomorrow relative to the current clock, otherwise as a
     * date such as "5 марта".
     */
    public final String formatDay(long time) {
        long now = System.currentTimeMillis() / 1000;
        return isSameDay(time, now) ? "Сегодня" :
                (isSameDay(time, now - D) ? "Вчера" :
                        (isSameDay(time, now + D) ? "Завтра" : dateFormat.format(Long.valueOf(time * 1000))));
    }

    /**
     * Must run after any change to scrollX; rows only show the new scroll position once their
     * tracks are translated here.
     */
    public final void updateScroll() {
        ruler.setTranslationX(-scrollX);
        int childCount = rows.getChildCount();
        for (int index = 0; index < childCount; index++) {
            FrameLayout track = (FrameLayout) rows.getChildAt(index).findViewById(R.id.track);
            if (track != null) {
                track.setTranslationX(-scrollX);
                adjustLabelPadding(track);
            }
        }
        updateNowLine();
    }

    public final void updateNowLine() {
        long now = System.currentTimeMillis() / 1000;
        float padding = getResources().getDimension(R.dimen.channel_width);
        // The now-line x is the channel column width plus the minutes since windowStart in pixels,
        // minus the scroll.
        float x = padding + (now - windowStart) / 60f * pixelsPerMinute - scrollX;
        // Hidden when the current time is outside the window or the line would fall left of the
        // channel column or past padding + guideHeight.
        nowLine.setVisibility((now > windowEnd || now < windowStart || x < padding || x > padding + guideHeight) ? View.GONE : View.VISIBLE);
        nowLine.setTranslationX(x);
    }

    /**
     * Only rows attached to the list are recoloured; rows bound later must get their colours from
     * the adapter.
     */
    public final void updateRowColors() {
        int childCount = rows.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View item = rows.getChildAt(index);
            int position = rows.getChildAdapterPosition(item);
            boolean selected = (position == selectedIndex) ? true : false;
            TextView number = (TextView) item.findViewById(R.id.number);
            if (number != null) {
                number.setTextColor(selected ? -1 : -4801332);
            }
            TextView title = (TextView) item.findViewById(R.id.channelName);
            if (title != null) {
                title.setTextColor(selected ? getColor(R.color.now) : -10722700);
            }
        }
    }

    /**
     * Compares calendar days by shifting both times by the zone's raw offset, with no daylight
     * saving. For example, at UTC+3, 21:00 UTC counts as 00:00 of the next day.
     */
    public static boolean isSameDay(long a, long b) {
        long offsetSec = ((TimeZone.getDefault().getRawOffset() / 1000));
        return ((a + offsetSec) / D) == ((b + offsetSec) / D);
    }

    // True when the programme has ended and still lies within the channel's archive depth.
    public static boolean isInArchive(Channel channel, Program program) {
        int archiveDays = channel.archiveDays;
        if (program != null && archiveDays > 0) {
            long now = System.currentTimeMillis() / 1000;
            // Example: with a 2-day archive, a programme that started 50 hours ago is out, since
            // 50 h exceeds 48 h; one that has not ended yet is never in the archive.
            if (program.end <= now && now - program.start <= archiveDays * D) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the zone offset in effect at that instant, including daylight saving, so the ruler
     * marks local midnights.
     */
    public static boolean isMidnight(long time) {
        return (time + (TimeZone.getDefault().getOffset(time * 1000) / 1000)) % D == 0;
    }

    /**
     * Truncates, e.g. 12 dp at density 2.75 gives 33 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final void playChannel(Channel channel) {
        // While previewStarted is true, further calls are ignored, so repeated presses cannot
        // launch several play jobs.
        if (!previewStarted) {
            previewStarted = true;
            TextView statusView = this.statusView;
            if (statusView == null) {
                StringUtils.missingView("status");
                throw null;
            }
            statusView.setText("Включаем «" + channel.title() + "»…");
            Coroutines.launch(MathUtils.lifecycleScope(this), null, null,
                    new ChannelPlayJob(this, channel, null, 0), 3);
        }
    }

    /**
     * Cancels any pending preview job first, so only the most recent selection can start playback.
     */
    public final void startPreview() {
        Job previewJob = this.previewJob;
        if (previewJob != null) previewJob.cancel(null);
        if (!PreviewSettings.isPreviewEnabled(this) || narrowScreen) return;
        Channel channel = (Channel) CollectionUtils.getOrNull(selectedIndex, channels);
        if (channel == null) return;
        // Restarting the channel that is already playing would interrupt it, so that case returns
        // early.
        if (channel.id.equals(previewChannelId) && player != null && player.isPlaying()) return;
        previewBox.setVisibility(View.VISIBLE);
        previewHint.setText("");
        this.previewJob = Coroutines.launch(MathUtils.lifecycleScope(this), null, null,
                new ChannelPlayJob(this, channel, null, 1), 3);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The player was released in onStop, so returning to the screen restarts the preview for
        // the current row.
        if (selectedIndex >= 0) startPreview();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops without hiding, so the preview box stays in place when the activity returns.
        stopPreview(false);
    }

    public final void stopPreview(boolean hide) {
        Job previewJob = this.previewJob;
        if (previewJob != null) previewJob.cancel(null);
        // Clearing the id makes the next startPreview for the same channel play it again.
        previewChannelId = "";
        ChannelPlayer player = this.player;
        if (player != null) player.release();
        this.player = null;
        previewView.setPlayer(null);
        if (hide) previewBox.setVisibility(View.GONE);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Android key codes: MENU (82) opens settings. MEDIA_REWIND (89), PAGE_UP (92) and
        // CHANNEL_DOWN (167) move a day back. MEDIA_FAST_FORWARD (90), PAGE_DOWN (93) and
        // CHANNEL_UP (166) move a day forward.
        if (keyCode != 82) {
            if (keyCode != 89) {
                switch (keyCode) {
                    case 90:
                    case 93:
                    case 166:
                        moveWindow(D);
                        return true;
                    case 92:
                    case 167:
                        // Falls through to the day-back move below.
                        break;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            }
            moveWindow(-D);
            return true;
        }
        showSettings();
        return true;
    }

    /**
     * Dialog with two entries, the current text size label and the preview state. SettingsCallback
     * gets the current enabled flag to act on the choice.
     */
    public final void showSettings() {
        boolean enabled = PreviewSettings.isPreviewEnabled(this);
        TvUtils.showDialog(this, "Телегид",
                ArrayUtils.listOf(new String[]{
                        TextFormatter.format("Размер текста  ·  ", (String) ((TextSizeOption) PreviewSettings.textSizes.get(PreviewSettings.textSizeIndex(this))).label),
                        enabled ? "Превью канала: включено" : "Превью канала: выключено"}),
                0, null,
                new SettingsCallback(this, enabled),
                240);
    }
}
