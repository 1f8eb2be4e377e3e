package app.host;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.media3.ui.PlayerView;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import cc.valrebex.tv.PlayerActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import app.ui.AlpacApi;
import app.ui.AppLog;
import app.ui.PartyListener;
import app.ui.PartySession;
import app.ui.PlayerPosition;
import app.ui.PlayerSettings;
import app.ui.RemoteBridge;
import app.ui.YtConfig;

import app.host.d_2;
import app.host.j_2;
import app.host.k_2;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import l6.c1_2;
import l6.h1_2;
import l6.k0_2;
import l6.l0_2;

import m0.p0_2;

import org.json.JSONObject;

// kind selects which deferred action run() performs on target and payload.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run(). Any value not handled explicitly falls to the last branch, and
     * target and payload must have the types that branch casts to, or run() throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Builds a kind 17 task, which writes data to the stream.
     */
    public DispatchTask(d9.m_2 stream, byte[] data, List list) {
        this.kind = 17;
        this.target = stream;
        this.payload = data;
    }

    /**
     * Builds a kind 4 task, whose branch only runs callback.
     */
    public DispatchTask(e3.d0_2 session, e3.s_2 state, Runnable callback) {
        this.kind = 4;
        this.target = session;
        this.payload = callback;
    }

    @Override public void run() {
        if (kind == 0) {
            j_2 j = (j_2) target;
            m0.s_2 fmt = (m0.s_2) payload;
            k_2 t = j.p;
            if (t.A != 0 && !j.o) {
                // Throws NullPointerException when t.E is null, before j is changed or added.
                android.os.Looper dummy = java.util.Objects.requireNonNull(t.E);
                j.m = t.d(dummy, j.h, fmt, false);
                // j is added to t.y only after j.m is assigned.
                t.y.add(j);
            }
        } else if (kind == 1) {
            d1.r_2 loader = (d1.r_2) target;
            d1.k_2 playlist = (d1.k_2) payload;
            ((f1.b_2) ((d1.l_2) loader.o.m).m.p.get(playlist.y)).c(true);
        } else if (kind == 2) {
            List<c4.c_2> listenersList = (List<c4.c_2>) target;
            d4.g_2 tracker = (d4.g_2) payload;
            for (c4.c_2 listener : listenersList) {
                listener.a(tracker.e);
            }
        } else if (kind == 3) {
            e3.d0_2 session = (e3.d0_2) target;
            p6.d0_2 future = (p6.d0_2) payload;
            future.l(session.m());
        } else if (kind == 4) {
            Runnable callback = (Runnable) payload;
            callback.run();
        } else if (kind == 5) {
            e3.d0_2 stub = (e3.d0_2) target;
            e3.a2_2 remote = (e3.a2_2) payload;
            e3.v0_2 impl = stub.h;
            // stub.s is set before the callback is registered, and stub.t only after remote.s
            // accepted it.
            stub.s = remote;
            e3.b0_2 callback = new e3.b0_2(stub, remote);
            remote.s(callback);
            stub.t = callback;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                impl.i.n(0, remote);
            } catch (android.os.RemoteException e) {
                p0.b_2.r("MediaSessionImpl", "Exception in using media1 API", e);
            }
            f3.f0_2 p = impl.k;
            p.a.a.setActive(true);
            Iterator<?> iterator = p.c.iterator();
            if (iterator.hasNext()) {
                Objects.requireNonNull(iterator.next());
                throw new ClassCastException();
            }
            stub.r = remote.d0();
            stub.e(remote.h0());
        } else if (kind == 6) {
            p6.u_2 u = (p6.u_2) target;
            android.os.ResultReceiver resultReceiver = (android.os.ResultReceiver) payload;
            e3.f2_2 sessionResult;
            try {
                if (false) {
                    throw (java.util.concurrent.ExecutionException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
                sessionResult = (e3.f2_2) u.h;
                p0.b_2.j(sessionResult, "SessionResult must not be null");
            } catch (java.util.concurrent.CancellationException e) {
                p0.b_2.F("MediaSessionLegacyStub", "Custom command cancelled", e);
                // A cancelled command reports code 1 and a failed one reports -1. resultReceiver
                // gets a send on every path that reaches the end.
                sessionResult = new e3.f2_2(1);
            } catch (java.util.concurrent.ExecutionException | InterruptedException e) {
                p0.b_2.F("MediaSessionLegacyStub", "Custom command failed", e);
                sessionResult = new e3.f2_2(-1);
            }
            resultReceiver.send(sessionResult.a, sessionResult.b);
        } else if (kind == 7) {
            e3.w1_2 tm = (e3.w1_2) target;
            e3.j_2 download = (e3.j_2) payload;
            m7.t_2 st = tm.e;
            // A null lookup result skips F.
            e3.s_2 taskOpt = st.p(((e3.i_2) download).c);
            if (taskOpt != null) { st.F(taskOpt); }
        } else if (kind == 8) {
            e3.w1_2 tm = (e3.w1_2) target;
            e3.s_2 task = (e3.s_2) payload;
            m7.t_2 st = tm.e;
            st.k(task);
        } else if (kind == 9) {
            f1.b_2 loadState = (f1.b_2) target;
            android.net.Uri uri = (android.net.Uri) payload;
            // u is cleared before d(uri) runs.
            loadState.u = false;
            loadState.d(uri);
        } else if (kind == 10) {
            androidx.media3.ui.PlayerView pv = (androidx.media3.ui.PlayerView) target;
            android.graphics.Bitmap bitmap = (android.graphics.Bitmap) payload;
            PlayerView.a(pv, bitmap);
        } else if (kind == 11) {
            g4.t_2 task = (g4.t_2) target;
            h4.k_2 future = (h4.k_2) payload;
            // If task.h.h is an h4.a_2, the future is cancelled with interruption; otherwise it
            // gets task.p.a().
            if (!(task.h.h instanceof h4.a_2)) {
              future.k(task.p.a());
            } else {
              future.cancel(true);
            }
        } else if (kind == 12) {
            h0.g_2 view = (h0.g_2) target;
            b2.e_2 summary = (h0.d_2) payload;
            view.a.endViewTransition(null);
            summary.c0();
        } else if (kind == 13) {
            j1.h_2 helper = (j1.h_2) target;
            java.io.IOException e = (java.io.IOException) payload;
            f4.m_2 cb = helper.h;
            Object obj = cb.m;
            k8.n_2 errorRef = (k8.n_2) cb.p;
            kotlin.jvm.internal.Ref.BooleanRef doneRef = (kotlin.jvm.internal.Ref.BooleanRef) cb.o;
            // Both fields are written under obj's lock, so a waiter woken by notifyAll sees the
            // error and the done flag together. notifyAll must be called while holding that lock.
            synchronized (obj) {
                errorRef.h = e;
                doneRef.element = true;
                obj.notifyAll();
            }
        } else if (kind == 14) {
            j1.p_2 j = (j1.p_2) target;
            j1.r_2 config = (j1.r_2) payload;
            j1.r_2.a(config, j.b.m);
        } else if (kind == 15) {
            ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
            p6.x_2 nextFuture = (p6.x_2) payload;
            java.lang.Object mLock = worker.r;
            // Checking s and updating worker.t under worker.r keeps the two steps atomic against
            // other holders of the lock.
            synchronized (mLock) {
              if (worker.s) {
                h4.k_2 future = worker.t;
                future.i(new w3.j_2());
              } else {
                worker.t.k(nextFuture);
              }
            }
        } else if (kind == 16) {
            f4.c_2 rtspServer = (f4.c_2) target;
            k0_2 rtspMessage = (k0_2) payload;
            h1_2 noHeaders = h1_2.s;
            k1.m_2 client = (k1.m_2) rtspServer.o;
            java.util.Objects.requireNonNull(client);
            a2.b_2 messageSender = client.s;
            SparseArray requests = client.r;
            java.util.regex.Pattern pattern = k1.y_2.b;
            // A first line matching the status pattern means a response to one of our requests.
            // Anything else is taken as a request from the server and answered in the else branch.
            if (pattern.matcher((CharSequence) rtspMessage.get(0)).matches()) {
              // A fresh Matcher must call matches() before group() can be read, so the pattern is
              // matched a second time.
              java.util.regex.Matcher matcher = pattern.matcher((CharSequence) rtspMessage.get(0));
              p0.b_2.f(matcher.matches());
              String group = matcher.group(1);
              java.util.Objects.requireNonNull(group);
              int code = java.lang.Integer.parseInt(group);
              int splitIndex = rtspMessage.indexOf("");
              p0.b_2.f(splitIndex > 0);
              List headerLines = rtspMessage.subList(1, splitIndex);
              o7.c_2 headersBuilder = new o7.c_2(22);
              headersBuilder.q(headerLines);
              k1.n_2 build = new k1.n_2(headersBuilder);
              java.lang.String constr = k1.y_2.h;
              String str = new g3.h0_2(constr, 1).c(rtspMessage.subList(splitIndex + 1, rtspMessage.size()));
              String cseqVal = build.b("CSeq");
              java.util.Objects.requireNonNull(cseqVal);
              // parseInt throws NumberFormatException on a non-numeric CSeq, and this runs before
              // the try below, so it leaves run() uncaught.
              int cseq = java.lang.Integer.parseInt(cseqVal);
              o7.c_2 errorListener = client.h;
              // A response whose CSeq matches no pending request is dropped without any report.
              k1.z_2 request = (k1.z_2) requests.get(cseq);
              if (request != null) {
                // The entry is removed before handling, so a second response with the same CSeq
                // finds nothing and is ignored.
                requests.remove(cseq);
                int method = request.b;
                try {
                  if (code == 200) {
                    switch (method) {
                      case 4: {
                        k0_2 publicMethods = k0_2.j(k1.y_2.b(build.b("Public")));
                        // Once client.y exists, a reply to method 4 sends nothing further.
                        if (client.y != null) { break; }
                        // An empty Public list counts as allowing method 2. Only a non-empty list
                        // without it is refused.
                        if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                          errorListener.M("DESCRIBE not supported.", null);
                          break;
                        }
                        messageSender.H(messageSender.n(2, client.w, noHeaders, client.t));
                        break;
                      }
                      case 1:
                      case 3:
                      case 7:
                      case 8:
                      case 9:
                      case 12:
                      case 11:
                        break;
                      case 5:
                        rtspServer.C();
                        break;
                      case 6: {
                        String rangeAttributeHeader = build.b("Range");
                        k1.a0_2 range = (rangeAttributeHeader == null) ? k1.a0_2.c : k1.a0_2.a(rangeAttributeHeader);
                        c1_2 rtpInfo;
                        try {
                          String rtpInfoString = build.b("RTP-Info");
                          // A malformed RTP-Info header falls back to c1_2.q instead of failing
                          // the whole response.
                          rtpInfo = (rtpInfoString == null) ? c1_2.q : k1.b0_2.a(client.t, rtpInfoString);
                        } catch (p0_2 e) {
                          rtpInfo = c1_2.q;
                        }
                        k0_2 timingInfo = k0_2.j(rtpInfo);
                        int i = client.A;
                        // client.A must be 1 or 2 on entry, and it always leaves as 2.
                        p0.b_2.l(i == 1 || i == 2);
                        client.A = 2;
                        if (client.y == null) {
                          // The keep-alive fires at half of client.x. For example, x = 60000 gives
                          // a delay of 30000.
                          long interval = client.x / 2L;
                          k1.l_2 keepAlive = new k1.l_2(client, interval);
                          client.y = keepAlive;
                          // The o flag stops the same keep-alive from being posted twice.
                          if (!keepAlive.o) {
                            keepAlive.o = true;
                            keepAlive.h.postDelayed(keepAlive, interval);
                          }
                        }
                        client.E = -9223372036854775807L;
                        client.m.K(p0.z_2.P(range.a), timingInfo);
                        break;
                      }
                      case 2:
                        rtspServer.B(new f4.e_2(build, k1.e0_2.a(str)));
                        break;
                      case 10: {
                        String session = build.b("Session");
                        String transport = build.b("Transport");
                        if (session != null && transport != null) {
                          d2.d_2 sessionInfo = k1.y_2.c(session);
                          p0.b_2.l(client.A != -1);
                          client.A = 1;
                          client.w = (String) sessionInfo.o;
                          client.x = sessionInfo.m;
                          client.d();
                          break;
                        }
                        // This p0_2 is caught below and reported through k1.m_2.a, like any other
                        // failed response.
                        throw p0_2.b("Missing mandatory session or transport header", null);
                      }
                      default:
                        // IllegalStateException is not caught by the handler below, which takes
                        // only p0_2 and IllegalArgumentException, so an unexpected method escapes
                        // run().
                        throw new IllegalStateException();
                    }
                  } else {
                    if (code == 401) {
                      // Only one 401 is retried, and only when client.v is set. client.C is set
                      // after G(), so a second 401 goes to the error path.
                      if (client.v != null && !client.C) {
                        k0_2 authenticateHeaders = build.a.d(k1.n_2.a("WWW-Authenticate"));
                        if (!authenticateHeaders.isEmpty()) {
                          // The loop stops at the first header whose parsed a is 2. Otherwise
                          // client.z keeps the last header parsed.
                          for (int i = 0; i < authenticateHeaders.size(); i++) {
                            client.z = k1.y_2.e((String) authenticateHeaders.get(i));
                            if (client.z.a == 2) {
                              break;
                            }
                          }
                          messageSender.G();
                          client.C = true;
                        } else {
                          throw p0_2.b("Missing WWW-Authenticate header in a 401 response.", null);
                        }
                      } else {
                        k1.m_2.a(client, new d_2(k1.y_2.h(method) + " " + code));
                      }
                    } else {
                      boolean redirectionFixed = (code == 301 || code == 302);
                      if (redirectionFixed) {
                        // -1 is preserved across a redirect; any other state resets to 0.
                        if (client.A != -1) { client.A = 0; }
                        String newLocation = build.b("Location");
                        if (newLocation == null) {
                          errorListener.M("Redirection without new location.", null);
                        } else {
                          android.net.Uri newUri = android.net.Uri.parse(newLocation);
                          client.t = k1.y_2.f(newUri);
                          client.v = k1.y_2.d(newUri);
                          Uri location = client.t;
                          messageSender.H(messageSender.n(2, client.w, noHeaders, location));
                        }
                      } else {
                        java.lang.String errorMessage = k1.y_2.h(method) + " " + code;
                        if (code == 461) {
                          String transport = request.c.b("Transport");
                          // A request without a Transport header throws NullPointerException here,
                          // which the catch below does not cover.
                          java.util.Objects.requireNonNull(transport);
                          // Only method 10 over a non-TCP transport gets the distinct k1.t_2
                          // error. Every other 461 is reported like a generic failure.
                          if (method == 10 && !transport.contains("TCP")) {
                            k1.t_2 udpTransportNotSupportedException = new k1.t_2(errorMessage);
                            k1.m_2.a(client, udpTransportNotSupportedException);
                          } else {
                            d_2 isolate = new d_2(errorMessage);
                            k1.m_2.a(client, isolate);
                          }
                        } else {
                          d_2 digest = new d_2(errorMessage);
                          k1.m_2.a(client, digest);
                        }
                      }
                    }
                  }
                } catch (p0_2 | java.lang.IllegalArgumentException e) {
                  k1.m_2.a(client, new d_2(e));
                }
              }
            } else {
              java.util.regex.Matcher matcher2 = k1.y_2.a.matcher((CharSequence) rtspMessage.get(0));
              p0.b_2.f(matcher2.matches());
              String group2 = matcher2.group(1);
              java.util.Objects.requireNonNull(group2);
              k1.y_2.a(group2);
              String group3 = matcher2.group(2);
              java.util.Objects.requireNonNull(group3);
              android.net.Uri.parse(group3);
              int splitIndex2 = rtspMessage.indexOf("");
              p0.b_2.f(splitIndex2 > 0);
              List headerLines2 = rtspMessage.subList(1, splitIndex2);
              o7.c_2 headersBuilder2 = new o7.c_2(22);
              headersBuilder2.q(headerLines2);
              k1.n_2 build2 = new k1.n_2(headersBuilder2);
              java.lang.String constr = k1.y_2.h;
              new g3.h0_2(constr, 1).c(rtspMessage.subList(splitIndex2 + 1, rtspMessage.size()));
              String cseqVal = build2.b("CSeq");
              java.util.Objects.requireNonNull(cseqVal);
              int cseq = java.lang.Integer.parseInt(cseqVal);
              k1.m_2 sender = (k1.m_2) messageSender.p_3;
              o7.c_2 responseHeadersBuilder = new o7.c_2(sender.o, cseq, sender.w);
              // Every request from the server is answered with status 405. The switch below throws
              // IllegalArgumentException for any status it has no phrase for.
              a2.b_2 response = new a2.b_2(405, new k1.n_2(responseHeadersBuilder), "");
              k1.n_2 responseHeaders = (k1.n_2) response.o;
              int status = response.m;
              p0.b_2.f(responseHeaders.b("CSeq") != null);
              l6.h0_2 lines = new l6.h0_2(4);
              String reason;
              switch (status) {
                case 200: reason = "OK"; break;
                case 301: reason = "Move Permanently"; break;
                case 302: reason = "Move Temporarily"; break;
                case 400: reason = "Bad Request"; break;
                case 401: reason = "Unauthorized"; break;
                case 404: reason = "Not Found"; break;
                case 405: reason = "Method Not Allowed"; break;
                case 454: reason = "Session Not Found"; break;
                case 455: reason = "Method Not Valid In This State"; break;
                case 456: reason = "Header Field Not Valid"; break;
                case 457: reason = "Invalid Range"; break;
                case 461: reason = "Unsupported Transport"; break;
                case 500: reason = "Internal Server Error"; break;
                case 505: reason = "RTSP Version Not Supported"; break;
                default: throw new IllegalArgumentException();
              }
              lines.a("RTSP/1.0 " + status + " " + reason);
              l0_2 headerMap = responseHeaders.a;
              Iterator iterator = headerMap.p.keySet().g_3();
              while (iterator.hasNext()) {
                String name = (String) iterator.next();
                k0_2 values = headerMap.d(name);
                for (int i = 0; i < values.size(); i++) {
                  Object[] args = {name, values.get(i)};
                  // Locale.US keeps the header line format the same whatever the device locale is.
                  lines.a(String.format(Locale.US, "%s: %s", args));
                }
              }
              // The empty line ends the header block, and the body follows it.
              lines.a("");
              lines.a((String) response.p_3);
              c1_2 responseLines = lines.f();
              sender.u.d(responseLines);
              // messageSender.m stays above every CSeq seen. With m = 5 and cseq = 7, it becomes
              // 8.
              messageSender.m = java.lang.Math.max(messageSender.m, cseq + 1);
            }
        } else if (kind == 17) {
            d9.m_2 stm = (d9.m_2) target;
            byte[] data = (byte[]) payload;
            // Write errors are swallowed, and the task ends quietly.
            try { ((OutputStream) stm.m).write(data); } catch (Exception ignored) {}
        } else if (kind == 18) {
            android.view.View anchor = (android.view.View) target;
            android.widget.ScrollView sv = (android.widget.ScrollView) payload;
            int loc[] = new int[2];
            anchor.getLocationInWindow(loc);
            int svLoc[] = new int[2];
            sv.getLocationInWindow(svLoc);
            int yInSv = loc[1] - svLoc[1];
            // The goal is to put the anchor 45% of the view height below the top. With scrollY
            // 100, yInSv 600 and height 1000, the target is 100 + 600 − 450 = 250.
            int target = sv.getScrollY() + yInSv - (int)(sv.getHeight() * 0.45f);
            // No scroll happens for a target at or above the top, or for a move of 24 px or less.
            if (target > 0 && Math.abs(target - sv.getScrollY()) > 24) sv.smoothScrollTo(0, target);
        } else if (kind == 19) {
            Context ctx = (Context) target;
            String code = (String) payload;
            try {
                String response = AlpacApi.bindDevice(ctx, code, AlpacApi.getDeviceId(ctx));
                boolean uidConflict;
                try {
                    // A response that is not valid JSON counts as no conflict here, and as not
                    // authorized below.
                    uidConflict = new JSONObject(response).optBoolean("uid_conflict");
                } catch (Throwable e) {
                    uidConflict = false;
                }
                if (uidConflict) {
                    // The uid is taken by another account: generate a new one and bind again.
                    SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("alpac_device", 0);
                    String uid = AlpacApi.formatUid(UUID.randomUUID().toString());
                    // apply() writes asynchronously, so the new uid is passed straight to
                    // bindDevice instead of being read back.
                    prefs.edit().putString("uid", uid).apply();
                    AppLog.logWarn("device", "uid занят другим аккаунтом — перегенерировали: ".concat(uid), null);
                    response = AlpacApi.bindDevice(ctx, code, uid);
                }
                boolean authorized;
                try {
                    authorized = new JSONObject(response).optBoolean("authorized");
                } catch (Throwable e) {
                    authorized = false;
                }
                if (authorized) {
                    Context appContext = RemoteBridge.appContext;
                    if (appContext != null) {
                        String uid = AlpacApi.getDeviceId(appContext);
                        // The socket is rebuilt only when the uid changed or no socket exists.
                        if (!uid.equals(RemoteBridge.boundUid) || RemoteBridge.socket == null) {
                            RemoteBridge.boundUid = uid;
                            RemoteBridge.connected = false;
                            try {
                                m9.g_2 socket = RemoteBridge.socket;
                                if (socket != null) {
                                    socket.b(1000, null);
                                }
                            } catch (Throwable ignored) {}
                            // The socket is cleared even if closing it threw.
                            RemoteBridge.socket = null;
                            RemoteBridge.connect();
                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure in binding or reconnecting is only logged, and nothing is retried.
                AppLog.logWarn("device", "bind failed: " + e, null);
            }
        } else if (kind == 20) {
            android.content.Context ctx = (android.content.Context) target;
            j8.a_2 report = (j8.a_2) payload;
            try {
                YtConfig.activeHost = YtConfig.resolveHost(ctx);
            } catch (Exception e) {
                // If resolving fails, the previous activeHost stays. The post below runs either
                // way.
                android.util.Log.w("AlpacHost", "resolve failed, keeping " + YtConfig.activeHost + ": " + e);
            }
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new PrepareRunnable(report, 17));
        } else if (kind == 21) {
            // Remote control command, executed on the main thread.
            String cmd = (String) target;
            org.json.JSONObject p = (org.json.JSONObject) payload;
            android.os.Handler h = RemoteBridge.mainHandler;
            switch (cmd) {
                case "toggle":  { PlayerPosition st = RemoteBridge.playerState; if (st != null && st.activity.player != null) st.activity.player.U0(!st.activity.player.t()); break; }
                // Sets the volume to 0 when c0 is above zero, and to 1 otherwise.
                case "mute":    { PlayerPosition st = RemoteBridge.playerState; if (st != null && st.activity.player != null) { st.activity.player.c1(); st.activity.player.W0(st.activity.player.c0 > 0 ? 0f : 1f); } break; }
                case "forward": { PlayerPosition st = RemoteBridge.playerState; if (st != null) st.seekBy(10); break; }
                case "rewind":  { PlayerPosition st = RemoteBridge.playerState; if (st != null) st.seekBy(-10); break; }
                // Cycles through aspectRatios. A zoom matching no entry within 0.001 restarts at
                // index 0, and the last entry wraps to 0. An empty list makes the modulo throw
                // ArithmeticException.
                case "fullscreen": { PlayerPosition st = RemoteBridge.playerState; if (st != null) { List modes = PlayerSettings.aspectRatios; PlayerActivity a = st.activity; float cur = PlayerSettings.getVideoZoom(a); int idx = -1; for (int i = 0; i < modes.size(); i++) { if (Math.abs(((Number) ((kotlin.Pair) modes.get(i)).getFirst()).floatValue() - cur) < 0.001f) { idx = i; break; } } int next = (idx < 0 ? 0 : idx + 1) % modes.size(); kotlin.Pair e = (kotlin.Pair) modes.get(next); float z = ((Number) e.getFirst()).floatValue(); a.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putFloat("video_zoom", z).apply(); PlayerView pv = (PlayerView) a.findViewById(cc.valrebex.tv.R.id.player_view); if (pv != null) a.applyVideoScale(pv); android.widget.Toast.makeText(a, "Увеличение: " + e.getSecond(), android.widget.Toast.LENGTH_SHORT).show(); } break; }
                case "stop":    { PlayerPosition st = RemoteBridge.playerState; if (st != null) st.activity.finish(); break; }
                case "home": { android.app.Activity a = RemoteBridge.currentActivity; if (a != null) a.startActivity(new android.content.Intent(a, cc.valrebex.tv.MainActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP | android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)); break; }
                case "back": RemoteBridge.sendKey(android.view.KeyEvent.KEYCODE_BACK); break;
                // optString gives "" for a missing key, so an empty query is not attached.
                case "search": { android.app.Activity a = RemoteBridge.currentActivity; if (a != null) { android.content.Intent it = new android.content.Intent(a, cc.valrebex.tv.SearchActivity.class); String q = p.optString("query"); if (q != null && q.length() > 0) it.putExtra("query", q); a.startActivity(it); } break; }
                case "settings": { android.app.Activity a = RemoteBridge.currentActivity; if (a != null) a.startActivity(new android.content.Intent(a, cc.valrebex.tv.ProfilesActivity.class)); break; }
                case "up":    RemoteBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_UP); break;
                case "down":  RemoteBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_DOWN); break;
                case "left":  RemoteBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_LEFT); break;
                case "right": RemoteBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_RIGHT); break;
                case "enter": RemoteBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_CENTER); break;
                // Does nothing itself; the status push below answers it.
                case "getstatus": break;
                default: AppLog.logWarn("remote", "неизвестная команда пульта", cmd); break;
            }
            // Status is pushed after every command, including unknown ones.
            RemoteBridge.pushStatus();
        } else if (kind == 22) {
            PartySession session = (PartySession) target;
            String s = (String) payload;
            // Bad JSON and handler errors are dropped silently.
            try { PartySession.handleMessage(session, new org.json.JSONObject(s)); } catch (Throwable t) {}
        } else if (kind == 23) {
            JobService service = (JobInfoSchedulerService) target;
            JobParameters jobParameters = (JobParameters) payload;
            // false tells the scheduler not to reschedule this job.
            service.jobFinished(jobParameters, false);
        } else if (kind == 24) {
            m7.j_2 j = (m7.j_2) target;
            android.content.Intent intent = (android.content.Intent) payload;
            j.a(intent);
        } else if (kind == 25) {
            com.google.firebase.messaging.FirebaseMessaging messaging = (com.google.firebase.messaging.FirebaseMessaging) target;
            j6.i_2 task = (j6.i_2) payload;
            try {
                task.a(messaging.a());
            } catch (Exception e) {
                // Any exception from a() fails the task instead of escaping run().
                task.a.j(e);
            }
        } else if (kind == 26) {
            m7.n_2 n = (m7.n_2) target;
            j6.i_2 completion = (j6.i_2) payload;
            try {
                completion.a(n.a());
            } catch (Exception e) {
                completion.a.j(e);
            }
        } else if (kind == 27) {
            n1.o0_2 period = (n1.o0_2) target;
            v1.z_2 seekMap = (v1.z_2) payload;
            // seekMap is used only when period.E is null; otherwise a v1.r_2 replaces it.
            period.M = period.E == null ? seekMap : new v1.r_2(-9223372036854775807L);
            period.N = seekMap.l();
            // The length counts as unknown only when T is not set and l() returns
            // -9223372036854775807L.
            boolean unknownLength = !period.T && seekMap.l() == -9223372036854775807L;
            period.O = unknownLength;
            period.P = unknownLength ? 7 : 1;
            if (period.I) {
                period.s.v(period.N, seekMap.h(), period.O);
            } else {
                period.z();
            }
        } else if (kind == 28) {
            p0.m_2 source = (p0.m_2) target;
            r1.f_2 consumer = (r1.f_2) payload;
            consumer.a(source.c());
        } else {
            p6.o_2 receipt = (p6.d0_2) target;
            Future eventService = (p6.x_2) payload;
            if (receipt.h instanceof p6.a_2) {
                // cancel(false) does not interrupt a running task.
                eventService.cancel(false);
            }
        }
    }

    /**
     * kind must match the types of target and payload expected by the chosen branch of run().
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a kind 22 task. run() parses rawJson and passes it to session.
     */
    public DispatchTask(PartyListener listener, PartySession session, String rawJson) {
        this.kind = 22;
        this.target = session;
        this.payload = rawJson;
    }
}
