/*
 * Dispatches a click to one of many UI actions chosen by the integer action code, so one listener
 * class serves screens across the app. The constructor stores a target, usually the owning
 * activity or adapter, and an argument. onClick casts both to the types that action's branch
 * expects. The branch then does one thing: navigates with an Intent, opens a choice dialog,
 * changes activity state, drives a download or torrent, or forwards to an adapter callback. Any
 * exception, checked or not, leaves onClick unchanged through sneakyThrow.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.lifecycle.ActivityScopes;
import app.tasks2.UiTaskCoroutine;

import cc.valrebex.tv.CatalogActivity;
import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.DownloadsActivity;
import cc.valrebex.tv.IptvActivity;
import cc.valrebex.tv.MainActivity;
import cc.valrebex.tv.NotificationsActivity;
import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.ProfilesActivity;
import cc.valrebex.tv.RoomJoinActivity;
import cc.valrebex.tv.SearchActivity;
import cc.valrebex.tv.TorrentsActivity;
import cc.valrebex.tv.YoutubeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadRequest;

import collections.CollectionUtils;

import java.util.Collections;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Instances never change after construction. The meaning of target and argument depends entirely
 * on action, so a mismatched pair fails with ClassCastException when the view is clicked, not when
 * the listener is built.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Codes 0 to 16 have explicit cases; every other value falls to the default branch, which
     * casts target to VideoCardAdapter.
     */
    public final int action;
    /**
     * target and argument are typed Object and cast per branch. Null is tolerated only where a
     * branch checks for it: the view in case 9 and the EditText in case 14.
     */
    public final Object target;
    public final Object argument;

    /**
     * The parameter order is target first, then action, then argument.
     */
    public ActionClickListener2(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Shared null holder. Case 12 stores the matching range in it, and case 7 uses its
            // still-null value as the fallback when the URI lookup failed.
            Object match = null;
            switch (this.action) {
                case 0: {
                    Activity baseActivity = (BaseActivity) this.target;
                    // The ScreenType ordinal picks the destination. Ordinal 0 keeps the
                    // CatalogActivity default, and an ordinal above 5 throws
                    // NoWhenBranchMatchedException, so a new ScreenType constant needs its own
                    // branch here.
                    int ordinal = ((ScreenType) this.argument).ordinal();
                    Class cls = CatalogActivity.class;
                    if (ordinal == 1) {
                        cls = SearchActivity.class;
                    } else if (ordinal == 2) {
                        cls = IptvActivity.class;
                    } else if (ordinal == 3) {
                        cls = YoutubeActivity.class;
                    } else if (ordinal == 4) {
                        cls = RoomJoinActivity.class;
                    } else if (ordinal == 5) {
                        cls = ProfilesActivity.class;
                    } else if (ordinal != 0) {
                        throw new NoWhenBranchMatchedException();
                    }
                    baseActivity.startActivity(new Intent(baseActivity, cls).addFlags(537001984));
                    // Passing 0 and 0 suppresses the enter and exit transition animations for this
                    // switch.
                    baseActivity.overridePendingTransition(0, 0);
                    return;
                }
                case 1: {
                    CatalogActivity catalogActivity = (CatalogActivity) this.target;
                    Button button = (Button) this.argument;
                    int defaultSort = CatalogActivity.DEFAULT_SORT;
                    // The "all countries" entry is always placed first. Dialog index 0 therefore
                    // means no country filter, and every group index is shifted up by one.
                    List allCountries = Collections.singletonList("Все страны");
                    List groups = catalogActivity.countryGroups;
                    ArrayList names = new ArrayList<>(groups.size());
                    Iterator it = groups.iterator();
                    while (it.hasNext()) {
                        names.add((String) ((Pair) it.next()).getFirst());
                    }
                    ArrayList l0 = CollectionUtils.concat(allCountries, names);
                    // Searches for the first group containing a country pair whose second value
                    // equals selectedCountry. An empty group is skipped, and running out of groups
                    // sets i to -1.
                    Iterator groupIterator = groups.iterator();
                    int i = 0;
                    while (true) {
                        if (!groupIterator.hasNext()) {
                            i = -1;
                            break;
                        }
                        Iterable countries = (Iterable) ((Pair) groupIterator.next()).getSecond();
                        checkGroup: {
                            if (!(countries instanceof Collection) || !((Collection) countries).isEmpty()) {
                                Iterator it2 = countries.iterator();
                                do {
                                    if (!it2.hasNext()) {
                                        break checkGroup;
                                    }
                                } while (!Intrinsics.areEqual(((Pair) it2.next()).getSecond(), catalogActivity.selectedCountry));
                                // A match leaves the outer loop with i still pointing at the
                                // matching group.
                                break;
                            }
                        }
                        i++;
                    }
                    // Example: with groups [A, B] and selectedCountry inside B, i is 1 and the
                    // dialog preselects index 2. With no match it preselects 0, the "all
                    // countries" entry.
                    int selected = i >= 0 ? i + 1 : 0;
                    // The chosen index is handled by UiCallback, which is built with action 0 and
                    // the pressed country button.
                    UiCallback callback = new UiCallback(catalogActivity, 0, button);
                    AlpacApi.showChoiceDialog(catalogActivity, "Страна", l0, selected, Collections.emptySet(), null, callback);
                    return;
                }
                case 2: {
                    CatalogActivity catalogActivity2 = (CatalogActivity) this.target;
                    String str = (String) this.argument;
                    // Re-selecting the current filter does nothing. Otherwise the results are
                    // reset before the reload starts.
                    if (!Intrinsics.areEqual(catalogActivity2.selectedFilter, str)) {
                        catalogActivity2.selectedFilter = str;
                        catalogActivity2.resetResults();
                        catalogActivity2.loadResults();
                    }
                    return;
                }
                case 3: {
                    RowAdapter rowAdapter = (RowAdapter) this.target;
                    Channel channel = (Channel) this.argument;
                    // This branch and branches 13, 16 and default only forward the bound item to
                    // the adapter's stored callback.
                    rowAdapter.onClick.invoke(channel);
                    return;
                }
                case 4: {
                    DetailsActivity detailsActivity = (DetailsActivity) this.target;
                    TextView button2 = (Button) this.argument;
                    // z holds the state before the toggle. If it was false, the list is now
                    // expanded and the button offers "Свернуть" (collapse). Otherwise the button
                    // shows the total, e.g. "Показать все (12)" for 12 awards.
                    boolean z = detailsActivity.showAllAwards;
                    detailsActivity.showAllAwards = !z;
                    button2.setText(!z ? "Свернуть"
                            : "Показать все (" + ((List) detailsActivity.awards).size() + ")");
                    // Rendering happens after the flag flips, so renderAwards sees the new state.
                    detailsActivity.renderAwards();
                    return;
                }
                case 5: {
                    Context detailsActivity2 = (DetailsActivity) this.target;
                    Title title = (Title) this.argument;
                    int defaultSort3 = DetailsActivity.DEFAULT_INDEX;
                    // Opens another DetailsActivity on top of the current one for a related title,
                    // keyed by the id and type extras.
                    Intent intent2 = new Intent(detailsActivity2, DetailsActivity.class);
                    intent2.putExtra("id", title.id);
                    intent2.putExtra("type", title.type);
                    detailsActivity2.startActivity(intent2);
                    return;
                }
                case 6: {
                    Context detailsActivity3 = (DetailsActivity) this.target;
                    Studio studio = (Studio) this.argument;
                    int defaultSort4 = DetailsActivity.DEFAULT_INDEX;
                    // Opens the catalog filtered by studio; the id, name and network travel as
                    // separate extras.
                    Intent intent3 = new Intent(detailsActivity3, CatalogActivity.class);
                    intent3.putExtra("studioId", studio.id);
                    intent3.putExtra("studioName", studio.name);
                    intent3.putExtra("studioNet", studio.network);
                    detailsActivity3.startActivity(intent3);
                    return;
                }
                case 7: {
                    DownloadsActivity downloadsActivity = (DownloadsActivity) this.target;
                    DownloadItem downloadItem = (DownloadItem) this.argument;
                    int defaultSort5 = DownloadsActivity.DEFAULT_SORT;
                    // A completed item (state 3) is played, state 4 and state 1 are resumed, and
                    // any other state is paused.
                    boolean done = downloadItem.isDone();
                    String itemId = downloadItem.id;
                    if (done) {
                        DownloadHelper downloadHelper = DownloadHelper.INSTANCE;
                        String itemTitle = downloadItem.title;
                        Recipe2 recipe2 = downloadItem.recipe;
                        Intrinsics.checkNotNullParameter(itemId, "id");
                        Object uriResult;
                        try {
                            // Looks up the stored media3 Download for this id and takes its
                            // request URI as a string. A missing record, request or uri yields
                            // null.
                            Download record = downloadHelper.getManager(downloadsActivity).getDownloadIndex().getDownload(itemId);
                            if (record != null) {
                                DownloadRequest request = record.request;
                                if (request != null) {
                                    Uri uri = request.uri;
                                    if (uri != null) {
                                        uriResult = uri.toString();
                                    } else {
                                        uriResult = null;
                                    }
                                } else {
                                    uriResult = null;
                                }
                            } else {
                                uriResult = null;
                            }
                        } catch (Throwable e) {
                            // Any failure from the manager or its index is wrapped as a Result
                            // failure instead of propagating.
                            uriResult = ResultKt.createFailure(e);
                        }
                        // A failure collapses to null, because match is still null here. An index
                        // error and a missing file both end in the "file not found" toast.
                        String downloadUri = (String) (!(uriResult instanceof Result.Failure) ? uriResult : match);
                        if (downloadUri == null) {
                            Toast.makeText(downloadsActivity, "Файл не найден — скачайте заново", 0).show();
                        } else {
                            // Builds the meta JSON for the player. tmdbId, type and title are
                            // always set, and poster only when present. season and episode are
                            // added only when season is above 0, so an item with season 0 carries
                            // no episode. offlineId ties playback to the local download.
                            JSONObject put = new JSONObject().put("tmdbId", recipe2.tmdbId).put("type", recipe2.type).put("title", itemTitle);
                            String str2 = downloadItem.poster;
                            if (str2 != null) {
                                put.put("poster", str2);
                            }
                            int i2 = recipe2.season;
                            if (i2 > 0) {
                                put.put("season", i2);
                                put.put("episode", recipe2.episode);
                            }
                            put.put("offlineId", itemId);
                            Intent putExtra = new Intent(downloadsActivity, PlayerActivity.class);
                            putExtra.putExtra("url", downloadUri);
                            putExtra.putExtra("title", itemTitle);
                            putExtra.putExtra("meta", put.toString());
                            downloadsActivity.startActivity(putExtra);
                        }
                    } else {
                        int i3 = downloadItem.state;
                        if (i3 == 4) {
                            // Retrying a failed item and continuing a paused one both go through
                            // resume; only the toast text differs.
                            DownloadHelper.INSTANCE.resume(downloadsActivity, itemId);
                            Toast.makeText(downloadsActivity, "Повторяем загрузку", 0).show();
                        } else if (i3 == 1) {
                            DownloadHelper.INSTANCE.resume(downloadsActivity, itemId);
                            Toast.makeText(downloadsActivity, "Продолжаем", 0).show();
                        } else {
                            DownloadHelper downloadHelper = DownloadHelper.INSTANCE;
                            Intrinsics.checkNotNullParameter(itemId, "id");
                            Object pauseResult;
                            try {
                                // In the media3 DownloadManager, a non-zero stop reason stops the
                                // download while keeping it, which is how this branch pauses.
                                downloadHelper.getManager(downloadsActivity).setStopReason(itemId, 1);
                                pauseResult = Unit.INSTANCE;
                            } catch (Throwable e) {
                                pauseResult = ResultKt.createFailure(e);
                            }
                            // A pause failure is only logged; the "Пауза" toast is still shown.
                            Throwable error = pauseResult instanceof Result.Failure ? ((Result.Failure) pauseResult).exception : null;
                            if (error != null) {
                                Log.w("AlpacDownloads", "pause failed: " + error);
                            }
                            Toast.makeText(downloadsActivity, "Пауза", 0).show();
                        }
                    }
                    // Runs after every branch and reloads the list so the item's new state
                    // appears.
                    downloadsActivity.showItems(DownloadHelper.INSTANCE.listDownloads(downloadsActivity));
                    return;
                }
                case 8: {
                    Context mainActivity = (MainActivity) this.target;
                    Class cls2 = (Class) this.argument;
                    mainActivity.startActivity(new Intent(mainActivity, cls2));
                    return;
                }
                case 9: {
                    View view2 = (View) this.target;
                    MainActivity mainActivity2 = (MainActivity) this.argument;
                    // view2 may be null; the MainActivity state is updated either way.
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                    // Clears refreshOnResume before starting the host refresh, whose completion is
                    // given to StartupTask with action 1.
                    mainActivity2.refreshOnResume = false;
                    HostResolver.refreshHost(mainActivity2, new StartupTask(mainActivity2, 1));
                    return;
                }
                case 10: {
                    NotificationsActivity notificationsActivity = (NotificationsActivity) this.target;
                    MediaItem mediaItem = (MediaItem) this.argument;
                    int defaultSort7 = NotificationsActivity.DEFAULT_SORT;
                    // Hands UiTaskCoroutine for this item, together with the activity's scope, to
                    // q8.x_2.l. This call happens before navigation and regardless of whether
                    // navigation follows.
                    q8.x_2.l(ActivityScopes.scopeOf(notificationsActivity), null, new UiTaskCoroutine(mediaItem, null, 3), 3);
                    int i4 = mediaItem.tmdbId;
                    // Only items with a positive tmdbId open details. Any mediaType other than
                    // "movie" is sent as "tv".
                    if (i4 > 0) {
                        Intent intent4 = new Intent(notificationsActivity, DetailsActivity.class);
                        intent4.putExtra("id", i4);
                        intent4.putExtra("type", !mediaItem.mediaType.equals("movie") ? "tv" : "movie");
                        notificationsActivity.startActivity(intent4);
                    }
                    return;
                }
                case 11: {
                    PlayerActivity playerActivity = (PlayerActivity) this.target;
                    ImageButton imageButton = (ImageButton) this.argument;
                    boolean z2 = PlayerActivity.appliedDecoderLevel3;
                    // Fixed speed menu. The labels render 1.0 as the "normal" entry and whole
                    // values without decimals (2.0 becomes "2×"). Other values are written as they
                    // are (0.75 becomes "0.75×").
                    List speeds = CollectionsKt.listOf(new Float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f});
                    ArrayList arrayList = new ArrayList<>(speeds.size());
                    Iterator it3 = speeds.iterator();
                    while (it3.hasNext()) {
                        float floatValue = ((Number) it3.next()).floatValue();
                        arrayList.add(floatValue == 1.0f ? "1× (обычная)"
                                : (floatValue % 1 == 0.0f
                                ? String.valueOf((int) floatValue) : String.valueOf(floatValue)) + "×");
                    }
                    // If the current speed is not in the list, indexOf returns -1 and that is
                    // passed as the selection.
                    int indexOf = speeds.indexOf(playerActivity.playbackSpeed);
                    // The labels are built in the same order as speeds, so one dialog index
                    // addresses both lists.
                    PlayerChoiceAction choiceAction = new PlayerChoiceAction(playerActivity, speeds, imageButton, arrayList);
                    AlpacApi.showChoiceDialog(playerActivity, "Скорость воспроизведения", arrayList, indexOf, Collections.emptySet(), null, choiceAction);
                    return;
                }
                case 12: {
                    PlayerActivity playerActivity2 = (PlayerActivity) this.target;
                    View button3 = (Button) this.argument;
                    Player controller = playerActivity2.player;
                    long position;
                    // With no player, the position is treated as 0.
                    if (controller != null) {
                        position = controller.getCurrentPosition();
                    } else {
                        position = 0L;
                    }
                    // Finds the first pending range [first, second) that contains the current
                    // position, in the milliseconds returned by getCurrentPosition.
                    Iterator it5 = playerActivity2.pendingTracks.iterator();
                    while (it5.hasNext()) {
                        Object next = it5.next();
                        Pair pair2 = (Pair) next;
                        if (position >= ((Number) pair2.getFirst()).longValue() && position < ((Number) pair2.getSecond()).longValue()) {
                            match = next;
                            break;
                        }
                    }
                    Pair pair22 = (Pair) match;
                    Player contentValuesHolder2 = playerActivity2.player;
                    if (contentValuesHolder2 != null) {
                        // Seeks to the end of the matched range, or 85000 ms ahead when no range
                        // matches. At 30000 inside (20000, 90000) it seeks to 90000; outside every
                        // range it seeks to 115000.
                        contentValuesHolder2.seekTo(pair22 != null ? ((Number) pair22.getSecond()).longValue() : position + 85000);
                    }
                    // Cancels the scheduled skipButtonTask before hiding the button, so that task
                    // no longer runs after this click.
                    playerActivity2.handler.removeCallbacks(playerActivity2.skipButtonTask);
                    button3.setVisibility(8);
                    return;
                }
                case 13: {
                    PosterAdapter posterAdapter = (PosterAdapter) this.target;
                    Title title2 = (Title) this.argument;
                    posterAdapter.onItemClick.invoke(title2);
                    return;
                }
                case 14: {
                    EditText editText = (EditText) this.target;
                    String str4 = (String) this.argument;
                    int i6 = SearchActivity.NO_FLAGS;
                    // Both calls are skipped when the field is null. setSelection with the text
                    // length puts the cursor at the end.
                    if (editText != null) {
                        editText.setText(str4);
                    }
                    if (editText != null) {
                        editText.setSelection(str4.length());
                    }
                    return;
                }
                case 15: {
                    TorrentsActivity torrentsActivity = (TorrentsActivity) this.target;
                    Recipe recipe = (Recipe) this.argument;
                    int defaultSort8 = TorrentsActivity.DEFAULT_SORT;
                    String str5 = recipe.torrentTitle;
                    // The event log keeps at most the first 80 characters of the torrent title.
                    WebLog.logEvent("torrents", "resume «" + StringsKt.take(str5, 80) + "»", recipe.fileName);
                    // An empty torrent title falls back to the activity's title.
                    String name = str5.length() == 0 ? torrentsActivity.title : str5;
                    String recipeId = recipe.magnet;
                    List emptyList = Collections.emptyList();
                    // Builds a placeholder TorrentItem that carries only the name and the magnet;
                    // every other field is empty or zero.
                    TorrentItem torrentItem = new TorrentItem(name, "", 0L, 0, 0, recipeId, 0, emptyList, emptyList, 0, "");
                    TorrentHelper settings = TorrentHelper.INSTANCE;
                    // In "embedded" mode the item is prepared inside the activity. Otherwise a
                    // progress dialog is shown and passed, with the recipe and the item, into an
                    // ActivityCoroutine handed to q8.x_2.l along with the activity's scope.
                    if (TorrentHelper.getTsMode(torrentsActivity).equals("embedded")) {
                        torrentsActivity.prepareEmbedded(torrentItem);
                    } else {
                        Dialog dialog = torrentsActivity.showProgress("Продолжаем…");
                        q8.x_2.l(ActivityScopes.scopeOf(torrentsActivity), null, new ActivityCoroutine(torrentsActivity, recipe, dialog, torrentItem, null), 3);
                    }
                    return;
                }
                case 16: {
                    TorrentRowAdapter torrentRowAdapter = (TorrentRowAdapter) this.target;
                    TorrentItem torrentItem2 = (TorrentItem) this.argument;
                    torrentRowAdapter.callback.invoke(torrentItem2);
                    return;
                }
                default: {
                    VideoCardAdapter videoCardAdapter = (VideoCardAdapter) this.target;
                    YtVideo ytVideo = (YtVideo) this.argument;
                    videoCardAdapter.onClick.invoke(ytVideo);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this outer throw is never reached. It only gives the
            // catch block an ending with no return path.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
