/*
 * Callback for a player or torrent choice, with three behaviours picked by the constructor used
 * and stored in kind. Kind 0 applies a playback speed picked by index. Kind 1 applies either a
 * resize mode or a zoom level from one combined index range and remembers it in preferences. Kind
 * 2 receives a player name, saves resume state and starts the torrent file either in the app's own
 * PlayerActivity or in an external player. What items, target and extra hold differs for each
 * kind, so they are cast according to kind.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.TorrentsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayerChoiceAction implements j8.l_2 {
    public final int kind;
    public final BaseActivity owner;
    public final List items;
    public final Object target;
    public final Object extra;

    /**
     * Kind 0: list holds speed values, view is the speed control and arrayList holds labels at the
     * same indexes.
     */
    public PlayerChoiceAction(PlayerActivity playerActivity, List list, View view, ArrayList arrayList) {
        this.kind = 0;
        this.owner = playerActivity;
        this.items = list;
        this.target = view;
        this.extra = arrayList;
    }

    /**
     * Kind 2: list holds the torrent's files, used for the playlist block and the external
     * intents.
     */
    public PlayerChoiceAction(TorrentsActivity torrentsActivity, TorrentItem torrentItem, TorrentFile torrentFile, List list) {
        this.kind = 2;
        this.owner = torrentsActivity;
        this.target = torrentItem;
        this.extra = torrentFile;
        this.items = list;
    }

    /**
     * Kind 1: list holds resize-mode pairs and list2 holds zoom pairs; indexes past the end of
     * list continue into list2.
     */
    public PlayerChoiceAction(List list, PlayerView playerView, PlayerActivity playerActivity, List list2) {
        this.kind = 1;
        this.items = list;
        this.target = playerView;
        this.owner = playerActivity;
        this.extra = list2;
    }

    @Override
    public final Object a(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    PlayerActivity playerActivity = (PlayerActivity) this.owner;
                    List list = this.items;
                    View view = (View) this.target;
                    ArrayList list2 = (ArrayList) this.extra;
                    // The index must be valid for both list and list2, since the same index picks
                    // the speed and its label.
                    int intValue = (Integer) obj;
                    playerActivity.playbackSpeed = ((Number) list.get(intValue)).floatValue();
                    androidx.media3.exoplayer.ExoPlayer playbackController = playerActivity.player;
                    // Without a player the speed is only stored in playbackSpeed.
                    if (playbackController != null) {
                        playbackController.setPlaybackParameters(new androidx.media3.common.PlaybackParameters(playerActivity.playbackSpeed));
                    }
                    // At 1.0 the description is just the word for speed; for example, index 2 of
                    // speeds [0.5, 1.0, 1.5] gives speed 1.5 with list2.get(2) appended to the
                    // word.
                    view.setContentDescription(playerActivity.playbackSpeed == 1.0f ? "Скорость" : "Скорость: " + list2.get(intValue));
                    return w7.l_2.a;
                }
                case 1: {
                    List list3 = this.items;
                    PlayerView playerView = (PlayerView) this.target;
                    PlayerActivity playerActivity2 = (PlayerActivity) this.owner;
                    List zoomOptions = (List) this.extra;
                    int intValue2 = (Integer) obj;
                    // Indexes below list3.size() are resize modes; the rest index zoomOptions
                    // after subtracting that size, so with 3 modes index 4 picks
                    // zoomOptions.get(1).
                    if (intValue2 < list3.size()) {
                        int shortValue = ((Number) ((kotlin.Pair) list3.get(intValue2)).getFirst()).intValue();
                        playerView.setResizeMode(shortValue);
                        // The mode is saved under resize in the alpac_player preferences, and
                        // apply writes it asynchronously.
                        playerActivity2.getApplicationContext().getSharedPreferences("alpac_player", 0).edit()
                                .putInt("resize", shortValue).apply();
                        // The mode's display name is looked up in PlayerSettings.resizeModes by
                        // its integer; with no match the toast uses the default fit label.
                        Iterator it = PlayerSettings.resizeModes.iterator();
                        Object found;
                        while (true) {
                            if (!it.hasNext()) {
                                found = null;
                                break;
                            }
                            found = it.next();
                            if (((Number) ((kotlin.Pair) found).getFirst()).intValue() == shortValue) {
                                break;
                            }
                        }
                        kotlin.Pair pair2 = (kotlin.Pair) found;
                        String pair;
                        if (pair2 == null || (pair = (String) pair2.getSecond()) == null) {
                            pair = "Вписать";
                        }
                        Toast.makeText(playerActivity2, "Кадр: " + pair, 0).show();
                    } else {
                        float truncated = ((Number) ((kotlin.Pair) zoomOptions.get(intValue2 - list3.size())).getFirst()).floatValue();
                        // The zoom is saved under video_zoom before applyVideoScale runs.
                        playerActivity2.getApplicationContext().getSharedPreferences("alpac_player", 0).edit()
                                .putFloat("video_zoom", truncated).apply();
                        playerActivity2.applyVideoScale(playerView);
                        Iterator it2 = PlayerSettings.aspectRatios.iterator();
                        Object found;
                        while (true) {
                            if (!it2.hasNext()) {
                                found = null;
                                break;
                            }
                            found = it2.next();
                            // Floats are matched within 0.001 rather than with ==, so values that
                            // differ only by rounding still find their label.
                            if (Math.abs(((Number) ((kotlin.Pair) found).getFirst()).floatValue() - truncated) < 0.001f) {
                                break;
                            }
                        }
                        kotlin.Pair pair3 = (kotlin.Pair) found;
                        String pair;
                        if (pair3 == null || (pair = (String) pair3.getSecond()) == null) {
                            // Without a named ratio the toast shows a percentage: zoom 1.25 shows
                            // 125%.
                            pair = ((int) (truncated * 100)) + "%";
                        }
                        Toast.makeText(playerActivity2, "Увеличение: " + pair, 0).show();
                    }
                    return w7.l_2.a;
                }
                default: {
                    TorrentsActivity torrentsActivity = (TorrentsActivity) this.owner;
                    TorrentItem torrentItem = (TorrentItem) this.target;
                    TorrentFile torrentFile = (TorrentFile) this.extra;
                    List list4 = this.items;
                    String str = (String) obj;
                    // Every choice is logged before launching, with the torrent title, the player
                    // name and the file path.
                    WebLog.logEvent("torrents",
                            android.support.v4.media.session.a_2.j("play «", p8.i_2.z0(80, torrentItem.title), "»"),
                            "player=" + str + " file=" + torrentFile.normalizedPath());
                    int i2 = torrentsActivity.tmdbId;
                    String str2 = torrentsActivity.mediaType;
                    String analyticsKey = torrentItem.magnet;
                    int components = torrentFile.id;
                    String str3 = torrentFile.normalizedPath();
                    String str4 = torrentItem.title;
                    // Resume state is saved before either player starts, so it is stored even when
                    // the external launch fails.
                    TorrentHelper.saveResumeState(torrentsActivity, i2, str2, new Recipe(components, analyticsKey, str3, str4));
                    // Only the exact name internal opens PlayerActivity; any other name goes to
                    // findPlayerPackage and an external intent.
                    if (str.equals("internal")) {
                        // Season from the torrent title, else the activity's season, else 1
                        Integer n0 = (Integer) x7.j_2.n0(TorrentHelper.parseEpisodeNumbers(str4));
                        int intValue3;
                        if (n0 != null) {
                            intValue3 = n0;
                        } else if (torrentsActivity.season > 0) {
                            intValue3 = torrentsActivity.season;
                        } else {
                            intValue3 = 1;
                        }
                        String str5 = "tv";
                        // Episode data is parsed from the file path only for tv; for other types
                        // season and episode stay 0.
                        kotlin.Pair seasonEpisode = k8.h_2.a(torrentsActivity.mediaType, str5)
                                ? TorrentHelper.parseSeasonEpisode(torrentFile.path) : null;
                        int season;
                        // A positive season from the path wins, and a parsed path with season 0 or
                        // less uses intValue3. For example, a path parsed as (0, 5) with activity
                        // season 2 and no title season gives season 2 and episode 5.
                        if (seasonEpisode != null && ((Number) seasonEpisode.getFirst()).intValue() > 0) {
                            season = ((Number) seasonEpisode.getFirst()).intValue();
                        } else if (seasonEpisode != null) {
                            season = intValue3;
                        } else {
                            season = 0;
                        }
                        int episode = seasonEpisode != null ? ((Number) seasonEpisode.getSecond()).intValue() : 0;
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("tmdbId", torrentsActivity.tmdbId);
                        jSONObject.put("type", torrentsActivity.mediaType);
                        String charSequence = torrentsActivity.title;
                        // An empty activity title falls back to the torrent title; poster, imdb
                        // and year are added only when set.
                        jSONObject.put("title", charSequence.length() == 0 ? str4 : charSequence);
                        charSequence = torrentsActivity.posterUrl;
                        if (charSequence != null) {
                            jSONObject.put("poster", charSequence);
                        }
                        charSequence = torrentsActivity.imdbId;
                        if (charSequence != null) {
                            jSONObject.put("imdb", charSequence);
                        }
                        charSequence = torrentsActivity.year;
                        if (charSequence != null) {
                            jSONObject.put("year", charSequence);
                        }
                        jSONObject.put("noSkip", true);
                        // Season and episode are sent only when an episode number was parsed.
                        if (episode > 0) {
                            jSONObject.put("season", season);
                            jSONObject.put("episode", episode);
                        }
                        // Resume only when the saved position belongs to this episode
                        double d;
                        if (!k8.h_2.a(torrentsActivity.mediaType, str5)) {
                            d = torrentsActivity.resumePosition;
                        } else if (episode > 0 && season == torrentsActivity.historySeason
                                && episode == torrentsActivity.historyEpisode) {
                            d = torrentsActivity.resumePosition;
                        } else {
                            d = 0.0;
                        }
                        // With history S2E5 and resumePosition 1234.0, picking S2E5 sends 1234.0
                        // while S2E6 sends no position; non-tv titles always send the saved
                        // position when it is positive.
                        if (d > 0.0) {
                            jSONObject.put("position", d);
                        }
                        // A torrent playlist block is added only for tv with more than one file,
                        // and its season is intValue3, not the per-file season.
                        if (k8.h_2.a(torrentsActivity.mediaType, str5) && list4.size() > 1) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put("magnet", analyticsKey);
                            jSONObject2.put("title", str4);
                            jSONObject2.put("season", intValue3);
                            Iterator it3 = list4.iterator();
                            // index is the selected file's position in list4, matched by id, or -1
                            // when no file there has that id.
                            int index = 0;
                            while (true) {
                                if (!it3.hasNext()) {
                                    index = -1;
                                    break;
                                }
                                if (((TorrentFile) it3.next()).id == components) {
                                    break;
                                }
                                index++;
                            }
                            jSONObject2.put("index", index);
                            // Each file is listed with its id, path and length, in list4 order.
                            JSONArray jSONArray = new JSONArray();
                            Iterator it5 = list4.iterator();
                            while (it5.hasNext()) {
                                TorrentFile file = (TorrentFile) it5.next();
                                JSONObject opt = new JSONObject();
                                opt.put("id", file.id);
                                opt.put("path", file.path);
                                opt.put("length", file.length);
                                jSONArray.put(opt);
                            }
                            jSONObject2.put("files", jSONArray);
                            jSONObject.put("torrent", jSONObject2);
                        }
                        Intent intent = new Intent(torrentsActivity, PlayerActivity.class);
                        // The internal player gets the stream URL built with false, the display
                        // title and the meta JSON as a string.
                        intent.putExtra("url", TorrentHelper.buildStreamUrl(torrentsActivity, analyticsKey, torrentFile, false));
                        String charSequence4 = torrentsActivity.title;
                        intent.putExtra("title", charSequence4.length() == 0 ? str4 : charSequence4);
                        intent.putExtra("meta", jSONObject.toString());
                        torrentsActivity.startActivity(intent);
                    } else {
                        // External players get the URL built with true, plus the package found for
                        // the chosen name.
                        String buildStreamUrl = TorrentHelper.buildStreamUrl(torrentsActivity, analyticsKey, torrentFile, true);
                        String findPlayerPackage = TorrentHelper.findPlayerPackage(torrentsActivity, str);
                        try {
                            torrentsActivity.startActivity(TorrentsActivity.buildPlayIntent(buildStreamUrl, torrentsActivity, list4, torrentItem, torrentFile, findPlayerPackage));
                        } catch (Exception e) {
                            // Retry without forcing a specific player package
                            try {
                                torrentsActivity.startActivity(TorrentsActivity.buildPlayIntent(buildStreamUrl, torrentsActivity, list4, torrentItem, torrentFile, null));
                            } catch (Exception e2) {
                                // If the retry also fails, the error is logged, a toast says no
                                // external player is available and the method returns early,
                                // skipping the search job below.
                                WebLog.logError("torrents", "external player failed", e2.getMessage());
                                torrentsActivity.showToast("Внешний плеер недоступен");
                                return w7.l_2.a;
                            }
                        }
                        // After an external launch, a TorrentsSearchJob starts only for titles
                        // with a positive tmdbId.
                        if (torrentsActivity.tmdbId > 0) {
                            q8.x_2.l(j0.b0_2.b(torrentsActivity), null, new TorrentsSearchJob(torrentsActivity, null, 0), 3);
                        }
                    }
                    return w7.l_2.a;
                }
            }
        } catch (Throwable thrown) {
            // JSONObject.put declares JSONException, so any failure in the branches leaves here
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
