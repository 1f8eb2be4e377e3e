package cc.valrebex.tv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AccountSettings;
import app.ui.ActionClickListener2;
import app.ui.ActivityActions;
import app.ApiClient;
import app.ui.BaseActivity;
import app.ui.BoundActionClickListener;
import app.ui.FocusScaleListener;
import app.ui.PlayerChoiceClickListener;
import app.ui.Recipe;
import app.SearchAction;
import app.ui.SortComparator;
import app.ui.TorrentFile;
import app.ui.TorrentFilesCoroutine;
import app.ui.TorrentHelper;
import app.TorrentItem;
import app.ui.TorrentRowAdapter;
import app.ui.TorrentsListener;
import app.ui.TorrentsSelectAction;
import app.UiUtils;
import app.ui.ViewActionRunnable;

import callbacks.ActivityCallback;

import app.lifecycle.b0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import kotlinx.coroutines.Job;
import q8.x_2;

import app.tasks2.UiTaskCoroutine;

import x7.t_2;

public final class TorrentsActivity extends BaseActivity {
    public final List sortLabels = CollectionsKt.listOf(new String[]{"Сиды", "Размер", "Дата"});

    /**
     * Each pair is a label and a minimum vertical resolution; 0 means no quality filter.
     */
    public final List qualityOptions = CollectionsKt.listOf(new Pair[]{new Pair("Все", 0), new Pair("4K", 2160), new Pair("1080", 1080), new Pair("720", 720)});

    public RecyclerView listView;

    public TextView statusView;

    public TorrentRowAdapter adapter;

    public String title = "";

    public String posterUrl;

    public String imdbId;

    public String year;

    public int intentSeason;

    public int historySeason;

    public int historyEpisode;

    public double historyProgress;

    public double resumePosition;

    public String mediaType = "movie";

    public int tmdbId;

    /**
     * Unfiltered search results. The adapter shows only what applyFilters derives from this list.
     */
    public List torrents = EmptyList.INSTANCE;

    public Job searchJob;

    public List seasons = EmptyList.INSTANCE;

    /**
     * 0 means all seasons.
     */
    public int season;

    public int sortMode;

    public int qualityIndex;

    public static final void showFilePicker(TorrentsActivity activity, TorrentItem torrent, List<TorrentFile> videoFiles) {
        int durationSec = activity.getIntent().getIntExtra("runtime", 0);
        // Labels are added in videoFiles order, so the chosen index maps back to the same file.
        List items = new ArrayList(videoFiles.size());
        for (TorrentFile f : videoFiles) {
            StringBuilder b;
            String size;
            b = new StringBuilder();
            b.append(f.name());
            size = TorrentHelper.formatSize(f.length);
            // An empty formatted size is left out of the label rather than showing a stray
            // separator.
            if (size.length() <= 0) size = null;
            if (size != null) {
                b.append("  ·  ");
                b.append(size);
            }
            String bitrate = TorrentHelper.formatBitrate(durationSec, f.length);
            if (bitrate != null) {
                b.append("  ·  ");
                b.append(bitrate);
            }
            items.add(b.toString());
        }
        // The first file is preselected.
        UiUtils.showChoiceDialog(activity, "Файл", items, 0, t_2.h, null, new ActivityActions(activity, torrent, videoFiles, 3));
    }

    public static final TorrentFile findResumeFile(TorrentsActivity activity, List<TorrentFile> videoFiles, Recipe recipe) {
        if ("tv".equals(activity.mediaType)) {
            int epNum = activity.historyEpisode;
            if (epNum > 0) {
                // A finished episode without a saved position means the next one is wanted
                boolean done = false;
                if (activity.resumePosition <= 0.0 && activity.historyProgress >= 0.97) done = true;
                if (done) epNum += 1;

                for (TorrentFile f : videoFiles) {
                    Pair se = TorrentHelper.parseSeasonEpisode(f.path);
                    if (se == null) continue;
                    Object seasonPart = se.getFirst();
                    // A parsed season of zero or less counts as absent, so a file named only by
                    // episode number is taken to belong to historySeason.
                    if (((Number) seasonPart).intValue() <= 0) seasonPart = null;
                    Integer parsedSeason = (Integer) seasonPart;
                    int season = parsedSeason != null ? parsedSeason.intValue() : activity.historySeason;
                    // The season must match historySeason and the episode must match epNum. For
                    // example, with history S2:E5 finished, only a file parsed as S2 (or with no
                    // season) and episode 6 is returned.
                    if (season == activity.historySeason && ((Number) se.getSecond()).intValue() == epNum) {
                        return f;
                    }
                }
                // When the finished episode's successor is not among the files, return null
                // instead of falling back to the saved file id, which would replay the episode
                // already watched.
                if (done) return null;
            }
        }

        // Fallback: match by saved file id
        for (TorrentFile f : videoFiles) {
            if (f.id == recipe.fileId) {
                return f;
            }
        }
        // Single video file — use it
        return videoFiles.size() == 1 ? videoFiles.get(0) : null;
    }

    public final void search(String query) {
        String q = StringsKt.trim((CharSequence) query).toString();
        // A query shorter than 2 characters after trimming is ignored, and the current list and
        // status are left as they are.
        if (q.length() < 2) {
            return;
        }
        // The earlier job is handled before the list is cleared, so its results do not land on top
        // of a new search.
        Job previousSearch = searchJob;
        if (previousSearch != null) {
            previousSearch.cancel(null);
        }
        statusView.setText("Ищем торренты…");
        TorrentRowAdapter adapter3 = adapter;
        ArrayList items = adapter3.items;
        items.clear();
        items.addAll(EmptyList.INSTANCE);
        adapter3.notifyDataSetChanged();
        searchJob = x_2.l(b0_2.b(this), null, new UiTaskCoroutine(this, q, null, 8), 3);
    }

    public final void showToast(String text) {
        Toast.makeText(this, text, 1).show();
    }

    public final void applyFilters() {
        Pair selected = (Pair) qualityOptions.get(qualityIndex);
        int minQuality = ((Number) selected.getSecond()).intValue();
        Iterable allItems = torrents;
        Iterable qualityFiltered;
        // Entry 0 ("Все") has value 0 and skips quality filtering entirely.
        if (minQuality == 0) {
            qualityFiltered = allItems;
        } else {
            ArrayList qf = new ArrayList();
            for (Object element : allItems) {
                TorrentItem quality = (TorrentItem) element;
                // 4K also takes anything above 2160
                if (minQuality == 2160 ? quality.quality >= 2160 : quality.quality == minQuality) {
                    qf.add(element);
                }
            }
            qualityFiltered = qf;
        }
        Iterable seasonFiltered = qualityFiltered;
        if (season > 0) {
            ArrayList collection = new ArrayList();
            for (Object element : qualityFiltered) {
                // Season membership comes from the torrent title only, so a release whose title
                // lists no seasons is dropped whenever a season is chosen.
                if (TorrentHelper.parseSeasons(((TorrentItem) element).title).contains(season)) {
                    collection.add(element);
                }
            }
            seasonFiltered = collection;
        }
        // sortMode is an index into sortLabels: 1 and 2 follow the second and third labels, and 0
        // or any other value takes the default comparator. Reordering sortLabels requires matching
        // changes here.
        List sorted = switch (sortMode) {
            case 1 -> CollectionsKt.sortedWith(seasonFiltered, new SortComparator(8));
            case 2 -> CollectionsKt.sortedWith(seasonFiltered, new SortComparator(9));
            default -> CollectionsKt.sortedWith(seasonFiltered, new SortComparator(10));
        };
        TorrentRowAdapter adapter3 = adapter;
        ArrayList items = adapter3.items;
        items.clear();
        items.addAll(sorted);
        adapter3.notifyDataSetChanged();
        statusView.setText(
                sorted.isEmpty() && season > 0 ? "Сезон " + season + " не найден — попробуйте «Все сезоны»" : sorted.isEmpty()
                        ? "Ничего не найдено"
                        : season > 0 ? "Сезон " + season + " · найдено: " + sorted.size() : "Найдено: " + sorted.size());
    }

    public static final void addChip(LinearLayout parent, TorrentsActivity activity, float density, String label, boolean active, Function0 action) {
        TextView chip = new TextView(activity);
        chip.setText(label);
        chip.setTextSize(14.0f);
        chip.setTextColor(active ? -1 : -2104594);
        // Sizes are in dp scaled by density. For example, at density 1.5 the chip gets 24 px
        // horizontal and 12 px vertical padding, truncated to int.
        int padH = (int) (16 * density);
        int padV = (int) (8 * density);
        chip.setPadding(padH, padV, padH, padV);
        UiUtils.makeFocusable(chip);
        chip.setBackgroundResource(active ? R.drawable.bg_pill_active : R.drawable.bg_pill);
        chip.setOnFocusChangeListener(new FocusScaleListener(1));
        chip.setOnClickListener(new BoundActionClickListener(action, 7));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.rightMargin = (int) (10 * density);
        parent.addView(chip, lp);
    }

    public final void buildChips() {
        LinearLayout row = (LinearLayout) findViewById(R.id.t_chips);
        row.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int index = 0;
        Iterator iterator = sortLabels.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            boolean active = sortMode == index;
            // The index passed is the chip's position in sortLabels, which the sort switch in
            // applyFilters relies on.
            addChip(row, this, density, next, active, new TorrentsSelectAction(this, index, 0));
            index++;
        }
        int spacerWidth = (int) (18 * density);
        // An 18dp wide, 1 px tall empty view separates the chip groups.
        row.addView(new View(this), new LinearLayout.LayoutParams(spacerWidth, 1));
        Iterator iterator2 = qualityOptions.iterator();
        int labelId = 0;
        while (iterator2.hasNext()) {
            Pair pair = (Pair) iterator2.next();
            String str = (String) pair.getFirst();
            boolean active = qualityIndex == labelId;
            // The index passed is the position in qualityOptions, which qualityIndex reads back in
            // applyFilters.
            addChip(row, this, density, str, active, new TorrentsSelectAction(this, labelId, 1));
            labelId++;
        }
        // The season chip appears only once seasons have been loaded. It is highlighted only while
        // a specific season is chosen.
        if (!seasons.isEmpty()) {
            row.addView(new View(this), new LinearLayout.LayoutParams(spacerWidth, 1));
            String label = season > 0 ? "Сезон " + season + " ▾" : "Все сезоны ▾";
            addChip(row, this, density, label, season > 0, new ActivityCallback(this, 4));
        }
    }

    public static final Intent buildPlayerIntent(String playerUrl, TorrentsActivity activity, List<TorrentFile> videoFiles, TorrentItem torrent, TorrentFile selected, String pkg) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse(playerUrl), "video/*");
        String trim = activity.title;
        // An empty activity title falls back to the torrent's own title.
        intent.putExtra("title", trim.length() == 0 ? torrent.title : trim);
        if (pkg != null) {
            intent.setPackage(pkg);
        }

        // A single file is sent only as the intent data URI; playlist extras are added for more
        // than one file only.
        if (videoFiles.size() > 1) {
            // URLs and names are both built in videoFiles order, so entry i of each list refers to
            // the same file.
            ArrayList urls = new ArrayList(videoFiles.size());
            for (TorrentFile file : videoFiles) {
                urls.add(TorrentHelper.buildStreamUrl(activity, torrent.magnet, file, true));
            }

            ArrayList names = new ArrayList(videoFiles.size());
            for (TorrentFile f : videoFiles) {
                names.add(f.name());
            }

            boolean isGtv = pkg != null && StringsKt.startsWith(pkg, "net.gtvbox", false);
            if (isGtv) {
                intent.setDataAndType(Uri.parse(playerUrl), "application/vnd.gtvbox.filelist");
                intent.putStringArrayListExtra("asusfilelist", new ArrayList(urls));
                intent.putStringArrayListExtra("asusnamelist", new ArrayList(names));
                int index = 0;
                boolean found = false;
                // index advances only when the loop moves on, so after a break it is the selected
                // file's position. When nothing matches, playback starts at 0.
                for (Iterator<TorrentFile> iterator = videoFiles.iterator(); iterator.hasNext(); index++) {
                    if (iterator.next().id == selected.id) {
                        found = true;
                        break;
                    }
                }
                int result = found ? index : 0;
                intent.putExtra("startindex", result);
                // Returning here keeps the MX Player extras off a gtvbox intent.
                return intent;
            }

            if (pkg != null && StringsKt.startsWith(pkg, "com.mxtech", false)) {
                ArrayList videoUris = new ArrayList(urls.size());
                for (Object url : urls) {
                    videoUris.add(Uri.parse((String) url));
                }
                intent.putExtra("video_list", (Parcelable[]) videoUris.toArray(new Uri[0]));
                intent.putExtra("video_list.name", (String[]) names.toArray(new String[0]));
                intent.putExtra("video_list_is_explicit", true);
            }
        }
        return intent;
    }

    public final void choosePlayer(Function1 callback) {
        String player = TorrentHelper.getPlayer(this);
        // Any stored choice other than "ask" is used without prompting.
        if (!player.equals("ask")) {
            callback.invoke(player);
            return;
        }
        AccountSettings account = ApiClient.account;
        String accountPlayer;
        if (account != null) {
            accountPlayer = account.player;
        } else {
            accountPlayer = null;
        }
        if (accountPlayer == null) {
            accountPlayer = "";
        }
        // The account's player is used only when it is one of these ids. Any other value,
        // including a missing account, opens the chooser.
        if (CollectionsKt.listOf(new String[]{"system", "mxplayer", "vlc", "vimu"}).contains(accountPlayer)) {
            callback.invoke(accountPlayer);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        Dialog dialog = new Dialog(this);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(-233564384);
        int radius = (int) (18 * density);
        gd.setCornerRadius(radius);
        gd.setStroke((int) (1 * density), 587202559);
        card.setBackground(gd);
        int padH = (int) (24 * density);
        // Bottom padding reuses the corner radius, 18dp; at density 2.0 that is 36 px.
        card.setPadding(padH, (int) (20 * density), padH, radius);
        TextView header = new TextView(this);
        header.setText("Чем воспроизвести?");
        header.setTextColor(-1183755);
        header.setTextSize(20.0f);
        header.setTypeface(header.getTypeface(), 1);
        header.setPadding(0, 0, 0, (int) (14 * density));
        card.addView(header);
        // Created before the options because each option's click listener needs it, but added to
        // the card after them so it appears below the list.
        CheckBox remember = new CheckBox(this);
        remember.setText("Запомнить выбор");
        remember.setTextColor(-2104594);
        remember.setTextSize(15.0f);
        remember.setFocusable(true);
        Iterable allPlayers = TorrentHelper.PLAYERS;
        ArrayList players = new ArrayList();
        for (Object id : allPlayers) {
            // "ask" is a setting value, not a player, so it is not offered as an option.
            if (!"ask".equals((String) id)) {
                players.add(id);
            }
        }
        int count = players.size();
        for (int i = 0; i < count; i++) {
            String id = (String) players.get(i);
            TextView option = new TextView(this);
            option.setText(TorrentHelper.playerLabel(id));
            option.setTextColor(-2104594);
            option.setTextSize(16.0f);
            int optionPadH = (int) (16 * density);
            int optionPadV = (int) (12 * density);
            option.setPadding(optionPadH, optionPadV, optionPadH, optionPadV);
            UiUtils.makeFocusable(option);
            option.setBackgroundResource(R.drawable.bg_pill);
            option.setOnFocusChangeListener(new FocusScaleListener(1));
            option.setOnClickListener(new PlayerChoiceClickListener(remember, this, id, dialog, callback));
            LinearLayout.LayoutParams optionLp = new LinearLayout.LayoutParams(-1, -2);
            optionLp.bottomMargin = (int) (8 * density);
            card.addView(option, optionLp);
        }
        LinearLayout.LayoutParams rememberLp = new LinearLayout.LayoutParams(-2, -2);
        rememberLp.topMargin = (int) (6 * density);
        card.addView(remember, rememberLp);
        // The width is fixed at 400dp, for example 800 px at density 2.0. The height wraps the
        // content.
        dialog.setContentView(card, new ViewGroup.LayoutParams((int) (400 * density), -2));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show. 0 is a fully
            // transparent colour.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            window2.setDimAmount(0.72f);
        }
        dialog.show();
        // Focus the first player option once the dialog is laid out
        View firstOption = card.getChildAt(1);
        if (firstOption != null) {
            firstOption.post(new ViewActionRunnable(firstOption, 1));
        }
    }

    /**
     * The caller owns the returned dialog and must dismiss it. Both callers below pass it to
     * TorrentFilesCoroutine.
     */
    public final Dialog showProgress(String message) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(0);
        card.setGravity(16);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(-233564384);
        gd.setCornerRadius((int) (18 * density));
        gd.setStroke((int) (1 * density), 587202559);
        card.setBackground(gd);
        int padH = (int) (26 * density);
        int padV = (int) (20 * density);
        card.setPadding(padH, padV, (int) (30 * density), padV);
        ProgressBar spinner = new ProgressBar(this);
        int spinnerSize = (int) (34 * density);
        LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(spinnerSize, spinnerSize);
        spinnerLp.rightMargin = (int) (16 * density);
        card.addView(spinner, spinnerLp);
        TextView label = new TextView(this);
        label.setText(message);
        label.setTextColor(-1183755);
        label.setTextSize(16.0f);
        card.addView(label);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(card);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            window2.setDimAmount(0.6f);
        }
        dialog.show();
        return dialog;
    }

    public final void openTorrent(TorrentItem torrent) {
        // Embedded mode skips the file-list step and goes straight to preparing the torrent.
        if (TorrentHelper.getTsMode(this).equals("embedded")) {
            prepareEmbedded(torrent);
            return;
        }
        Dialog localDialog = showProgress("Получаем список файлов…");
        x_2.l(b0_2.b(this), null, new TorrentFilesCoroutine(this, torrent, localDialog, null), 3);
    }

    public final void prepareEmbedded(TorrentItem torrentItem) {
        Dialog dialogT = showProgress("Готовим торрент… (метаданные, пиры)");
        // The arguments are in a different order from the call in openTorrent; keep each call as
        // it is.
        x_2.l(b0_2.b(this), null, new TorrentFilesCoroutine(dialogT, torrentItem, this, null), 3);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torrents);
        tmdbId = getIntent().getIntExtra("tmdbId", 0);
        String str = getIntent().getStringExtra("type");
        if (str == null) {
            str = "movie";
        }
        mediaType = str;
        String str2 = getIntent().getStringExtra("title");
        if (str2 == null) {
            str2 = "";
        }
        title = str2;
        posterUrl = getIntent().getStringExtra("poster");
        imdbId = getIntent().getStringExtra("imdb");
        year = getIntent().getStringExtra("year");
        resumePosition = getIntent().getDoubleExtra("position", 0.0d);
        intentSeason = getIntent().getIntExtra("season", 0);
        historySeason = getIntent().getIntExtra("histSeason", 0);
        historyEpisode = getIntent().getIntExtra("histEpisode", 0);
        historyProgress = getIntent().getDoubleExtra("histProgress", 0.0d);

        statusView = (TextView) findViewById(R.id.t_status);
        RecyclerView recyclerViewFindViewById = (RecyclerView) findViewById(R.id.t_list);
        listView = recyclerViewFindViewById;
        recyclerViewFindViewById.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TorrentRowAdapter(new TorrentsListener(this, 0));
        // Runtime in the intent defaults to 0 when absent. showFilePicker reads the same extra for
        // bitrates.
        adapter.runtime = getIntent().getIntExtra("runtime", 0);
        listView.setAdapter(adapter);
        buildChips();

        final EditText editText = (EditText) findViewById(R.id.t_input);
        editText.setOnEditorActionListener(new SearchAction(this, editText));

        String stringExtra = getIntent().getStringExtra("query");
        // A query from the intent is trimmed before it fills the field and starts a search.
        String stringT0 = stringExtra != null ? StringsKt.trim((CharSequence) stringExtra).toString() : null;
        if (stringT0 == null) {
            stringT0 = "";
        }

        if (stringT0.length() > 0) {
            editText.setText(stringT0);
            search(stringT0);
        } else {
            statusView.setText("Введите запрос");
            editText.requestFocus();
        }

        if (tmdbId > 0) {
            Recipe recipe = null;
            // The key combines media type and id, for example "resume_tv_1399", so a movie and a
            // show with the same TMDB id keep separate entries.
            String str3 = TorrentHelper.getPrefs(this).getString("resume_" + mediaType + "_" + tmdbId, null);
            if (str3 != null) {
                Object recipeFromJson;
                try {
                    JSONObject obj = new JSONObject(str3);
                    // getString throws when "magnet" is missing, which turns the whole entry into
                    // a failure. The other fields default to 0 or "" through the opt* calls.
                    String magnet = obj.getString("magnet");
                    int fileId = obj.optInt("fileId");
                    String fileName = obj.optString("fileName");
                    String title = obj.optString("title");
                    recipeFromJson = new Recipe(fileId, magnet, fileName, title);
                } catch (Throwable th) {
                    recipeFromJson = ResultKt.createFailure(th);
                }
                Recipe parsed = (Recipe) (recipeFromJson instanceof Result.Failure ? null : recipeFromJson);
                // A recipe with an empty magnet is dropped, so the resume button stays hidden.
                if (parsed != null && parsed.magnet.length() > 0) {
                    recipe = parsed;
                }
            }
            if (recipe != null) {
                TextView btnn = (TextView) findViewById(R.id.t_resume);

                // Label precedence: a TV episode with a saved position, then a finished TV episode
                // (same 0.97 threshold as findResumeFile), then any saved position, then the file
                // name or a generic label when the name is empty.
                btnn.setText(
                        "tv".equals(mediaType) && historyEpisode > 0 && resumePosition > 0.0
                                ? "▶  Продолжить · S" + historySeason + ":E" + historyEpisode + " · " + formatTime(resumePosition)
                                : "tv".equals(mediaType) && historyEpisode > 0 && historyProgress >= 0.97
                                ? "▶  Смотреть дальше · S" + historySeason + ":E" + (historyEpisode + 1)
                                : resumePosition > 0.0
                                ? "▶  Продолжить · " + formatTime(resumePosition)
                                : "▶  Продолжить · " + (recipe.fileName.length() == 0 ? "последний торрент" : recipe.fileName));
                btnn.setVisibility(View.VISIBLE);
                UiUtils.makeFocusable(btnn);
                btnn.setOnFocusChangeListener(new FocusScaleListener(1));
                btnn.setOnClickListener(new ActionClickListener2(this, 15, recipe));
            }
        }
    }

    public static String formatTime(double v) {
        // Fractional seconds are truncated. For example, 3725.9 gives "1:02:05" and 125 gives
        // "2:05"; hours are shown only when non-zero.
        int total = (int) v;
        int h = total / 3600;
        int m = (total % 3600) / 60;
        int s = total % 60;
        return h > 0
                ? String.format("%d:%02d:%02d", new Object[]{h, m, s})
                : String.format("%d:%02d", new Object[]{m, s});
    }
}
