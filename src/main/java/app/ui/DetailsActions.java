/*
 * A single callback class whose kind picks one action on a details screen. The actions are
 * choosing a season, a voice, a download scope or an episode, or filling a season, episode or
 * quality chip. Season and episode picks update the activity's selection fields, re-render and
 * reload sources, and a voice pick updates the voice selection instead. Chip actions only append
 * text to the builder they are given.
 */
package app.ui;

import android.text.SpannableStringBuilder;

import cc.valrebex.tv.DetailsActivity;

import java.util.ArrayList;

public final class DetailsActions implements j8.l_2 {
    /**
     * 0 is season, 1 is voice, 2 is download and 3 to 5 are chips; any other value handles an
     * episode pick.
     */
    public final int kind;
    public final DetailsActivity activity;

    public DetailsActions(DetailsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object a(Object obj) {
        switch (kind) {
            case 0: {
                // obj is a position in episodeList, not a season number: if that list holds
                // seasons 2 and 3, position 0 selects season 2. The episode resets to 1 so the old
                // episode number is not carried into the new season.
                int seasonIndex = (Integer) obj;
                DetailsActivity detailsActivity = this.activity;
                detailsActivity.selectedSeason = ((SeasonInfo) detailsActivity.episodeList.get(seasonIndex)).number;
                detailsActivity.selectedEpisode = 1;
                detailsActivity.renderSelection();
                detailsActivity.loadSources(false);
                break;
            }
            case 1: {
                DetailsActivity detailsActivity = this.activity;
                detailsActivity.selectedIndex = (Integer) obj;
                // The preferred quality is derived again from the new voice's quality keys, so a
                // quality from the previous voice is not kept.
                detailsActivity.selectedQuality = DetailsActivity.choosePreferredItem(detailsActivity.getQualityKeys(detailsActivity.selectedIndex));
                AggregatedStreams streams = detailsActivity.sourceList;
                // When sourceList or the looked-up voice is null, pendingVoice and pendingSource
                // keep their old values, but updateVoiceSelection still runs.
                if (streams != null) {
                    ArrayList voices = streams.voices;
                    VoiceOption voice = (VoiceOption) x7.j_2.f0(detailsActivity.selectedIndex, voices);
                    if (voice != null) {
                        detailsActivity.pendingVoice = voice.id;
                        detailsActivity.pendingSource = voice.name;
                    }
                }
                detailsActivity.updateVoiceSelection();
                break;
            }
            case 2: {
                // 0 downloads the current episode, anything else queues the whole season.
                DetailsActivity detailsActivity = this.activity;
                if (((Integer) obj).intValue() == 0) {
                    detailsActivity.startDownload(detailsActivity.selectedSeason, detailsActivity.selectedEpisode, false);
                } else {
                    // The episode count is computed once and passed both to the toast and to the
                    // HomeContentLoader launched here.
                    int count = detailsActivity.getEpisodeCount(detailsActivity.selectedSeason);
                    detailsActivity.showToast("Сезон " + detailsActivity.selectedSeason + ": " + count + " серий в очередь");
                    q8.x_2.l(j0.b0_2.b(detailsActivity), null, new HomeContentLoader(count, detailsActivity), 3);
                }
                break;
            }
            case 3: {
                SpannableStringBuilder seasonChip = (SpannableStringBuilder) obj;
                int defaultIndex = DetailsActivity.DEFAULT_INDEX;
                k8.h_2.e(seasonChip, "$this$chip");
                seasonChip.append(String.valueOf(this.activity.selectedSeason));
                break;
            }
            case 4: {
                SpannableStringBuilder episodeChip = (SpannableStringBuilder) obj;
                int defaultIndex = DetailsActivity.DEFAULT_INDEX;
                k8.h_2.e(episodeChip, "$this$chip");
                episodeChip.append(String.valueOf(this.activity.selectedEpisode));
                break;
            }
            case 5: {
                SpannableStringBuilder qualityChip = (SpannableStringBuilder) obj;
                int defaultIndex = DetailsActivity.DEFAULT_INDEX;
                k8.h_2.e(qualityChip, "$this$chip");
                String quality = this.activity.selectedQuality;
                // With no selected quality the chip shows a dash. Otherwise it shows the quality
                // text, followed by a colored badge two spaces later, only when normalizeKey
                // yields a key.
                if (quality == null) {
                    qualityChip.append("—");
                } else {
                    qualityChip.append(quality);
                    String badge = UiUtils.normalizeKey(quality);
                    if (badge != null) {
                        qualityChip.append("  ");
                        DetailsActivity.appendColoredSpan(this.activity, qualityChip, badge, ((Number) UiUtils.colorPair(badge).getFirst()).intValue());
                    }
                }
                break;
            }
            default:
                // Here obj is an episode number, not a position, and the season stays as it is.
                this.activity.selectedEpisode = (Integer) obj;
                this.activity.renderSelection();
                this.activity.loadSources(false);
                break;
        }
        return w7.l_2.a;
    }
}
