/*
 * Implements several callback interfaces in one class and picks its behaviour from the int kind
 * fixed at construction. Each instance is only meaningful for the interface and kind its creator
 * chose. apply_2 handles most kinds: it reads transport contexts from SQLite and converts several
 * m0 value types to and from Bundles, with matching defaults on each side. g either returns a
 * fixed code or unwraps a finished task that holds a messaging registration response. The other
 * methods prepare a player, reject commands, or build components from a repository.
 */
package app.session;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

public final class MultiDispatcher implements p0.d_2, DownloadListener, u6.c_2, q1.v_2, l5.f_2, k6.e_2, j6.a_2 {
    /**
     * Each switch branches on this value, and kinds without a case fall to that method's default
     * branch, so the same kind can behave differently in different methods.
     */
    public final int kind;
    public MultiDispatcher(int kind) {
        this.kind = kind;
    }
    /**
     * The source argument is ignored; only kind is kept.
     */
    public MultiDispatcher(Object source, int kind) {
        this.kind = kind;
    }
    /**
     * Both arguments are ignored and kind is always 1, which makes handleCommand throw.
     */
    public MultiDispatcher(String kind, CommandSource ns) {
        super();
        this.kind = 1;
    }

    /**
     * Both decoding failures are rethrown as g1.d_2; the m0.p0_2 path adds the array length and
     * the requested input length to the message.
     */
    public static Bitmap decodeImage(int inputLength, byte[] data) throws g1.d_2 {
        try {
            return android.support.v4.media.session.c_2.n(inputLength, data);
        } catch (m0.p0_2 e) {
            throw new g1.d_2(
                    "Could not decode image data with BitmapFactory. (data.length = "
                            + data.length
                            + ", input length = "
                            + inputLength
                            + ")",
                    e);
        } catch (IOException e) {
            throw new g1.d_2(e);
        }
    }

    @Override
    public void a() {
        q1.j_2 p = j1.h_2.n;
    }

    @Override
    public void accept(Object arg) {
        // Kind 0 prepares a PlayerHost and then calls L0 on its target with 0 and
        // Integer.MAX_VALUE; every other kind casts the argument to n1.t0_2 and calls a() on its b
        // field.
        switch (kind) {
            case 0:
                PlayerHost cp = (PlayerHost) arg;
                cp.ensureReady();
                cp.target.L0(0, Integer.MAX_VALUE);
                return;
            default:
                n1.t0_2 wake = (n1.t0_2) arg;
                wake.b.a();
                return;
        }
    }

    @Override
    public Object apply_2(Object arg) {
        switch (kind) {
            case 10:
                SQLiteDatabase db = (SQLiteDatabase) arg;
                // The join keeps only contexts that have at least one matching row in events.
                // DISTINCT folds the one row per event back to one row per context, and _id in the
                // selection keeps contexts with equal other columns apart.
                Cursor cursor =
                        db.rawQuery(
                                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                                new String[0]);

                try {
                    ArrayList<e5.j_2> contexts = new ArrayList<>();
                    // Column 0 (_id) is not read; columns 1 to 3 fill the backend name, the
                    // priority (mapped through o5.a_2.b) and the extras.
                    while (cursor.moveToNext()) {
                        f4.m_2 config = e5.j_2.a();
                        config.V(cursor.getString(1));
                        config.p = o5.a_2.b(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // A null extras column stays null rather than becoming an empty array;
                        // Base64 flag 0 is Base64.DEFAULT.
                        config.o = extras == null ? null : Base64.decode(extras, 0);
                        contexts.add(config.C());
                    }
                    return contexts;
                } finally {
                    // The cursor is closed even when building a context throws part way through.
                    cursor.close();
                }

            case 11:
                m0.b1_2 permits = (m0.b1_2) arg;
                // getClass() is a null check. Each of the three ints is written only when
                // non-zero, so a reader must default missing keys to 0, as case 13 does; for
                // example, h=2, m=0, o=5 gives a Bundle with two keys.
                permits.getClass();
                Bundle container = new Bundle();
                int overall = permits.h;
                if (overall != 0) {
                    container.putInt(m0.b1_2.p, overall);
                }
                int network = permits.m;
                if (network != 0) {
                    container.putInt(m0.b1_2.q, network);
                }
                int disk = permits.o;
                if (disk != 0) {
                    container.putInt(m0.b1_2.r, disk);
                }
                return container;

            case 12:
                m0.h0_2 sub = (m0.h0_2) arg;
                // The Uri in field a is always written, the strings only when non-null and the two
                // ints only when non-zero; case 14 reads them back with null and 0 as the
                // defaults.
                sub.getClass();
                Bundle bundle = new Bundle();
                bundle.putParcelable(m0.h0_2.h, sub.a);
                String mimeType = sub.b;
                if (mimeType != null) {
                    bundle.putString(m0.h0_2.i, mimeType);
                }
                String lang = sub.c;
                if (lang != null) {
                    bundle.putString(m0.h0_2.j, lang);
                }
                int selFlags = sub.d;
                if (selFlags != 0) {
                    bundle.putInt(m0.h0_2.k, selFlags);
                }
                int roleFlags = sub.e;
                if (roleFlags != 0) {
                    bundle.putInt(m0.h0_2.l, roleFlags);
                }
                String label = sub.f;
                if (label != null) {
                    bundle.putString(m0.h0_2.m, label);
                }
                String ch = sub.g;
                if (ch != null) {
                    bundle.putString(m0.h0_2.n, ch);
                }
                return bundle;

            case 13:
                Bundle progBundle = (Bundle) arg;
                Object obj = m0.b1_2.CREATOR;
                // An absent key reads as 0, which is exactly the value case 11 leaves out.
                int startup = progBundle.getInt(m0.b1_2.p, 0);
                int netProg = progBundle.getInt(m0.b1_2.q, 0);
                int diskProg = progBundle.getInt(m0.b1_2.r, 0);
                return new m0.b1_2(startup, netProg, diskProg);

            case 14:
                Bundle orig = (Bundle) arg;
                // The Uri is required: uri.getClass() throws NullPointerException when the key is
                // missing, while every other field may be absent.
                Uri uri = (Uri) orig.getParcelable(m0.h0_2.h);
                uri.getClass();
                String mtype = orig.getString(m0.h0_2.i);
                String lan = orig.getString(m0.h0_2.j);
                int selDefault = orig.getInt(m0.h0_2.k, 0);
                int auto = orig.getInt(m0.h0_2.l, 0);
                String disp = orig.getString(m0.h0_2.m);
                String cc = orig.getString(m0.h0_2.n);
                m0.g0_2 bldr = new m0.g0_2(uri);
                // The mime type goes through m0.o0_2.n before it is stored, unlike the other
                // strings.
                bldr.a = m0.o0_2.n(mtype);
                bldr.e = lan;
                bldr.b = selDefault;
                bldr.c = auto;
                bldr.f = disp;
                bldr.g = cc;
                return new m0.h0_2(bldr);

            case 15:
                Bundle fmtBundle = (Bundle) arg;
                // m0.s_2.L supplies the fallback for most fields, so a Bundle holding only an id
                // produces that id with the remaining values taken from L.
                m0.s_2 fmtBase = m0.s_2.L;
                m0.r_2 builder = new m0.r_2();
                // Only the class loader setup is guarded; the reads below dereference fmtBundle
                // unconditionally, so this case needs a non-null bundle.
                if (fmtBundle != null) {
                    ClassLoader loader = p0.b_2.class.getClassLoader();
                    int apiLevel = p0.z_2.a;
                    fmtBundle.setClassLoader(loader);
                }
                String idStr = fmtBundle.getString(m0.s_2.M);
                String existingId = fmtBase.a;
                builder.a = idStr == null ? existingId : idStr;
                String labelStr = fmtBundle.getString(m0.s_2.N);
                String existingLabel = fmtBase.b;
                builder.b = labelStr == null ? existingLabel : labelStr;
                List<Bundle> rawLang = fmtBundle.getParcelableArrayList(m0.s_2.s0);
                l6.c1_2 langList;
                // A missing list becomes the shared empty list l6.c1_2.q. In a present list, every
                // entry must carry a value under m0.v_2.d (val.getClass() throws otherwise), while
                // its key may be null.
                if (rawLang == null) {
                    langList = l6.c1_2.q;
                } else {
                    l6.h0_2 langBuilder = l6.k0_2.i();
                    for (int i = 0; i < rawLang.size(); i++) {
                        Bundle lb = rawLang.get(i);
                        lb.getClass();
                        String key = lb.getString(m0.v_2.c);
                        String val = lb.getString(m0.v_2.d);
                        val.getClass();
                        langBuilder.a(new m0.v_2(key, val));
                    }
                    langList = langBuilder.f();
                }
                builder.c = l6.k0_2.j(langList);
                String mime = fmtBundle.getString(m0.s_2.O);
                String existingMime = fmtBase.d;
                builder.d = mime == null ? existingMime : mime;
                builder.e = fmtBundle.getInt(m0.s_2.P, fmtBase.e);
                builder.f = fmtBundle.getInt(m0.s_2.Q, fmtBase.f);
                builder.g = fmtBundle.getInt(m0.s_2.R, fmtBase.g);
                builder.h = fmtBundle.getInt(m0.s_2.S, fmtBase.h);
                String selCrit = fmtBundle.getString(m0.s_2.T);
                String existingSelf = fmtBase.j;
                builder.i = selCrit == null ? existingSelf : selCrit;
                m0.n0_2 flags = (m0.n0_2) fmtBundle.getParcelable(m0.s_2.U);
                m0.n0_2 existingFlags = fmtBase.k;
                builder.j = flags == null ? existingFlags : flags;
                String rolesFlag = fmtBundle.getString(m0.s_2.V);
                String existingRole = fmtBase.l;
                builder.k = m0.o0_2.n(rolesFlag == null ? existingRole : rolesFlag);
                String labelsFlag = fmtBundle.getString(m0.s_2.W);
                String existingLabels = fmtBase.m;
                builder.l = m0.o0_2.n(labelsFlag == null ? existingLabels : labelsFlag);
                builder.m = fmtBundle.getInt(m0.s_2.X, fmtBase.n);
                ArrayList<byte[]> initData = new ArrayList<>();
                int idx = 0;
                // Chunks are stored under m0.s_2.Y + "_" + index in base 36, and the loop stops at
                // the first missing index; indices 0, 1 and 3 give only two chunks.
                while (true) {
                    byte[] chunk =
                            fmtBundle.getByteArray(m0.s_2.Y + "_" + Integer.toString(idx, 36));
                    if (chunk == null) break;
                    initData.add(chunk);
                    idx++;
                }
                builder.o = initData;
                // These reads have no fallback from fmtBase: an absent key leaves builder.p or
                // builder.w null.
                builder.p = (m0.n_2) fmtBundle.getParcelable(m0.s_2.Z);
                builder.q = fmtBundle.getLong(m0.s_2.a0, fmtBase.r);
                builder.r = fmtBundle.getInt(m0.s_2.b0, fmtBase.s);
                builder.s = fmtBundle.getInt(m0.s_2.c0, fmtBase.t);
                builder.t = fmtBundle.getFloat(m0.s_2.d0, fmtBase.u);
                builder.u = fmtBundle.getInt(m0.s_2.e0, fmtBase.v);
                builder.v = fmtBundle.getFloat(m0.s_2.f0, fmtBase.w);
                builder.w = fmtBundle.getByteArray(m0.s_2.g0);
                builder.x = fmtBundle.getInt(m0.s_2.h0, fmtBase.y);
                Bundle colorBundle = fmtBundle.getBundle(m0.s_2.i0);
                // The color Bundle is optional. Inside it, each int defaults to -1 and the profile
                // bytes to null, and the constructor takes bits and spaceRaw before the profile,
                // not in read order.
                if (colorBundle != null) {
                    Object colDef = m0.j_2.h;
                    int prim = colorBundle.getInt(m0.j_2.i, -1);
                    int trans = colorBundle.getInt(m0.j_2.j, -1);
                    int mat = colorBundle.getInt(m0.j_2.k, -1);
                    byte[] profile = colorBundle.getByteArray(m0.j_2.l);
                    int bits = colorBundle.getInt(m0.j_2.m, -1);
                    int spaceRaw = colorBundle.getInt(m0.j_2.n, -1);
                    builder.y = new m0.j_2(prim, trans, mat, bits, spaceRaw, profile);
                }
                builder.z = fmtBundle.getInt(m0.s_2.j0, fmtBase.A);
                builder.A = fmtBundle.getInt(m0.s_2.k0, fmtBase.B);
                builder.B = fmtBundle.getInt(m0.s_2.l0, fmtBase.C);
                builder.C = fmtBundle.getInt(m0.s_2.m0_3, fmtBase.D);
                builder.D = fmtBundle.getInt(m0.s_2.n0, fmtBase.E);
                builder.E = fmtBundle.getInt(m0.s_2.o0, fmtBase.F);
                builder.G = fmtBundle.getInt(m0.s_2.q0, fmtBase.H);
                builder.H = fmtBundle.getInt(m0.s_2.r0, fmtBase.I);
                builder.I = fmtBundle.getInt(m0.s_2.p0_3, fmtBase.J);
                return new m0.s_2(builder);

            case 16:
                Bundle overrideBundle = (Bundle) arg;
                // The nested group Bundle and the int array are both required, since getClass()
                // throws when either is absent.
                Bundle groupBundle = overrideBundle.getBundle(m0.j1_2.c);
                groupBundle.getClass();
                ArrayList<Bundle> rawFormats = groupBundle.getParcelableArrayList(m0.i1_2.f);
                l6.f0_2 formats;
                // A missing format list becomes the empty list; otherwise each Bundle is converted
                // with a kind-15 dispatcher, the case above.
                if (rawFormats == null) {
                    l6.i0_2 empty = l6.k0_2.m;
                    formats = l6.c1_2.q;
                } else {
                    formats =
                            p0.b_2.s(new MultiDispatcher(15), rawFormats);
                }
                String trackId = groupBundle.getString(m0.i1_2.g, "");
                m0.s_2[] arr = (m0.s_2[]) formats.toArray(new m0.s_2[0]);
                m0.i1_2 tg = new m0.i1_2(trackId, arr);
                int[] supported = overrideBundle.getIntArray(m0.j1_2.d);
                supported.getClass();
                List<Integer> idxList = w3.w_2.h(supported);
                return new m0.j1_2(tg, idxList);

            case 17:
                m0.o1_2 entry = (m0.o1_2) arg;
                entry.getClass();
                Bundle outBundle = new Bundle();
                // The nested entry.b is written through its own c() method, and the two arrays and
                // the boolean are put without checks.
                outBundle.putBundle(m0.o1_2.f, entry.b.c());
                outBundle.putIntArray(m0.o1_2.g, entry.d);
                outBundle.putBooleanArray(m0.o1_2.h, entry.e);
                outBundle.putBoolean(m0.o1_2.i, entry.c);
                return outBundle;

            case 23:
                v1.m_2 node = (v1.m_2) arg;
                // Returns only the simple class name of whatever node.d() returns.
                return node.d().getClass().getSimpleName();

            case 24:
                n1.y_2 proc = (n1.y_2) arg;
                // Maps each element of proc.o().b through a kind-26 dispatcher, which takes field
                // c of each m0.i1_2, then copies the result with l6.k0_2.j.
                return l6.k0_2.j(l6.r_2.w(proc.o().b, new MultiDispatcher(26)));

            case 26:
                m0.i1_2 tgg = (m0.i1_2) arg;
                return tgg.c;

            default:
                // Any kind not listed above, including 18 and 19, lands here and reads field b of
                // an s2.a_2.
                s2.a_2 st = (s2.a_2) arg;
                return st.b;
        }
    }

    @Override
    public Object handleCommand(PinRequest responder, ControllerHandle request, int command) {
        // Kind 1 always ends in ClassCastException after a null check on the responder. Other
        // kinds attach the controller and answer with a result built from DetailsInfo(-6) without
        // running the command.
        switch (kind) {
            case 1:
                responder.getClass();
                throw new ClassCastException();

            default:
                q5.g_2 callbackObj = responder.callback;
                responder.attachController(request);
                callbackObj.getClass();
                int errorCode = -6;
                return h9.l_2.p(new DetailsInfo(errorCode));
        }
    }

    @Override
    public Object d(f4.i_2 repo) {
        // Kind 7 delegates to FirebaseInstallationsRegistrar.a; other kinds collect every o7.a_2
        // in the repository and pair the set with one shared o7.c_2.
        switch (kind) {
            case 7:
                return FirebaseInstallationsRegistrar.a(repo);

            default:
                Set<o7.a_2> libs = repo.t(o7.a_2.class);
                // The shared o7.c_2 is created lazily, and the second check inside the lock stops
                // two threads that both saw null from each creating one.
                if (o7.c_2.o == null) {
                    synchronized (o7.c_2.class) {
                        if (o7.c_2.o == null) {
                            o7.c_2.o = new o7.c_2(0);
                        }
                    }
                }
                return new o7.b_2(libs, o7.c_2.o);
        }
    }

    @Override
    public Object g(j6.o_2 task) throws IOException {
        switch (kind) {
            // Kinds 18 and 19 ignore the task; ContextIntentHandler uses a kind-18 instance so
            // that its rerouted 402 task ends as 403.
            case 18:
                return 403;
            case 19:
                return -1;
            default:
                // Takes the finished task's result, rethrowing its failure
                Object result;
                // An unfinished task throws IllegalStateException and a cancelled one throws
                // CancellationException. An IOException failure is rethrown unchanged, and any
                // other failure is wrapped in j6.g_2.
                synchronized (task.a) {
                    if (!task.c) {
                        throw new IllegalStateException("Task is not yet complete");
                    }
                    if (task.d) {
                        throw new CancellationException("Task is already canceled.");
                    }
                    if (IOException.class.isInstance(task.f)) {
                        throw IOException.class.cast(task.f);
                    }
                    Exception failure = task.f;
                    if (failure != null) {
                        throw new j6.g_2(failure);
                    }
                    result = task.e;
                }
                Bundle resp = (Bundle) result;
                if (resp == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // The keys are checked in a fixed order: registration_id wins over unregistered,
                // and error is only looked at when neither is present.
                String token = resp.getString("registration_id");
                if (token != null) {
                    return token;
                }
                String unregistered = resp.getString("unregistered");
                if (unregistered != null) {
                    return unregistered;
                }
                String err = resp.getString("error");
                // The RST error code is mapped to INSTANCE_ID_RESET; any other error string
                // becomes the IOException message as it is.
                if ("RST".equals(err)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (err != null) {
                    throw new IOException(err);
                }
                // A Bundle with none of the three keys is logged with a stack trace and reported
                // as SERVICE_NOT_AVAILABLE, the same as a null response.
                Log.w(
                        "FirebaseMessaging",
                        "Unexpected response: " + resp,
                        new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }
}
