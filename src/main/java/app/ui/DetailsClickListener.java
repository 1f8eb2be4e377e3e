package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.DownloadsActivity;
import cc.valrebex.tv.TorrentsActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One listener type serves many buttons on the details screen; the action code fixed at
 * construction picks the branch. 0 opens the voice picker, 1 the quality picker, 4 the trailer, 5
 * the party button, 6 the torrent search, 7 the download, 8 playback, 10 the season picker. Codes
 * 2, 3, 9 and any other value launch jobs that need loaded details.
 */
public final class DetailsClickListener implements View.OnClickListener {
    public final int action;
    public final DetailsActivity activity;

    public DetailsClickListener(DetailsActivity detailsActivity, int action) {
        this.action = action;
        this.activity = detailsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        WatchProgress resumeProgress = null;
        DetailsActivity detailsActivity = this.activity;
        switch (action) {
            case 0:
                AggregatedStreams aggregatedStreams = detailsActivity.sourceList;
                // The voice picker opens only once sourceList is loaded and has at least one
                // voice; otherwise the click does nothing.
                if (aggregatedStreams != null) {
                    ArrayList<VoiceOption> voices = aggregatedStreams.voices;
                    if (!voices.isEmpty()) {
                        int selectedVoice = detailsActivity.selectedIndex;
                        DetailsActions voiceActions = new DetailsActions(detailsActivity, 1);
                        if (!voices.isEmpty()) {
                            kotlin.Pair voiceDialog = UiUtils.createDialog(460, detailsActivity, "Озвучка");
                            Dialog dialog = (Dialog) voiceDialog.getFirst();
                            LinearLayout voiceList = (LinearLayout) voiceDialog.getSecond();
                            int index = 0;
                            Iterator<VoiceOption> voiceIterator = voices.iterator();
                            while (voiceIterator.hasNext()) {
                                VoiceOption voiceOption = voiceIterator.next();
                                int nextIndex = index + 1;
                                if (index < 0) {
                                    x7.k_2.V();
                                    throw null;
                                }
                                LinearLayout row = new LinearLayout(detailsActivity);
                                row.setOrientation(1);
                                row.setPadding(UiUtils.toPx(detailsActivity, 16), UiUtils.toPx(detailsActivity, 12), UiUtils.toPx(detailsActivity, 16), UiUtils.toPx(detailsActivity, 12));
                                UiUtils.setupFocus(row);
                                // Only the row whose position equals selectedIndex is highlighted.
                                // If selectedIndex is outside the list, no row is highlighted and
                                // nothing is posted for focus.
                                row.setBackground(UiUtils.selectedBackground(detailsActivity, index == selectedVoice));
                                row.setOnFocusChangeListener(new FocusBackground(detailsActivity, index, selectedVoice, 0));
                                row.setOnClickListener(new UpdateDialogListener(dialog, voiceActions, index, 0));
                                TextView nameView = new TextView(detailsActivity);
                                nameView.setText(voiceOption.name);
                                // The selected row gets color -1 and a bold typeface (style 1);
                                // every other row gets the second color and normal style.
                                nameView.setTextColor(index == selectedVoice ? -1 : -2104594);
                                nameView.setTextSize(16.0f);
                                nameView.setTypeface(nameView.getTypeface(), index == selectedVoice ? 1 : 0);
                                row.addView(nameView);
                                ArrayList badges = new ArrayList();
                                LinkedHashMap<String, String> byQuality = voiceOption.byQuality;
                                String rip = voiceOption.rip;
                                ArrayList normalizedKeys = new ArrayList();
                                // Keys for which normalizeKey returns null are dropped, so a voice
                                // with no recognised quality gets no quality badge.
                                for (String qualityKey : byQuality.keySet()) {
                                    String normalizeKey = UiUtils.normalizeKey(qualityKey);
                                    if (normalizeKey != null) {
                                        normalizedKeys.add(normalizeKey);
                                    }
                                }
                                // Pick the key with the lowest rank.
                                Iterator keyIterator = normalizedKeys.iterator();
                                String bestKey = null;
                                if (keyIterator.hasNext()) {
                                    Object best = keyIterator.next();
                                    // With one key, rankOf is never called. On equal rank the
                                    // comparison is strict, so the earlier key in byQuality order
                                    // wins.
                                    if (keyIterator.hasNext()) {
                                        int bestRank = UiUtils.rankOf((String) best);
                                        do {
                                            Object candidate = keyIterator.next();
                                            int candidateRank = UiUtils.rankOf((String) candidate);
                                            if (bestRank > candidateRank) {
                                                best = candidate;
                                                bestRank = candidateRank;
                                            }
                                        } while (keyIterator.hasNext());
                                    }
                                    bestKey = (String) best;
                                }
                                if (bestKey != null) {
                                    kotlin.Pair colors = UiUtils.colorPair(bestKey);
                                    badges.add(UiUtils.createBadge(detailsActivity, bestKey, ((Number) colors.getFirst()).intValue(), ((Number) colors.getSecond()).intValue()));
                                }
                                // An empty rip adds no badge. A low-quality rip gets a "⚠ " prefix
                                // and its own colors.
                                if (rip.length() > 0) {
                                    if (ReleaseRanker.isLowQuality(rip)) {
                                        badges.add(UiUtils.createBadge(detailsActivity, "⚠ ".concat(rip), -2078658, -1));
                                    } else {
                                        badges.add(UiUtils.createBadge(detailsActivity, rip, -14012613, -4603176));
                                    }
                                }
                                if (voiceOption.torrent) {
                                    badges.add(UiUtils.createBadge(detailsActivity, "\uD83E\uDDF2 торрент", -16012444, -1));
                                }
                                if (voiceOption.hdr) {
                                    badges.add(UiUtils.createBadge(detailsActivity, "HDR", -30147, -14413568));
                                }
                                if (voiceOption.dolbyVision) {
                                    badges.add(UiUtils.createBadge(detailsActivity, "Dolby Vision", -12890881, -1));
                                }
                                if (voiceOption.atmos) {
                                    badges.add(UiUtils.createBadge(detailsActivity, "Atmos", -14012613, -3294721));
                                }
                                if (!voiceOption.subtitles.isEmpty()) {
                                    badges.add(UiUtils.createBadge(detailsActivity, "СУБ", -14012613, -7169875));
                                }
                                String source = voiceOption.source;
                                int server = voiceOption.server;
                                // Server 0 or below gives no server badge. Otherwise the label is
                                // "Сервер N", with " · source" appended unless p8.i_2.l0 matches
                                // the source. For example, server 2 with source "abc" gives
                                // "Сервер 2 · abc".
                                String serverLabel = server <= 0 ? "" : !p8.i_2.l0(source) ? "Сервер " + server + " · " + source : android.support.v4.media.session.a_2.e(server, "Сервер ");
                                if (serverLabel.length() <= 0) {
                                    serverLabel = null;
                                }
                                if (serverLabel != null) {
                                    badges.add(UiUtils.createBadge(detailsActivity, serverLabel, -14736336, -7432274));
                                }
                                LinearLayout badgeRow = null;
                                // Badge order is fixed: quality, rip, torrent, HDR, Dolby Vision,
                                // Atmos, subtitles, server. The row is added only if at least one
                                // badge exists.
                                if (!badges.isEmpty()) {
                                    int badgeIndex = 0;
                                    LinearLayout badgeLayout = new LinearLayout(detailsActivity);
                                    badgeLayout.setOrientation(0);
                                    badgeLayout.setGravity(16);
                                    badgeLayout.setPadding(0, UiUtils.toPx(detailsActivity, 6), 0, 0);
                                    Iterator badgeIterator = badges.iterator();
                                    while (badgeIterator.hasNext()) {
                                        Object badge = badgeIterator.next();
                                        int nextBadgeIndex = badgeIndex + 1;
                                        if (badgeIndex < 0) {
                                            x7.k_2.V();
                                            throw null;
                                        }
                                        View badgeView = (View) badge;
                                        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
                                        // Only badges after the first get a 6dp start margin, so
                                        // the row starts flush with the name above it.
                                        if (badgeIndex > 0) {
                                            badgeParams.setMarginStart(UiUtils.toPx(detailsActivity, 6));
                                        }
                                        badgeLayout.addView(badgeView, badgeParams);
                                        badgeIndex = nextBadgeIndex;
                                    }
                                    badgeRow = badgeLayout;
                                }
                                if (badgeRow != null) {
                                    row.addView(badgeRow);
                                }
                                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                                rowParams.bottomMargin = UiUtils.toPx(detailsActivity, 8);
                                voiceList.addView(row, rowParams);
                                if (index == selectedVoice) {
                                    // Posted rather than run directly, so it runs after
                                    // dialog.show() below, once the row is attached to a shown
                                    // window.
                                    row.post(new DelayedAction(row, 3));
                                }
                                index = nextIndex;
                            }
                            dialog.show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                List<String> qualities = detailsActivity.getQualityKeys(detailsActivity.selectedIndex);
                if (!qualities.isEmpty()) {
                    // indexOf is -1 when selectedQuality is not among the keys; then no row is
                    // highlighted.
                    int indexOf = qualities.indexOf(detailsActivity.selectedQuality);
                    UiCallback uiCallback = new UiCallback(detailsActivity, 1, qualities);
                    if (!qualities.isEmpty()) {
                        kotlin.Pair qualityDialog = UiUtils.createDialog(380, detailsActivity, "Качество");
                        Dialog dialog2 = (Dialog) qualityDialog.getFirst();
                        LinearLayout qualityList = (LinearLayout) qualityDialog.getSecond();
                        int qualityIndex = 0;
                        for (Object item : qualities) {
                            int nextQualityIndex = qualityIndex + 1;
                            if (qualityIndex < 0) {
                                x7.k_2.V();
                                throw null;
                            }
                            String quality = (String) item;
                            LinearLayout qualityRow = new LinearLayout(detailsActivity);
                            qualityRow.setOrientation(0);
                            qualityRow.setGravity(16);
                            qualityRow.setPadding(UiUtils.toPx(detailsActivity, 16), UiUtils.toPx(detailsActivity, 12), UiUtils.toPx(detailsActivity, 16), UiUtils.toPx(detailsActivity, 12));
                            UiUtils.setupFocus(qualityRow);
                            qualityRow.setBackground(UiUtils.selectedBackground(detailsActivity, qualityIndex == indexOf));
                            qualityRow.setOnFocusChangeListener(new FocusBackground(detailsActivity, qualityIndex, indexOf, 1));
                            qualityRow.setOnClickListener(new UpdateDialogListener(dialog2, uiCallback, qualityIndex, 1));
                            TextView qualityView = new TextView(detailsActivity);
                            qualityView.setText(quality);
                            qualityView.setTextColor(qualityIndex == indexOf ? -1 : -2104594);
                            qualityView.setTextSize(16.0f);
                            qualityView.setTypeface(qualityView.getTypeface(), qualityIndex == indexOf ? 1 : 0);
                            // Zero width with weight 1 makes the name take all the space left
                            // over, which pushes the quality badge to the row's right edge.
                            qualityRow.addView(qualityView, new LinearLayout.LayoutParams(0, -2, 1.0f));
                            String normalizedQuality = UiUtils.normalizeKey(quality);
                            if (normalizedQuality != null) {
                                kotlin.Pair qualityColors = UiUtils.colorPair(normalizedQuality);
                                qualityRow.addView(UiUtils.createBadge(detailsActivity, normalizedQuality, ((Number) qualityColors.getFirst()).intValue(), ((Number) qualityColors.getSecond()).intValue()));
                            }
                            LinearLayout.LayoutParams qualityParams = new LinearLayout.LayoutParams(-1, -2);
                            qualityParams.bottomMargin = UiUtils.toPx(detailsActivity, 8);
                            qualityList.addView(qualityRow, qualityParams);
                            if (qualityIndex == indexOf) {
                                qualityRow.post(new DelayedAction(qualityRow, 4));
                            }
                            qualityIndex = nextQualityIndex;
                        }
                        dialog2.show();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                Title updateTitle = detailsActivity.details;
                // Cases 2, 3, 9 and the default branch ignore the click until details are loaded.
                if (updateTitle != null) {
                    q8.x_2.l(j0.b0_2.b(detailsActivity), null, new DetailsUpdateTask(detailsActivity, updateTitle, null, 3), 3);
                    return;
                }
                return;
            case 3:
                Title coroutineTitle = detailsActivity.details;
                if (coroutineTitle != null) {
                    q8.x_2.l(j0.b0_2.b(detailsActivity), null, new ActivityCoroutine(detailsActivity, coroutineTitle, null, 2), 3);
                    return;
                }
                return;
            case 4:
                DetailsActivity trailerActivity = this.activity;
                // The trailer opens only when lastType is set. The label falls back to "Трейлер"
                // when the title is missing.
                String trailerKey = trailerActivity.lastType;
                if (trailerKey != null) {
                    Title trailerTitle = trailerActivity.details;
                    String trailerName = trailerTitle != null ? trailerTitle.title : null;
                    if (trailerName == null) {
                        trailerName = "Трейлер";
                    }
                    String trailerLabel = trailerName.concat(" — трейлер");
                    // The short toast is shown before the job is launched, so the user sees
                    // feedback while the trailer loads.
                    Toast.makeText(trailerActivity, "Загружаем трейлер…", 0).show();
                    q8.x_2.l(j0.b0_2.b(trailerActivity), null, new ActivityCoroutine(trailerActivity, trailerKey, trailerLabel, null, 0), 3);
                    return;
                }
                return;
            case 5:
                Title partyTitle = detailsActivity.details;
                if (partyTitle != null) {
                    AggregatedStreams partyStreams = detailsActivity.sourceList;
                    // The party action needs loaded details and at least one voice.
                    if (partyStreams != null && !partyStreams.voices.isEmpty()) {
                        View partyButton = detailsActivity.partyButton;
                        if (partyButton == null) {
                            k8.h_2.h("bParty");
                            throw null;
                        }
                        // The button is disabled before the job is launched. While it stays
                        // disabled, further clicks cannot start a second job.
                        partyButton.setEnabled(false);
                        q8.x_2.l(j0.b0_2.b(detailsActivity), null, new DetailsUpdateTask(detailsActivity, partyTitle, null, 0), 3);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                Title searchTitle = detailsActivity.details;
                if (searchTitle != null) {
                    String titleText = searchTitle.title;
                    String originalTitle = searchTitle.originalTitle;
                    String trimmedOriginal = originalTitle != null ? p8.i_2.B0(originalTitle).toString() : null;
                    String query = trimmedOriginal != null ? trimmedOriginal : "";
                    // The original title is used only when all its letters are Latin or Cyrillic.
                    boolean useOriginal = false;
                    if (query.length() > 0) {
                        int queryLength = query.length();
                        // Only letters are checked. An original title with no letters, such as
                        // "1917", leaves useOriginal false, so the localized title is used.
                        for (int pos = 0; pos < queryLength; pos++) {
                            char letter = query.charAt(pos);
                            if (Character.isLetter(letter)) {
                                Character.UnicodeBlock block = Character.UnicodeBlock.of(letter);
                                if (!k8.h_2.a(block, Character.UnicodeBlock.BASIC_LATIN) && !k8.h_2.a(block, Character.UnicodeBlock.LATIN_1_SUPPLEMENT) && !k8.h_2.a(block, Character.UnicodeBlock.LATIN_EXTENDED_A) && !k8.h_2.a(block, Character.UnicodeBlock.LATIN_EXTENDED_B) && !k8.h_2.a(block, Character.UnicodeBlock.CYRILLIC) && !k8.h_2.a(block, Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY)) {
                                    useOriginal = false;
                                    break;
                                }
                                useOriginal = true;
                            }
                        }
                    }
                    // The localized title replaces the query only when it is non-empty. Otherwise
                    // the original title, or "", stays as the query.
                    if (!useOriginal) {
                        String trimmedTitle = p8.i_2.B0(titleText).toString();
                        if (trimmedTitle.length() != 0) {
                            query = trimmedTitle;
                        }
                    }
                    // Strip combining marks that follow ASCII letters once a non-ASCII char is found.
                    int charIndex = 0;
                    while (charIndex < query.length()) {
                        // A pure-ASCII query never reaches the normalization below and is sent
                        // unchanged.
                        if (query.charAt(charIndex) < 128) {
                            charIndex++;
                            continue;
                        }
                        String normalize = Normalizer.normalize(query, Normalizer.Form.NFD);
                        StringBuilder sb = new StringBuilder(normalize.length());
                        int normalizedLength = normalize.length();
                        boolean afterLatinLetter = false;
                        // After NFD decomposition, "Amélie" becomes "Ame" + U+0301 + "lie". The
                        // mark follows ASCII 'e', so it is dropped and the result is "Amelie". A
                        // mark after a non-ASCII letter, such as the breve in Cyrillic "й", is
                        // kept.
                        for (int pos = 0; pos < normalizedLength; pos++) {
                            char ch = normalize.charAt(pos);
                            if (Character.getType(ch) != 6) {
                                sb.append(ch);
                                // Only non-mark characters update the flag, so a run of stacked
                                // marks after one ASCII letter is dropped entirely.
                                afterLatinLetter = ch < 128 && Character.isLetter(ch);
                            } else if (!afterLatinLetter) {
                                sb.append(ch);
                            }
                        }
                        // NFC recomposes the marks that were kept, so "и" plus its breve becomes
                        // "й" again.
                        query = Normalizer.normalize(sb, Normalizer.Form.NFC);
                        k8.h_2.d(query, "normalize(...)");
                        // One pass over the whole string is enough; the loop exists only to find
                        // the first non-ASCII character.
                        break;
                    }
                    Intent torrentsIntent = new Intent(detailsActivity, TorrentsActivity.class);
                    torrentsIntent.putExtra("query", query);
                    torrentsIntent.putExtra("runtime", detailsActivity.pageIndex);
                    torrentsIntent.putExtra("tmdbId", searchTitle.id);
                    torrentsIntent.putExtra("type", searchTitle.type);
                    torrentsIntent.putExtra("title", titleText);
                    torrentsIntent.putExtra("poster", searchTitle.poster);
                    torrentsIntent.putExtra("imdb", searchTitle.imdb);
                    torrentsIntent.putExtra("year", searchTitle.year);
                    // Films always send season 0.
                    torrentsIntent.putExtra("season", detailsActivity.isTv ? detailsActivity.selectedSeason : 0);
                    WatchProgress currentProgress = detailsActivity.watchProgress;
                    double position;
                    if (currentProgress != null) {
                        // The saved position is used to resume only when less than 97% was watched
                        // and the position is at least minResumeSeconds. For example, progress
                        // 0.98 or a position below the minimum sends 0.
                        if (currentProgress.progress < 0.97d && currentProgress.position >= detailsActivity.minResumeSeconds) {
                            resumeProgress = currentProgress;
                        }
                        position = resumeProgress != null ? resumeProgress.position : 0.0d;
                    } else {
                        position = 0.0d;
                    }
                    torrentsIntent.putExtra("position", position);
                    WatchProgress seasonProgress = detailsActivity.watchProgress;
                    // The history season, episode and progress are sent as stored, whether or not
                    // the resume threshold was met.
                    torrentsIntent.putExtra("histSeason", seasonProgress != null ? seasonProgress.season : 0);
                    WatchProgress episodeProgress = detailsActivity.watchProgress;
                    torrentsIntent.putExtra("histEpisode", episodeProgress != null ? episodeProgress.episode : 0);
                    WatchProgress historyProgress = detailsActivity.watchProgress;
                    torrentsIntent.putExtra("histProgress", historyProgress != null ? historyProgress.progress : 0.0d);
                    detailsActivity.startActivity(torrentsIntent);
                    return;
                }
                return;
            case 7:
                DetailsActivity downloadActivity = this.activity;
                if (downloadActivity.details != null) {
                    // If a download for this cache key already exists, the click opens the
                    // downloads list instead of starting another download.
                    if (DownloadHelper.instance.findDownload(downloadActivity, downloadActivity.getCacheKey()) != null) {
                        downloadActivity.startActivity(new Intent(downloadActivity, DownloadsActivity.class));
                        return;
                    } else if (downloadActivity.isTv) {
                        // For series, the user chooses between the current episode and the whole
                        // selected season. Films start downloading directly.
                        List choices = x7.k_2.T(new String[]{"Эту серию", android.support.v4.media.session.a_2.e(downloadActivity.selectedSeason, "Весь сезон ")});
                        DetailsActions downloadActions = new DetailsActions(downloadActivity, 2);
                        UiUtils.showChoiceDialog(downloadActivity, "Скачать", choices, 0, x7.t_2.h, null, downloadActions);
                        return;
                    } else {
                        downloadActivity.startDownload(0, 0, false);
                        return;
                    }
                }
                return;
            case 8:
                int defaultIndex = DetailsActivity.DEFAULT_INDEX;
                detailsActivity.playVideo();
                return;
            case 9:
                Title notifyTitle = detailsActivity.details;
                if (notifyTitle != null) {
                    q8.x_2.l(j0.b0_2.b(detailsActivity), null, new NotificationPermissionJob(null, detailsActivity, notifyTitle), 3);
                    return;
                }
                return;
            case 10:
                DetailsActivity seasonActivity = this.activity;
                if (!seasonActivity.episodeList.isEmpty()) {
                    Iterable<SeasonInfo> seasons = seasonActivity.episodeList;
                    ArrayList seasonLabels = new ArrayList(x7.l_2.W(seasons, 10));
                    for (SeasonInfo seasonInfo : seasons) {
                        int seasonNumber = seasonInfo.number;
                        String seasonName = seasonInfo.name;
                        // For example, season 2 named "Финал" gives "Сезон 2 · Финал", unless
                        // either check on the name matches; then it gives just "Сезон 2".
                        seasonLabels.add("Сезон " + seasonNumber + ((p8.i_2.l0(seasonName) || p8.q_2.b0(seasonName, "Сезон", false)) ? "" : " · ".concat(seasonName)));
                    }
                    Iterator<SeasonInfo> seasonIterator = seasonActivity.episodeList.iterator();
                    int selectedSeasonIndex = 0;
                    while (true) {
                        if (!seasonIterator.hasNext()) {
                            // -1 when selectedSeason is not in episodeList, so the choice dialog
                            // gets no preselected entry.
                            selectedSeasonIndex = -1;
                            break;
                        }
                        if (seasonIterator.next().number == seasonActivity.selectedSeason) {
                            break;
                        }
                        selectedSeasonIndex++;
                    }
                    DetailsActions seasonActions = new DetailsActions(seasonActivity, 0);
                    UiUtils.showChoiceDialog(seasonActivity, "Сезон", seasonLabels, selectedSeasonIndex, x7.t_2.h, null, seasonActions);
                    return;
                }
                return;
            default:
                Title actionTitle = detailsActivity.details;
                if (actionTitle != null) {
                    q8.x_2.l(j0.b0_2.b(detailsActivity), null, new ActivityCoroutine(detailsActivity, actionTitle, null, 1), 3);
                    return;
                }
                return;
        }
    }
}
