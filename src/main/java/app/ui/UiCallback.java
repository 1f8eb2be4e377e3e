package app.ui;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.widget.Button;

import cc.valrebex.tv.CatalogActivity;
import cc.valrebex.tv.DetailsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * One callback type whose behaviour, and the types of first and second, depend on variant.
 */
public final class UiCallback implements j8.l_2 {
    public final int variant;
    public final Object first;
    public final Object second;

    public UiCallback(Object obj, int i, Object obj2) {
        this.variant = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object a(Object obj) {
        int i = this.variant;
        kotlin.Unit unit = w7.l_2.a;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 0:
                CatalogActivity this$0 = (CatalogActivity) obj3;
                Button btn = (Button) obj2;
                int ci = ((Integer) obj).intValue();
                // Choice 0 is the "any country" entry, so real countries start at index 1 and map
                // to countries[ci - 1].
                if (ci != 0) {
                    kotlin.Pair country = (kotlin.Pair) this$0.countries.get(ci - 1);
                    int idx = 0;
                    Iterator it = ((List) country.getSecond()).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // -1 tells the dialog that nothing in this group is preselected.
                            idx = -1;
                            break;
                        } else if (k8.h_2.a(((kotlin.Pair) it.next()).getSecond(), this$0.selectedCountry)) {
                            break;
                        } else {
                            idx++;
                        }
                    }
                    String umbrella = (String) country.getFirst();
                    Iterable iterable = (Iterable) country.getSecond();
                    ArrayList arrayList = new ArrayList(x7.l_2.W(iterable, 10));
                    Iterator iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        arrayList.add((String) ((kotlin.Pair) iterator.next()).getFirst());
                    }
                    ActivityActions onPicked = new ActivityActions(this$0, country, btn, 0);
                    ChoiceDialogs.show(this$0, umbrella, arrayList, idx, x7.t_2.h, null, onPicked);
                    return unit;
                }
                // Clearing the filter resets the button to its default label before reloading.
                this$0.selectedCountry = null;
                btn.setText("Страна");
                this$0.refresh();
                return unit;
            case 1:
                DetailsActivity this$02 = (DetailsActivity) obj3;
                List values = (List) obj2;
                int ci2 = ((Integer) obj).intValue();
                this$02.selectedQuality = (String) values.get(ci2);
                // Both fields take the same chosen value.
                this$02.pendingPoster = (String) values.get(ci2);
                this$02.updateVoiceQualityButtons();
                return unit;
            case 2:
                VoiceOption vo = (VoiceOption) obj3;
                DetailsActivity this$03 = (DetailsActivity) obj2;
                SpannableStringBuilder chip = (SpannableStringBuilder) obj;
                k8.h_2.e(chip, "$this$chip");
                // A missing voice option is shown as a dash.
                if (vo == null) {
                    chip.append("—");
                } else {
                    String quality = vo.rip;
                    String prefix = vo.torrent ? "🧲 " : "";
                    chip.append(prefix.concat(vo.name));
                    int color;
                    // Each tag is preceded by two spaces; the quality tag gets a different color
                    // when ReleaseRanker flags it as low quality.
                    if (quality.length() > 0) {
                        chip.append("  ");
                        if (ReleaseRanker.isLowQuality(quality)) {
                            color = -37278;
                        } else {
                            color = -4603176;
                        }
                        DetailsActivity.appendColoredSpan(this$03, chip, quality, color);
                    }
                    if (vo.hdr) {
                        chip.append("  ");
                        DetailsActivity.appendColoredSpan(this$03, chip, "HDR", -18325);
                    }
                    if (vo.dolbyVision) {
                        chip.append("  ");
                        DetailsActivity.appendColoredSpan(this$03, chip, "DV", -1512718);
                    }
                    if (vo.atmos) {
                        chip.append("  ");
                        DetailsActivity.appendColoredSpan(this$03, chip, "Atmos", -3294721);
                    }
                }
                return unit;
            default:
                String host = (String) obj3;
                String segSep = (String) obj2;
                // Group 2 is the URL; groups 1 and 3 are the surrounding text kept around it.
                p8.e_2 m = (p8.e_2) obj;
                k8.h_2.e(m, "m");
                Matcher inner = m.a;
                String u = (String) ((p8.d_2) m.a()).get(2);
                // URLs that pass the "hash=" check are returned unchanged, so they are never
                // modified twice.
                if (p8.i_2.c0(u, "hash=", false)) {
                    String group = inner.group();
                    k8.h_2.d(group, "group(...)");
                    return group;
                }
                Uri ju = Uri.parse(u);
                String h2;
                // Relative URLs are treated as belonging to host.
                if (ju.isAbsolute()) {
                    h2 = ju.getHost();
                } else {
                    h2 = host;
                }
                // URLs with no host or a foreign host are left unchanged.
                if (h2 == null || !h2.equals(host)) {
                    String group2 = inner.group();
                    k8.h_2.d(group2, "group(...)");
                    return group2;
                }
                Object group3 = ((p8.d_2) m.a()).get(1);
                // "&" is used when the "?" check passes, otherwise "?" starts a new query string.
                String sep = p8.i_2.c0(u, "?", false) ? "&" : "?";
                Object group4 = ((p8.d_2) m.a()).get(3);
                return group3 + u + sep + segSep + group4;
        }
    }

}
