package app.ui;

import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.tasks2.UiTaskCoroutine;
import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Periodic player checks; tickId selects which check this instance runs.
 */
public final class PlayerTickTask implements Runnable {
   /**
    * Values 0 to 6 pick a check in run(); any other value runs the default check.
    */
   public final int tickId;
   public final PlayerActivity activity;

   public PlayerTickTask(PlayerActivity activity, int tickId) {
      this.tickId = tickId;
      this.activity = activity;
   }

   @Override
   public final void run() {
      // Each case re-posts this same instance on act.handler while its check should go on. A case
      // that returns before postDelayed ends its own loop.
      switch (this.tickId) {
         case 0: {
            PlayerActivity act = this.activity;
            // With skipCountdown at 5, the card reads 5, 4, 3, 2, 1 a second apart. The sixth tick
            // finds 0 and dismisses it.
            if (act.skipCountdown <= 0) {
               act.dismissSkipCard();
            } else {
               ((TextView) act.findViewById(R.id.skip_card_sub)).setText("через " + act.skipCountdown + " сек");
               act.skipCountdown--;
               act.handler.postDelayed(this, 1000L);
            }
            return;
         }
         case 1: {
            PlayerActivity act = this.activity;
            boolean paused = PlayerActivity.isPaused;
            act.reportProgress(false);
            // Reposts on every tick, so progress goes out every 15 s for as long as the handler
            // keeps this task.
            act.handler.postDelayed(this, 15000L);
            return;
         }
         case 2: {
            PlayerActivity act = this.activity;
            w0.x_2 player = act.player;
            // The loop stops for good once player is null, audioChecked is set, or resumeHandled
            // is set. Nothing below re-posts in that case.
            if (player != null && !act.audioChecked && !act.resumeHandled) {
               boolean playing = player.t() && player.a() == 3;
               l6.k0_2 groups = player.v().a;
               k8.h_2.d(groups, "getGroups(...)");
               boolean hasVideo = false;
               // Only a group with b.c == 2 for which b() is true counts as video for the stall
               // test.
               if (!groups.isEmpty()) {
                  int size = groups.size();
                  for (int index = 0; index < size; index++) {
                     m0.o1_2 group = (m0.o1_2) groups.get(index);
                     if (group.b.c == 2 && group.b()) {
                        hasVideo = true;
                        break;
                     }
                  }
               }

               // The 6 s window starts at the first tick that sees both conditions. Any tick
               // missing either one clears it, so only 6 s of unbroken playing-with-video fires
               // the branch.
               if (playing && hasVideo) {
                  if (act.lastTickTime == 0L) {
                     act.lastTickTime = SystemClock.elapsedRealtime();
                  } else if (SystemClock.elapsedRealtime() - act.lastTickTime >= 6000L) {
                     // Set before any early return, so this branch runs at most once while
                     // resumeHandled stays true.
                     act.resumeHandled = true;
                     w0.x_2 current = act.player;
                     m0.s_2 vf;
                     if (current != null) {
                        current.c1();
                        vf = current.O;
                     } else {
                        vf = null;
                     }

                     String mime = vf != null ? vf.m : null;
                     Integer width = vf != null ? Integer.valueOf(vf.s) : null;
                     Integer height = vf != null ? Integer.valueOf(vf.t) : null;
                     String codecs = vf != null ? vf.j : null;
                     String decoder = act.subtitleText;
                     String decoderText = decoder == null ? "—" : decoder;
                     boolean tunneling = act.tunneling;
                     String manufacturer = Build.MANUFACTURER;
                     String model = Build.MODEL;
                     int sdk = Build.VERSION.SDK_INT;
                     StringBuilder sb = new StringBuilder();
                     sb.append(mime);
                     sb.append(" ");
                     sb.append(width);
                     sb.append("x");
                     sb.append(height);
                     android.support.v4.media.session.a_2.u(sb, " codecs=", codecs, " · decoder=", decoderText);
                     String details = sb.append(" · tunneling=").append(tunneling).append(" · ")
                           .append(manufacturer).append(" ").append(model).append(" · API ").append(sdk).toString();
                     w0.x_2 positionSource = act.player;
                     long position;
                     if (positionSource != null) {
                        position = positionSource.Y();
                     } else {
                        position = act.savedPosition;
                     }

                     // Clamped to 0 and stored before the player is released or muxing starts, so
                     // a later restart has a non-negative position to resume from.
                     act.savedPosition = position < 0L ? 0L : position;
                     z8.p_2 jsonMediaType = PlaybackReporter.jsonMediaType;
                     String sourceType = act.detectSourceType();
                     w0.x_2 audioSource = act.player;
                     m0.s_2 af;
                     if (audioSource != null) {
                        audioSource.c1();
                        af = audioSource.P;
                     } else {
                        af = null;
                     }

                     PlaybackReporter.reportPlayback("no_frames", sourceType, vf, af);
                     // When tunneling is on, the first fallback is only to block tunneling in
                     // prefs and release the player. Muxing and finishing are left for a run with
                     // tunneling off.
                     if (act.tunneling) {
                        List scaleModes = PlayerSettings.scaleModes;
                        act.getApplicationContext().getSharedPreferences("alpac_player", 0).edit()
                              .putBoolean("tunneling_auto_blocked", true).apply();
                        AppLog.logEvent("player", "нет первого кадра — выключаем tunneling", details);
                        act.releasePlayer();
                        return;
                     }

                     x7.h_2 recentLog = AppLog.recentLog;
                     AppLog.logError("decoder", "кадров нет «" + act.title + "» (6с)", details);
                     // If requestMux() is false, playback cannot recover here, so the activity is
                     // closed.
                     if (act.requestMux()) {
                        ((ProgressBar) act.findViewById(R.id.player_progress)).setVisibility(0);
                        Toast.makeText(act, "Устройство не показывает этот формат — включаем перекодирование", 1).show();
                        return;
                     }

                     Toast.makeText(act, "Видео не воспроизводится на этом устройстве", 1).show();
                     act.finish();
                     return;
                  }
               } else {
                  act.lastTickTime = 0L;
               }

               act.handler.postDelayed(this, 2000L);
            }
            return;
         }
         case 3: {
            PlayerActivity act = this.activity;
            boolean paused = PlayerActivity.isPaused;
            // Prefetch fires once per episode. pendingIndex is set to torrentIndex, so later ticks
            // for the same index skip it.
            if (act.isNextAvailable() && act.pendingIndex != act.torrentIndex) {
               w0.x_2 player = act.player;
               if (player != null) {
                  long dur = player.D0();
                  // The window is the last 120 s. For a 2,700,000 ms episode it opens at position
                  // 2,580,000 ms. A duration of 0 or less never triggers it.
                  if (dur > 0L && player.Y() >= dur - 120000L) {
                     int index = act.pendingIndex = act.torrentIndex;
                     // The next file is taken at torrentIndex + 1. isNextAvailable() is tested
                     // above before this read.
                     TorrentFile next = (TorrentFile) ((List) act.torrentFiles).get(index + 1);
                     TorrentHelper helper = TorrentHelper.INSTANCE;
                     String nextUrl = TorrentHelper.buildStreamUrl(act, act.magnet, next, false);
                     x7.h_2 recentLog = AppLog.recentLog;
                     AppLog.logEvent("torrents", "префетч следующей серии", next.normalizedPath());
                     q8.x_2.l(j0.b0_2.b(act), null, new UiTaskCoroutine(act, nextUrl, null, 4), 3);
                  }
               }
            }

            act.handler.postDelayed(this, 30000L);
            return;
         }
         case 4: {
            PlayerActivity act = this.activity;
            w0.x_2 player = act.player;
            if (player != null) {
               long pos = player.Y();
               if (!act.pendingTracks.isEmpty()) {
                  List pending = act.pendingTracks;
                  boolean inRange = false;
                  // Entry test ends 1000 ms early, so a position in the last second of a range
                  // does not open a new skip offer.
                  if (pending == null || !pending.isEmpty()) {
                     Iterator iterator = pending.iterator();
                     while (iterator.hasNext()) {
                        kotlin.Pair range = (kotlin.Pair) iterator.next();
                        if (pos >= ((Number) range.getFirst()).longValue()
                              && pos < ((Number) range.getSecond()).longValue() - 1000) {
                           inRange = true;
                           break;
                        }
                     }
                  }

                  // creditsChecked is set to inRange, so the offer is made once per entry into a
                  // range. Leaving the range and coming back offers it again.
                  if (inRange && !act.creditsChecked) {
                     Iterator iterator = act.pendingTracks.iterator();
                     Object found = null;
                     while (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        kotlin.Pair range = (kotlin.Pair) candidate;
                        // Looks up the range again with its full end, so the match uses the range
                        // end itself.
                        if (pos >= ((Number) range.getFirst()).longValue() && pos < ((Number) range.getSecond()).longValue()) {
                           found = candidate;
                           break;
                        }
                     }

                     kotlin.Pair current = (kotlin.Pair) found;
                     Long end;
                     if (current != null) {
                        end = (Long) current.getSecond();
                     } else {
                        end = null;
                     }

                     int mode = PlayerSettings.getAutoSkipMode(act);
                     // Mode 0 seeks straight to the range end. A positive mode shows a countdown
                     // card toward it. A negative mode, or no matching range, shows a plain skip
                     // button.
                     if (end != null && mode >= 0) {
                        if (mode == 0) {
                           player.o0(5, end);
                           PlayerActivity.showSkipCard(act, null, 0);
                        } else {
                           PlayerActivity.showSkipCard(act, end, mode);
                        }
                     } else {
                        PlayerActivity.showSkipButton(act);
                     }
                  }

                  act.creditsChecked = inRange;
               }

               // nextShown makes the next-episode prompt appear at most once until it is cleared
               // elsewhere.
               if (!act.nextShown && !act.tracks.isEmpty() && act.hasNextEpisode()) {
                  List tracks = act.tracks;
                  if (tracks == null || !tracks.isEmpty()) {
                     Iterator iterator = tracks.iterator();
                     while (iterator.hasNext()) {
                        kotlin.Pair range = (kotlin.Pair) iterator.next();
                        if (pos >= ((Number) range.getFirst()).longValue() && pos < ((Number) range.getSecond()).longValue()) {
                           act.nextShown = true;
                           act.showNextPrompt(true);
                           break;
                        }
                     }
                  }
               }

               act.handler.postDelayed(this, 1000L);
            }
            return;
         }
         case 5: {
            PlayerActivity act = this.activity;
            if (act.statsVisible) {
               TextView statsView = (TextView) act.findViewById(R.id.stats_box);
               w0.x_2 player = act.player;
               String text;
               if (player == null) {
                  text = "плеер не создан";
               } else {
                  player.c1();
                  m0.s_2 vf = player.O;
                  player.c1();
                  m0.s_2 af = player.P;
                  StringBuilder sb = new StringBuilder();
                  if (vf != null) {
                     sb.append("Видео  " + vf.s + "x" + vf.t);
                     float frameRate = vf.u;
                     Number fps = frameRate;
                     // A frame rate of 0 or less, or NaN, leaves out the fps part.
                     if (!(frameRate > 0.0F)) {
                        fps = null;
                     }

                     if (fps != null) {
                        float fpsValue = fps.floatValue();
                        sb.append(" · " + String.format(Locale.US, "%.3f",
                              Arrays.copyOf(new Object[]{Float.valueOf(fpsValue)}, 1)) + " fps");
                     }

                     String mime = vf.m;
                     sb.append(" · " + (mime != null ? p8.i_2.p0(mime, "video/") : null) + " · "
                           + PlayerActivity.detectHdrType(vf));
                     // With a bitrate of 4,500,000 the line shows 4.5 Мбит/с. A bitrate of 0 or
                     // less leaves it out.
                     int bitrate = vf.i;
                     Number bps = bitrate;
                     if (bitrate <= 0) {
                        bps = null;
                     }

                     if (bps != null) {
                        sb.append(p8.q_2.Y(" · " + bps.intValue() / 1E06F + " Мбит/с", ".0 ", " "));
                     }

                     sb.append('\n');
                  }

                  if (act.subtitleText.length() > 0) {
                     // Decoder names matching any of these four patterns are labelled SW; all
                     // others HW.
                     boolean hw = !p8.q_2.b0(act.subtitleText, "c2.android", false)
                           && !p8.q_2.b0(act.subtitleText, "OMX.google", false)
                           && !p8.i_2.c0(act.subtitleText, "gav1", false)
                           && !p8.i_2.c0(act.subtitleText, "ffmpeg", false);
                     sb.append("Декодер " + act.subtitleText + " [" + (hw ? "HW" : "SW") + "]\n");
                  }

                  Object counters;
                  try {
                     player.c1();
                     counters = player.Z;
                  } catch (Throwable e) {
                     // A caught failure comes back as a kotlin.Result.Failure, which the instanceof test below
                     // treats as no counters.
                     counters = a.a_2.f(e);
                  }

                  w0.f_2 dc = (w0.f_2) (counters instanceof kotlin.Result.Failure ? null : counters);
                  if (dc != null) {
                     sb.append("Кадры  пропущено " + dc.g + "\n");
                  }

                  if (af != null) {
                     String mime = af.m;
                     sb.append("Аудио  " + (mime != null ? p8.i_2.p0(mime, "audio/") : null) + " · " + af.A + " ch");
                     if (act.audioText.length() > 0) {
                        sb.append(" · " + act.audioText);
                     }

                     sb.append('\n');
                  }

                  Object bandwidth;
                  try {
                     bandwidth = r1.g_2.b(act).p() / 1000;
                  } catch (Throwable e) {
                     bandwidth = a.a_2.f(e);
                  }

                  Long fallback = 0L;
                  // A failed bandwidth read becomes 0, which prints the network label with no
                  // figure. With 12345 the line shows ~12.3 Мбит/с.
                  long kbps = ((Number) (bandwidth instanceof kotlin.Result.Failure ? fallback : bandwidth)).longValue();
                  if (kbps > 0L) {
                     sb.append("Сеть   ~" + String.format(Locale.US, "%.1f",
                           Arrays.copyOf(new Object[]{Float.valueOf(kbps / 1000.0F)}, 1)) + " Мбит/с · ");
                  } else {
                     sb.append("Сеть   ");
                  }

                  String stats = sb.append("буфер " + player.p() / 1000 + " с\n")
                        .append("Поток  ".concat(act.detectSourceType())).toString();
                  k8.h_2.d(stats, "toString(...)");
                  // drop trailing whitespace
                  CharSequence trimmed = "";
                  // If the text is all whitespace, trimmed stays empty.
                  for (int end = stats.length() - 1; end >= 0; end--) {
                     if (!r6.b_2.l(stats.charAt(end))) {
                        trimmed = stats.subSequence(0, end + 1);
                        break;
                     }
                  }

                  text = trimmed.toString();
               }

               statsView.setText(text);
               // Stats refresh every second only while statsVisible. Hiding the box ends the loop
               // at its next tick.
               act.handler.postDelayed(this, 1000L);
            }
            return;
         }
         case 6: {
            PlayerActivity act = this.activity;
            w0.x_2 player = act.player;
            // The stall check runs only while playing (t() true and a() == 3), on non-live
            // content, and until started is set.
            if (player != null && !act.started && player.t() && player.a() == 3 && !act.live) {
               long pos = player.Y();
               // If the position does not move for 12 s in a row, the branch fires. Any change in
               // position restarts the wait.
               if (pos == act.lastSavedPos) {
                  if (act.lastCheckTime == 0L) {
                     act.lastCheckTime = SystemClock.elapsedRealtime();
                  } else if (SystemClock.elapsedRealtime() - act.lastCheckTime >= 12000L) {
                     // Set first so the stall is handled once. The early returns below also end
                     // this loop.
                     act.started = true;
                     w0.x_2 current = act.player;
                     m0.s_2 vf;
                     if (current != null) {
                        current.c1();
                        vf = current.O;
                     } else {
                        vf = null;
                     }

                     x7.h_2 recentLog = AppLog.recentLog;
                     String message = android.support.v4.media.session.a_2.j("залип на «", act.title,
                           "» (12с без прогресса)");
                     String mime = vf != null ? vf.m : null;
                     Integer width = vf != null ? Integer.valueOf(vf.s) : null;
                     Integer height = vf != null ? Integer.valueOf(vf.t) : null;
                     String codecs = vf != null ? vf.j : null;
                     String manufacturer = Build.MANUFACTURER;
                     String model = Build.MODEL;
                     int sdk = Build.VERSION.SDK_INT;
                     StringBuilder sb = new StringBuilder();
                     sb.append(mime);
                     sb.append(" ");
                     sb.append(width);
                     sb.append("x");
                     sb.append(height);
                     android.support.v4.media.session.a_2.u(sb, " codecs=", codecs, " · ", manufacturer);
                     AppLog.logError("decoder", message,
                           sb.append(" ").append(model).append(" · API ").append(sdk).toString());
                     w0.x_2 positionSource = act.player;
                     long position;
                     if (positionSource != null) {
                        position = positionSource.Y();
                     } else {
                        position = act.savedPosition;
                     }

                     act.savedPosition = position < 0L ? 0L : position;
                     if (act.requestMux()) {
                        ((ProgressBar) act.findViewById(R.id.player_progress)).setVisibility(0);
                        Toast.makeText(act, "Устройство не тянет этот формат — включаем перекодирование", 1).show();
                        return;
                     }

                     Toast.makeText(act, "Видео не воспроизводится на этом устройстве", 1).show();
                     act.finish();
                     return;
                  }
               } else {
                  act.lastSavedPos = pos;
                  act.lastCheckTime = 0L;
               }
            } else if (player == null || player.a() != 3) {
               act.lastCheckTime = 0L;
            }

            act.handler.postDelayed(this, 2000L);
            return;
         }
         default: {
            PlayerActivity act = this.activity;
            w0.x_2 player = act.player;
            View swarmView = (TextView) act.findViewById(R.id.swarm_status);
            // Swarm status refreshes every 1.5 s while a() == 2. Any other state ends the loop and
            // hides the view.
            if (player != null && player.a() == 2) {
               q8.x_2.l(j0.b0_2.b(act), null, new UiTaskCoroutine(act, swarmView, null, 5), 3);
               act.handler.postDelayed(this, 1500L);
            } else {
               act.limiterEnabled = false;
               if (swarmView != null) {
                  swarmView.setVisibility(8);
               }
            }
            return;
         }
      }
   }
}
