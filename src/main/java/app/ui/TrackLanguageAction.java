package app.ui;

import cc.valrebex.tv.PlayerActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Menu callback taking the chosen row index. A null entry in trackSelection selects the automatic
 * branch for trackType. Otherwise that override is applied and its language is recorded as
 * preferred.
 */
public final class TrackLanguageAction implements Function1 {
    public final int trackType;
    public final ArrayList trackSelection;
    public final PlayerActivity activity;

    public TrackLanguageAction(PlayerActivity playerActivity, int trackType, ArrayList trackSelection) {
        this.activity = playerActivity;
        this.trackType = trackType;
        this.trackSelection = trackSelection;
    }

    @Override
    public final Object invoke(Object obj) {
        PlayerActivity activity = this.activity;
        int trackType = this.trackType;
        ArrayList trackSelection = this.trackSelection;
        int index = (Integer) obj;
        boolean probed = PlayerActivity.decodersProbed;
        // The index is used as given, so an index outside trackSelection throws.
        m0.j1_2 trackOverride = (m0.j1_2) trackSelection.get(index);
        q1.p_2 trackSelector = activity.trackSelector;
        if (trackSelector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackSelector");
            throw null;
        }
        q1.j_2 parameters = trackSelector.g();
        parameters.getClass();
        q1.i_2 builder = new q1.i_2(parameters);
        // A null entry passes true to o and sets no override or language.
        if (trackOverride == null) {
            builder.o(trackType, true);
        } else {
            builder.o(trackType, false);
            builder.n(trackOverride);
            m0.i1_2 trackGroup = trackOverride.a;
            l6.k0_2 trackIndices = trackOverride.b;
            Intrinsics.checkNotNullExpressionValue(trackIndices, "trackIndices");
            // Only the first index of the override decides which format's language is used.
            Object first = x7.j_2.c0(trackIndices);
            Intrinsics.checkNotNullExpressionValue(first, "first(...)");
            int formatIndex = ((Number) first).intValue();
            m0.s_2 format = trackGroup.d[formatIndex];
            Intrinsics.checkNotNullExpressionValue(format, "getFormat(...)");
            String language = format.d;
            if (language != null) {
                // Empty and "und" mean the language is not set
                if (language.length() <= 0 || language.equals("und")) {
                    language = null;
                }
                if (language != null) {
                    // Only track types 1 and 3 record a preferred language. Other types keep just
                    // the override.
                    if (trackType == 1) {
                        builder.i(new String[]{language});
                    }
                    if (trackType == 3) {
                        builder.t = m0.m1_2.f(new String[]{language});
                    }
                }
            }
        }
        // The selector is read again before the parameters built from the copy are applied.
        q1.p_2 trackSelector2 = activity.trackSelector;
        if (trackSelector2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackSelector");
            throw null;
        }
        trackSelector2.d(new q1.j_2(builder));
        return Unit.INSTANCE;
    }
}
