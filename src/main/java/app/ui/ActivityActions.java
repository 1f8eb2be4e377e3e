package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import cc.valrebex.tv.CatalogActivity;
import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.ProfilesActivity;
import cc.valrebex.tv.TorrentsActivity;

import j8.Function1;
import k8.Intrinsics;
import kotlin.Pair;
import w7.Unit;

import java.util.List;

import org.json.JSONObject;

/**
 * One callback type whose behaviour is chosen by kind. kind also fixes the types of value, extra
 * and the invoke argument. Kinds 0 to 3 take an Integer index; any other kind takes a player name
 * String.
 */
public final class ActivityActions implements Function1 {
    public final int kind;
    public final BaseActivity context;
    public final Object value;
    public final Object extra;

    public ActivityActions(BaseActivity mainContext, Object activity, Object item, int kind) {
        this.kind = kind;
        this.context = mainContext;
        this.value = activity;
        this.extra = item;
    }

    @Override
    public final Object invoke(Object object) {
        try {
            switch (this.kind) {
                case 0: {
                    // value is a Pair whose second is a list of (label, id) pairs. The chosen id
                    // is stored, its label is shown on the button, and the catalog is reloaded.
                    int index = ((Integer) object).intValue();
                    int kind = CatalogActivity.PAGE_SIZE;
                    ((CatalogActivity) this.context).selectedId = (String) ((Pair) ((List) ((Pair) this.value).getSecond()).get(index)).getSecond();
                    ((Button) this.extra).setText((String) ((Pair) ((List) ((Pair) this.value).getSecond()).get(index)).getFirst());
                    ((CatalogActivity) this.context).reload();
                    return Unit.INSTANCE;
                }

                case 1: {
                    int index2 = ((Integer) object).intValue();
                    int kind2 = ProfilesActivity.NO_FLAGS;
                    // Profiles are reloaded with a copy of the settings that carries the chosen
                    // entry of the String array.
                    ProfilesActivity.reloadProfiles(
                        (ProfilesActivity) this.context,
                        AccountSettings.copy(
                            (AccountSettings) this.value,
                            ((String[]) this.extra)[index2],
                            false,
                            false,
                            null,
                            null,
                            false,
                            126
                        )
                    );
                    return Unit.INSTANCE;
                }

                case 2: {
                    int index3 = ((Integer) object).intValue();
                    int kind3 = ProfilesActivity.NO_FLAGS;
                    // Same as kind 1, but the chosen entry comes from a List and goes into a
                    // different argument of copy.
                    ProfilesActivity.reloadProfiles(
                        (ProfilesActivity) this.context,
                        AccountSettings.copy(
                            (AccountSettings) this.value,
                            null,
                            false,
                            false,
                            (String) ((List) this.extra).get(index3),
                            null,
                            false,
                            119
                        )
                    );
                    return Unit.INSTANCE;
                }

                case 3: {
                    int index4 = ((Integer) object).intValue();
                    // The chosen file and the whole file list are both handed to the player
                    // choice.
                    int kind4 = TorrentsActivity.DEFAULT_SORT;
                    ((TorrentsActivity) this.context).pickPlayer(
                        new PlayerChoiceAction(
                            (TorrentsActivity) this.context,
                            (TorrentItem) this.value,
                            (TorrentFile) ((List) this.extra).get(index4),
                            (List) this.extra
                        )
                    );
                    return Unit.INSTANCE;
                }

                default: {
                    // extra must be a PreparedFile; its url is what gets played.
                    String player = (String) object;
                    final TorrentsActivity mainActivity = (TorrentsActivity) this.context;
                    final TorrentItem subActivity = (TorrentItem) this.value;
                    PreparedFile preparedFile = (PreparedFile) this.extra;
                    String url = preparedFile.url;
                    String fileTitle = preparedFile.fileName;
                    int defaultSort = TorrentsActivity.DEFAULT_SORT;
                    x7.h_2 bufferVar = AppLog.recentLog;
                    AppLog.logEvent(
                        "torrents",
                        android.support.v4.media.session.a_2.j("play embedded «", p8.i_2.z0(80, subActivity.title), "»"),
                        "player=" + player
                    );
                    ServerSettings serverSettings = ServerSettings.INSTANCE;
                    // Resume state is saved before either player is launched, so it is recorded
                    // even if the launch fails.
                    ServerSettings.saveResumeState(mainActivity, mainActivity.tmdbId, mainActivity.mediaType, new Recipe(-1, subActivity.magnet, fileTitle, subActivity.title));
                    // Only the exact string "internal" selects the built-in player; any other
                    // value goes to an external app.
                    boolean internal = Intrinsics.areEqual(player, "internal");
                    // magnet holds the torrent title. It is the fallback display title and the
                    // source for episode-number parsing.
                    String magnet = subActivity.title;
                    if (internal) {
                        // With no number in the torrent title, the activity's defaultSeason is
                        // used when positive; otherwise the season is 1.
                        Integer num = (Integer) x7.j_2.n0(ServerSettings.parseEpisodeNumbers(magnet));
                        int season;
                        if (num != null) {
                            season = num.intValue();
                        } else {
                            int defaultSeason = mainActivity.defaultSeason;
                            season = defaultSeason > 0 ? defaultSeason : 1;
                        }
                        // Season and episode are parsed from the file name only for "tv".
                        Pair pairSeasonEpisode = Intrinsics.areEqual(mainActivity.mediaType, "tv") ? ServerSettings.parseSeasonEpisode(fileTitle) : null;

                        // A positive season from the file name wins; without a pair the season is unused
                        if (pairSeasonEpisode != null) {
                            int fileSeason = ((Number) pairSeasonEpisode.getFirst()).intValue();
                            if (fileSeason > 0) {
                                season = fileSeason;
                            }
                        } else {
                            // Season 0 is never sent, because it is written to meta only when
                            // episode > 0, and that requires a pair.
                            season = 0;
                        }
                        int episode = pairSeasonEpisode != null ? ((Number) pairSeasonEpisode.getSecond()).intValue() : 0;
                        JSONObject meta = new JSONObject();
                        meta.put("tmdbId", mainActivity.tmdbId);
                        meta.put("type", mainActivity.mediaType);
                        String title = mainActivity.title;
                        // title must not be null. An empty title falls back to the torrent title.
                        meta.put("title", title.length() == 0 ? magnet : title);

                        String posterUrl = mainActivity.posterUrl;
                        if (posterUrl != null) {
                            meta.put("poster", posterUrl);
                        }
                        String imdbId = mainActivity.imdbId;
                        if (imdbId != null) {
                            meta.put("imdb", imdbId);
                        }
                        String year = mainActivity.year;
                        if (year != null) {
                            meta.put("year", year);
                        }
                        meta.put("noSkip", true);
                        meta.put("embedded", true);

                        // Season and episode are sent only together, and only for a positive
                        // episode.
                        if (episode > 0) {
                            meta.put("season", season);
                            meta.put("episode", episode);
                        }
                        double position;
                        // Movies always resume. A series resumes only when the episode matches the
                        // history. For example, history S2E5 with file S2E6 starts at 0.
                        if (!Intrinsics.areEqual(mainActivity.mediaType, "tv")) {
                            position = mainActivity.resumePosition;
                        } else if (episode > 0 && season == mainActivity.historySeason && episode == mainActivity.historyEpisode) {
                            position = mainActivity.resumePosition;
                        } else {
                            position = 0.0;
                        }
                        // A zero position is left out of meta entirely.
                        if (position > 0.0) {
                            meta.put("position", position);
                        }

                        Intent intent = new Intent(mainActivity, PlayerActivity.class);
                        intent.putExtra("url", url);

                        String title2 = mainActivity.title;
                        if (title2.length() == 0) {
                            title2 = magnet;
                        }

                        intent.putExtra("title", title2);
                        intent.putExtra("meta", meta.toString());
                        mainActivity.startActivity(intent);
                    } else {
                        // Open in specified or system-default external player.
                        Intent externalIntent = new Intent(Intent.ACTION_VIEW);
                        externalIntent.setDataAndType(Uri.parse(url), "video/*");

                        String displayTitle = mainActivity.title;
                        externalIntent.putExtra("title", displayTitle.length() == 0 ? magnet : displayTitle);

                        // The intent is limited to one package only when a package is found for
                        // the chosen player.
                        String playerPackage = ServerSettings.findPlayerPackage(mainActivity, player);
                        if (playerPackage != null) {
                            externalIntent.setPackage(playerPackage);
                        }

                        try {
                            mainActivity.startActivity(externalIntent);
                        } catch (Exception e) {
                            // Retry without the package restriction.
                            try {
                                // The retry drops the package restriction and the title extra.
                                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                                fallbackIntent.setDataAndType(Uri.parse(url), "video/*");
                                mainActivity.startActivity(fallbackIntent);
                            } catch (Exception e2) {
                                // If both attempts fail, a toast is shown and the search job below
                                // is skipped.
                                mainActivity.showToast("Внешний плеер недоступен");
                                return Unit.INSTANCE;
                            }
                        }

                        // This runs only after an external launch succeeded and only for a
                        // positive tmdbId; the internal path never starts it.
                        if (mainActivity.tmdbId > 0) {
                            q8.x_2.l(j0.b0_2.b(mainActivity), null, new TorrentsSearchJob(mainActivity, null, 1), 3);
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable undeclared) {
            // Checked exceptions, such as a JSONException from JSONObject.put, leave invoke
            // unwrapped.
            throw rethrow(undeclared);
        }
    }

    /** Rethrows a checked exception (such as a JSONException) without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates unchanged. The return
        // type only satisfies the compiler.
        throw (T) thrown;
    }
}
