package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import a.a_2;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

import java.util.Iterator;

/** Player settings callback; kind 0 auto-skip mode, 1 timer, 2 audio menu, other kinds boost level. */
public final class PlayerSettingsCallback implements j8.l_2 {
    public final PlayerActivity activity;
    public final int kind;
    public PlayerSettingsCallback(PlayerActivity activity, int kind) { this.activity = activity; this.kind = kind; }
    /**
     * obj is the chosen list index for every kind and must be a Number. Every kind returns
     * w7.l_2.a.
     */
    @Override public final Object a(Object obj) {
        switch (kind) {
        case 0: {
            int idx = ((Number) obj).intValue();
            int mode = ((Number) ((kotlin.Pair) PlayerSettings.autoSkipModes.get(idx)).getFirst()).intValue();
            Context c = activity;
            { c.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putInt("auto_skip_mode", mode).apply(); }
            break;
        }
        case 1: {
            PlayerActivity a = activity;
            int idx = ((Number) obj).intValue();
            // Cancel any pending timer and reset the fields first, so at most one initTask is ever
            // queued. Index 0, or any index not handled below, leaves everything off.
            a.handler.removeCallbacks(a.initTask);
            a.seekEnabled = false;
            a.lastSeekAt = 0L;
            if (idx == 1) {
                a.seekEnabled = true;
            } else if (idx == 2 || idx == 3 || idx == 4) {
                // Indexes 2, 3 and 4 map to 30, 60 and 90 minutes. For example, idx 3 gives 60 *
                // 60000 = 3,600,000 ms.
                long minutes = ((Number) x7.k_2.T(new Long[]{30L, 60L, 90L}).get(idx - 2)).longValue();
                // The deadline uses uptimeMillis, the same clock Handler.postDelayed runs on, so
                // lastSeekAt matches the moment initTask fires.
                long when = SystemClock.uptimeMillis() + minutes * 60000L;
                a.lastSeekAt = when;
                a.handler.postDelayed(a.initTask, minutes * 60000L);
            }
            return w7.l_2.a;
        }
        case 2: {
            PlayerActivity a = activity;
            int idx = ((Number) obj).intValue();
            if (idx == 0) {
                int sid;
                w0.x_2 player = a.player;
                if (player != null) { player.c1(); sid = player.a0; } else { sid = 0; }
                // A session id of 0 means there is no player to attach effects to.
                if (sid == 0) {
                    Toast.makeText(a, "Плеер не готов", Toast.LENGTH_SHORT).show();
                } else {
                    android.media.audiofx.Equalizer eqz = a.equalizer;
                    if (eqz == null) {
                        // The Equalizer constructor can throw on devices without support. The
                        // failure is logged, eqz stays null, and the user gets a toast.
                        Object r; try { r = new android.media.audiofx.Equalizer(0, sid); } catch (Throwable t) { r = a_2.f(t); }
                        Throwable err = w7.h_2.a(r);
                        if (err != null) android.util.Log.w("DddPlayer", "equalizer: " + err);
                        eqz = (android.media.audiofx.Equalizer) (r instanceof kotlin.Result.Failure ? null : r);
                        if (eqz != null) {
                            eqz.setEnabled(PlayerSettings.isEqOn(a));
                            // Cached on the activity, so reopening the dialog reuses this instance
                            // instead of creating another on the same session.
                            a.equalizer = eqz;
                        }
                    }
                    if (eqz == null) {
                        Toast.makeText(a, "Эквалайзер недоступен на этом устройстве", Toast.LENGTH_LONG).show();
                    } else {
                        final android.media.audiofx.Equalizer eq = eqz;
                        float d = a.getResources().getDisplayMetrics().density;
                    Dialog dialog = new Dialog(a);
                    LinearLayout root = new LinearLayout(a);
                    root.setOrientation(LinearLayout.VERTICAL);
                    android.graphics.drawable.GradientDrawable frame = new android.graphics.drawable.GradientDrawable();
                    frame.setColor(0xF2141720);
                    // Sizes are given in dp and scaled by density. At density 2.0, the 18 dp
                    // radius becomes 36 px.
                    frame.setCornerRadius((int) (18 * d));
                    frame.setStroke((int) (1 * d), 0x22FFFFFF);
                    root.setBackground(frame);
                    int pad = (int) (24 * d);
                    root.setPadding(pad, (int) (20 * d), pad, (int) (18 * d));

                    // header: title + toggle
                    LinearLayout head = new LinearLayout(a);
                    head.setOrientation(LinearLayout.HORIZONTAL);
                    head.setGravity(Gravity.CENTER_VERTICAL);
                    TextView title = new TextView(a);
                    title.setText("Эквалайзер");
                    title.setTextColor(0xFFEDEFF5);
                    title.setTextSize(20);
                    title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
                    head.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    android.widget.Switch eqToggle = new android.widget.Switch(a);
                    eqToggle.setChecked(PlayerSettings.isEqOn(a));
                    eqToggle.setFocusable(true);
                    eqToggle.setOnCheckedChangeListener(new EqualizerToggleListener(a, eq));
                    head.addView(eqToggle);
                    root.addView(head);

                    // presets row
                    TextView presets = new TextView(a);
                    presets.setText("Пресеты…");
                    presets.setTextColor(0xFFDFE2EE);
                    presets.setTextSize(15);
                    int pp = (int) (14 * d);
                    presets.setPadding(pp, (int) (10 * d), pp, (int) (10 * d));
                    AlpacApi.styleButton(presets);
                    presets.setBackgroundResource(R.drawable.bg_pill);
                    presets.setOnFocusChangeListener(new FocusScaleListener(1));
                    LinearLayout.LayoutParams prlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    prlp.topMargin = (int) (12 * d); prlp.bottomMargin = (int) (6 * d);
                    root.addView(presets, prlp);

                    // per-band rows
                    final short bMin = eq.getBandLevelRange()[0];
                    final short bMax = eq.getBandLevelRange()[1];
                    final java.util.List<TextView> bandLabels = new java.util.ArrayList<>();
                    final java.util.List<SeekBar> bands = new java.util.ArrayList<>();
                    short bandCount = eq.getNumberOfBands();
                    for (short i = 0; i < bandCount; i++) {
                        LinearLayout row = new LinearLayout(a);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.CENTER_VERTICAL);
                        // getCenterFreq returns milliHertz. For example, 3,600,000 mHz becomes
                        // 3600 Hz, shown as "3 кГц" because of integer division.
                        int hz = eq.getCenterFreq(i) / 1000;
                        TextView frq = new TextView(a);
                        frq.setText(hz >= 1000 ? (hz / 1000) + " кГц" : hz + " Гц");
                        frq.setTextColor(0xFF9298AD);
                        frq.setTextSize(13);
                        row.addView(frq, new LinearLayout.LayoutParams((int) (64 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView val = new TextView(a);
                        val.setText(PlayerActivity.formatSignedDb(eq.getBandLevel(i)));
                        val.setTextColor(0xFFDFE2EE);
                        val.setTextSize(13);
                        val.setGravity(Gravity.END);
                        SeekBar bar = new SeekBar(a);
                        // Band levels are millibels, and each bar step is 100 mB (1 dB). With a
                        // range of -1500..1500, max is 30 and level 0 sits at progress 15.
                        bar.setMax((bMax - bMin) / 100);
                        bar.setProgress((eq.getBandLevel(i) - bMin) / 100);
                        bar.setKeyProgressIncrement(1);
                        bar.setFocusable(true);
                        // An int copy of the loop counter is passed to the listener.
                        int band = i;
                        bar.setOnSeekBarChangeListener(new EqualizerBandListener(bMin, bMax, val, eq, band, a));
                        row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        row.addView(val, new LinearLayout.LayoutParams((int) (44 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
                        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rlp.topMargin = (int) (6 * d);
                        root.addView(row, rlp);
                        bandLabels.add(val);
                        bands.add(bar);
                    }

                    // This is attached after the loop so the listener sees the complete lists.
                    // Position n in bands and bandLabels belongs to band n.
                    presets.setOnClickListener(new PresetClickListener(bMin, eq, a, bands, bandLabels));

                    android.widget.ScrollView scroll = new android.widget.ScrollView(a);
                    scroll.addView(root);
                    // The ScrollView keeps every band reachable when there are more rows than fit
                    // on screen.
                    dialog.setContentView(scroll, new ViewGroup.LayoutParams((int) (480 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
                    android.view.Window win = dialog.getWindow();
                    // A transparent window background lets the rounded corners of the frame show.
                    if (win != null) win.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                    android.view.Window w = dialog.getWindow();
                    if (w != null) w.setDimAmount(0.72f);
                    dialog.show();
                    // Focus is requested after show(), so the toggle is the starting point for key
                    // navigation.
                    eqToggle.requestFocus();
                }
                }
            } else if (idx == 1) {
                // position of the current boost level, -1 when it is not in the list
                int pos = 0;
                Iterator<?> it = PlayerSettings.bassBoostLevels.iterator();
                while (true) {
                    if (!it.hasNext()) { pos = -1; break; }
                    if (((Number) ((kotlin.Pair) it.next()).getFirst()).intValue() == PlayerSettings.getBoostDb(a)) break;
                    pos++;
                }
                java.util.List<String> labels = new java.util.ArrayList<>(x7.l_2.W(PlayerSettings.bassBoostLevels, 10));
                for (Object entry : PlayerSettings.bassBoostLevels) {
                    labels.add((String) ((kotlin.Pair) entry).getSecond());
                }
                // The chosen index comes back to kind 3, which is handled by the default branch.
                // pos -1 means no entry is preselected.
                AlpacApi.showChoice(a, "Усиление звука", labels, pos, x7.t_2.h, null, new PlayerSettingsCallback(a, 3));
            } else if (idx == 2 || idx == 3) {
                // Android 9 is API 28.
                if (android.os.Build.VERSION.SDK_INT < 28) {
                    Toast.makeText(a, "Доступно с Android 9", Toast.LENGTH_SHORT).show();
                } else {
                    if (idx == 2) a.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putBoolean("limiter", !PlayerSettings.isLimiterOn(a)).apply();
                    else a.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putBoolean("bass_cut", !PlayerSettings.isBassCut(a)).apply();
                    int sid = 0;
                    w0.x_2 player = a.player;
                    if (player != null) { player.c1(); sid = player.a0; }
                    // The flag is flipped first, then effects are reapplied to the current
                    // session. The session id is 0 when there is no player.
                    a.applyAudioEffects(sid);
                }
            } else if (idx == 4) {
                boolean soft = a.getApplicationContext().getSharedPreferences("alpac_audio", 0).getBoolean("soft_audio_first", false);
                a.getApplicationContext().getSharedPreferences("alpac_audio", 0).edit().putBoolean("soft_audio_first", !soft).apply();
                // The message reflects the new state (!soft), not the old one.
                Toast.makeText(a, (!soft) ? "Аудио декодируется программно (ffmpeg)" : "Аудио через декодеры устройства", Toast.LENGTH_SHORT).show();
                WebLog.logEvent("audio", "программный декодер " + ((!soft) ? "вкл" : "выкл") + " вручную", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
                a.releasePlayer();
            }
            break;
        }
        default: {
            PlayerActivity a = activity;
            int idx = ((Number) obj).intValue();
            // Kinds other than 0, 1 and 2 store the boost level of the chosen entry and reapply
            // effects right away.
            int y = ((Number) ((kotlin.Pair) PlayerSettings.bassBoostLevels.get(idx)).getFirst()).intValue();
            a.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putInt("boost_db", y).apply();
            int sid = 0;
            w0.x_2 player = a.player;
            if (player != null) { player.c1(); sid = player.a0; }
            a.applyAudioEffects(sid);
            break;
        }
        }
        return w7.l_2.a;
    }
}
