/*
 * Supplies the player's menu tables and reads its saved options. Each table is a list of Pairs:
 * the first element is the value that is stored or applied, and the second is the label shown.
 * Each reader fetches one key, with a fixed default, from the "alpac_player" SharedPreferences of
 * the application context. getSubtitleScaleLabel joins the two sides by matching a stored scale to
 * the closest table entry. The fields and methods after the readers are aliases for the same lists
 * and readers.
 */
package app.ui;

import android.content.Context;

import cc.valrebex.tv.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class PlayerSettings {
    public static final List scaleModes;
    public static final List videoZoomLevels;
    public static final List subtitleScales;
    public static final List bassBoostLevels;
    public static final List autoSkipModes;

    static {
        // First elements are boxed Integers or Floats, so code that reads a table must cast the
        // first element through Number, as getSubtitleScaleLabel does.
        Pair fitMode = new Pair(0, "Вписать");
        Pair fillMode = new Pair(4, "Заполнить (обрезка)");
        Pair stretchMode = new Pair(3, "Растянуть");
        scaleModes = x7.k_2.T(new Pair[]{fitMode, fillMode, stretchMode});
        Pair noZoom = new Pair(Float.valueOf(1.0f), "Без увеличения");
        Pair zoom110 = new Pair(Float.valueOf(1.1f), "110%");
        Pair zoom120 = new Pair(Float.valueOf(1.2f), "120% (обрезать полосы 2.35:1)");
        Pair zoom133 = new Pair(Float.valueOf(1.33f), "133% (обрезать полосы 2.39:1)");
        videoZoomLevels = x7.k_2.T(new Pair[]{noZoom, zoom110, zoom120, zoom133});
        Pair smallSubtitles = new Pair(Float.valueOf(0.75f), "Маленький");
        Pair normalSubtitles = new Pair(Float.valueOf(1.0f), "Обычный");
        Pair largeSubtitles = new Pair(Float.valueOf(1.35f), "Крупный");
        Pair hugeSubtitles = new Pair(Float.valueOf(1.7f), "Огромный");
        subtitleScales = x7.k_2.T(new Pair[]{smallSubtitles, normalSubtitles, largeSubtitles, hugeSubtitles});
        Pair boostOff = new Pair(0, "Выключено");
        Pair boostNight = new Pair(6, "+6 дБ (ночной режим)");
        Pair boostMax = new Pair(12, "+12 дБ (максимум)");
        bassBoostLevels = x7.k_2.T(new Pair[]{boostOff, boostNight, boostMax});
        // -1 means off and equals the default that getAutoSkipMode returns when the key is unset.
        Pair skipOff = new Pair(-1, "Выключен");
        Pair skipImmediately = new Pair(0, "Пропускать сразу");
        Pair skipCard3 = new Pair(3, "Карточка · 3 секунды");
        Pair skipCard5 = new Pair(5, "Карточка · 5 секунд");
        Pair skipCard10 = new Pair(10, "Карточка · 10 секунд");
        autoSkipModes = x7.k_2.T(new Pair[]{skipOff, skipImmediately, skipCard3, skipCard5, skipCard10});
    }

    public static int getAutoSkipMode(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Going through the application context lets any Context,
        // such as an activity, reach the same preference file.
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getInt("auto_skip_mode", -1);
    }

    public static boolean isBassCut(Context context) {
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getBoolean("bass_cut", false);
    }

    public static int getBoostDb(Context context) {
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getInt("boost_db", 0);
    }

    public static boolean isEqOn(Context context) {
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getBoolean("eq_on", false);
    }

    public static ArrayList getEqLevels(PlayerActivity playerActivity) {
        // Defaults to an empty string when the key is absent.
        String levels = playerActivity.getApplicationContext().getSharedPreferences("alpac_player", 0).getString("eq_levels", "");
        Intrinsics.checkNotNull(levels);
        Iterable parts = p8.i_2.t0(levels, new String[]{","});
        ArrayList arrayList = new ArrayList();
        for (Object obj : parts) {
            // Pieces that p8.p_2.T cannot turn into a number come back null and are dropped. The
            // result can therefore hold fewer levels than the stored text, and it is empty when
            // nothing parses.
            Integer level = p8.p_2.T((String) obj);
            if (level != null) {
                arrayList.add(Integer.valueOf(level.intValue()));
            }
        }
        return arrayList;
    }

    public static boolean isLimiterOn(Context context) {
        // Defaults to true; tunneling is the only other switch here that defaults to true.
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getBoolean("limiter", true);
    }

    public static boolean isSubtitleBackground(Context context) {
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getBoolean("sub_bg", false);
    }

    public static float getSubtitleScale(Context context) {
        Intrinsics.checkNotNullParameter(context, "c");
        // Defaults to 1.0, which is the "Обычный" entry of subtitleScales.
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getFloat("sub_scale", 1.0f);
    }

    public static String getSubtitleScaleLabel(Context context) {
        Object next;
        Intrinsics.checkNotNullParameter(context, "c");
        // Pick the entry whose scale is closest to the stored one
        Iterator it = subtitleScales.iterator();
        if (!it.hasNext()) {
            next = null;
        } else {
            next = it.next();
            if (it.hasNext()) {
                // Linear search for the smallest distance; the stored scale is read again for each
                // entry. Example: a stored 1.2 gives distances 0.45, 0.2, 0.15 and 0.5, so the
                // 1.35 entry wins.
                float distance = Math.abs(((Number) ((Pair) next).getFirst()).floatValue() - getSubtitleScale(context));
                do {
                    Object candidate = it.next();
                    float candidateDistance = Math.abs(((Number) ((Pair) candidate).getFirst()).floatValue() - getSubtitleScale(context));
                    // Only a strictly smaller distance replaces the best, so a tie keeps the
                    // earlier entry. For example, 0.875 is 0.125 from both 0.75 and 1.0, and it
                    // yields the 0.75 label.
                    if (Float.compare(distance, candidateDistance) > 0) {
                        distance = candidateDistance;
                        next = candidate;
                    }
                } while (it.hasNext());
            }
        }
        Pair closest = (Pair) next;
        String label = closest != null ? (String) closest.getSecond() : null;
        // The fallback label is used only when the table yields no entry.
        return label == null ? "Обычный" : label;
    }

    public static boolean isTunnelingOn(Context context) {
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getBoolean("tunneling", true);
    }

    public static float getVideoZoom(Context context) {
        // Defaults to 1.0, which is the no-zoom entry of videoZoomLevels.
        return context.getApplicationContext().getSharedPreferences("alpac_player", 0).getFloat("video_zoom", 1.0f);
    }

    // The same tables and readers under the names other callers use.
    public static final List resizeModes = scaleModes;
    /**
     * Static fields are initialized in text order, so these aliases must stay below the static
     * block; placed above it, they would copy null. zoomLevels and aspectRatios refer to the same
     * list.
     */
    public static final List zoomLevels = videoZoomLevels;
    public static final List aspectRatios = videoZoomLevels;
    public static final List introSkipOptions = autoSkipModes;
    public static final List BOOST_LABELS = bassBoostLevels;

    public static float zoom(Context context) {
        return getVideoZoom(context);
    }

    public static int introSkipMode(Context context) {
        return getAutoSkipMode(context);
    }

    /** The subtitle look as one label: the size, and the background when it is on. */
    public static String subtitleStyleName(Context context) {
        // Example: a stored scale of 1.35 with the background on gives "Крупный, подложка".
        return getSubtitleScaleLabel(context) + (isSubtitleBackground(context) ? ", подложка" : "");
    }

    public static boolean isTunnelingEnabled(Context context) {
        return isTunnelingOn(context);
    }
}
