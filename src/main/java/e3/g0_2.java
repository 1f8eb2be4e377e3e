/*
 * A shared callback object that implements many single-method interfaces, where h picks the
 * behaviour a call runs and m and o carry the two captured values that the chosen branch casts to
 * its own types. The branches cover several jobs: media-session player work such as rewriting
 * track lists, removing a queue item by id, and short-circuiting session calls when the pin's h()
 * is true. Others run an event-store transaction that loads events across priorities and attaches
 * their metadata, build name/value pairs from the app's Context, wrap component creation in a
 * trace section, and score video formats for track selection. Only the final fields persist
 * between calls, so the caller must pair each h with an m and o of the types that branch expects.
 */
package e3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.firebase.FirebaseCommonRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class g0_2
        implements u0_2, p0.d_2, v1_2, g3.c0_2, m5.b_2, l5.f_2, j6.d_2,
        j6.a_2, v1.p_2, u6.c_2, q1.m_2, p0.i_2, p0.h_2 {
    // Selects which behaviour the shared callback methods perform.
    public final int h;
    /**
     * First captured value; each branch casts it to its own type, so an h paired with the wrong
     * kind of m fails with ClassCastException when the method runs.
     */
    public final Object m;
    /**
     * Second captured value, the payload or parameter the chosen branch works on.
     */
    public final Object o;

    /**
     * Fixes h at 0, so e(...) takes its case 0 path with this wrapper and extras.
     */
    public g0_2(v0_2 playerWrapper, b2_2 playerInfo, Bundle extras) {
        h = 0;
        m = playerWrapper;
        this.o = extras;
    }

    @Override
    public void a(Object listener) {
        // Kind 18 gives the session and its error callback to listener.k; every other kind gives
        // the session and the raw payload to listener.f.
        switch (h) {
            case 18: {
                x0.a_2 session = (x0.a_2) m;
                l1.g_2 networkErrorCallback = (l1.g_2) this.o;
                ((x0.b_2) listener).k(session, networkErrorCallback);
                return;
            }
            default: {
                x0.a_2 session = (x0.a_2) m;
                Object payload = this.o;
                ((x0.b_2) listener).f(session, payload);
                return;
            }
        }
    }

    @Override
    public void accept(Object player) {
        switch (h) {
            case 2: {
                w1_2 manager = (w1_2) m;
                m0.n1_2 oldTracks = (m0.n1_2) this.o;
                a2_2 playerInstance = (a2_2) player;
                manager.getClass();
                l6.n0_2 renderers = oldTracks.A;
                // An empty track list reaches the player unchanged; otherwise every entry is
                // copied into a new builder.
                if (!renderers.isEmpty()) {
                    m0.m1_2 availableTracks = oldTracks.a().c();
                    Iterator iterator = renderers.f_3().g_3();
                    while (iterator.hasNext()) {
                        m0.j1_2 renderer = (m0.j1_2) iterator.next();
                        m0.i1_2 originalTrackGroup = renderer.a;
                        // Looks up a replacement group in the manager's map by the original
                        // group's key b.
                        m0.i1_2 dummyTrackGroup = (m0.i1_2) manager.g.t.get(
                                originalTrackGroup.b);
                        // The replacement is used only if it exists and its a field equals the
                        // original's; otherwise the original entry is kept, so a mismatched
                        // replacement is ignored.
                        if (dummyTrackGroup == null ||
                                renderer.a.a != dummyTrackGroup.a) {
                            availableTracks.a(renderer);
                        } else {
                            availableTracks.a(new m0.j1_2(dummyTrackGroup, renderer.b));
                        }
                    }
                    oldTracks = availableTracks.b();
                }
                playerInstance.A(oldTracks);
                break;
            }
            default: {
                w1_2 manager = (w1_2) m;
                s_2 update = (s_2) this.o;
                a2_2 playerInstance = (a2_2) player;
                // The pin comes from manager.c.get() and may be null; the update is applied only
                // when a pin exists and its h() is false.
                d0_2 pin = (d0_2) manager.c.get();
                if (pin != null && !pin.h()) {
                    pin.f(update, false);
                }
                break;
            }
        }
    }

    @Override
    public Object apply_2(Object db) {
        // Collects up to eventStoreConfig.b events: first those of the requested priority, then
        // fills the remaining quota from the other priorities, then attaches metadata rows to
        // them.
        l5.h_2 eventStore = (l5.h_2) m;
        e5.j_2 searchContext = (e5.j_2) this.o;
        SQLiteDatabase database = (SQLiteDatabase) db;
        l5.a_2 eventStoreConfig = eventStore.p;
        ArrayList unpackedEvents = eventStore.q(database, searchContext, eventStoreConfig.b);
        for (b5.d_2 priority : b5.d_2.values()) {
            if (priority != searchContext.c) {
                // Remaining quota, e.g. with b = 200 and 150 events loaded the next priority may
                // add 50; at 0 or below no further priority is queried.
                int priorityLimit = eventStoreConfig.b - unpackedEvents.size();
                if (priorityLimit <= 0) {
                    break;
                }
                // The new context keeps the original a and b fields and changes only the priority.
                f4.m_2 contextBuilder = e5.j_2.a();
                contextBuilder.V(searchContext.a);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                contextBuilder.p = priority;
                contextBuilder.o = searchContext.b;
                unpackedEvents.addAll(eventStore.q(database, contextBuilder.C(), priorityLimit));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds the id list for the metadata query, e.g. ids 4, 7 and 9 give event_id IN (4,7,9).
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i = 0; i < unpackedEvents.size(); i++) {
            selection.append(((l5.b_2) unpackedEvents.get(i)).a);
            if (i < unpackedEvents.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor rawCursor = database.query("event_metadata", new String[]{"event_id", "name", "value"},
                selection.toString(), null, null, null, null);
        try {
            while (rawCursor.moveToNext()) {
                long id = rawCursor.getLong(0);
                // Groups name/value pairs by event id so each event gets all its metadata rows.
                Set<l5.g_2> set = (Set) hashMap.get(id);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(id, set);
                }
                set.add(new l5.g_2(rawCursor.getString(1), rawCursor.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            rawCursor.close();
        }
        // Replaces events in place through the list iterator, so list order is kept and events
        // without metadata stay as they were.
        ListIterator<l5.b_2> it = unpackedEvents.listIterator();
        while (it.hasNext()) {
            l5.b_2 event = it.next();
            long id2 = event.a;
            if (hashMap.containsKey(id2)) {
                // Starts from a builder taken from the event's payload and adds each metadata pair
                // before rebuilding the event with the same id and context.
                e5.h_2 newBuilder = event.c.c();
                Set<l5.g_2> set2 = (Set) hashMap.get(id2);
                for (l5.g_2 metadata : set2) {
                    newBuilder.c(metadata.a, metadata.b);
                }
                e5.j_2 searchContext2 = event.b;
                e5.i_2 eventBuilder = newBuilder.e();
                it.set(new l5.b_2(id2, searchContext2, eventBuilder));
            }
        }
        return unpackedEvents;
    }

    /**
     * The configuration is not read; the same instance is returned so calls can be chained.
     */
    @Override
    public v1.p_2 b(d7.f_2 config) {
        return this;
    }

    @Override
    public Object c(d0_2 pin, s_2 controller, int sequence) {
        switch (h) {
            case 4: {
                v1_2 next = (v1_2) m;
                l1_2 response = (l1_2) this.o;
                f2_2 result;
                // When the pin's h() is true the call ends at once with a result carrying code
                // -100 and next is not called; otherwise next runs and its future gets an l0_2
                // callback built with the response, mode 1 for kind 4 and mode 2 otherwise.
                if (pin.h()) {
                    result = new f2_2(-100);
                    return h9.l_2.p(result);
                } else {
                    p6.x_2 future = (p6.x_2) next.c(pin, controller, sequence);
                    l0_2 callback = new l0_2(pin, controller, response, 1);
                    return p0.z_2.d0(future, callback);
                }
            }
            default: {
                v1_2 next = (v1_2) m;
                u1_2 response = (u1_2) this.o;
                f2_2 result;
                if (pin.h()) {
                    result = new f2_2(-100);
                    return h9.l_2.p(result);
                } else {
                    p6.x_2 future = (p6.x_2) next.c(pin, controller, sequence);
                    l0_2 callback = new l0_2(pin, controller, response, 2);
                    return p0.z_2.d0(future, callback);
                }
            }
        }
    }

    @Override
    public Object d(f4.i_2 container) {
        switch (h) {
            case 13: {
                String name = (String) m;
                p1.c_2 provider = (p1.c_2) this.o;
                // Kind 13 reads the Context from the container and returns name paired with a
                // value string chosen by provider.h.
                Context context = (Context) container.a(Context.class);

                String value;
                // provider.h selects the value: 2 gives the target SDK, 3 a value read from
                // ApplicationInfo on API 24 and above, 4 the device type, and anything else the
                // installer package.
                switch (provider.h) {
                    default: {
                        PackageManager pm = context.getPackageManager();
                        String installerPackageName = pm.getInstallerPackageName(context.getPackageName());
                        // With no installer recorded the value is empty; otherwise the installer
                        // name is passed through FirebaseCommonRegistrar.a.
                        value = installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
                        break;
                    }
                    case 4: {
                        int versionCode = Build.VERSION.SDK_INT;
                        PackageManager packageManager = context.getPackageManager();
                        // Checks run in order tv, watch, auto (API 23+), embedded (API 26+); the
                        // first match wins and no match gives an empty string.
                        if (packageManager.hasSystemFeature("android.hardware.type.television")) {
                            value = "tv";
                        } else if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            value = "watch";
                        } else if (versionCode >= 23 &&
                                packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            value = "auto";
                        } else {
                            value = versionCode >= 26 && packageManager.hasSystemFeature("android.hardware.type.embedded") ?
                                    "embedded" : "";
                        }
                        break;
                    }
                    case 2: {
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        // A missing ApplicationInfo yields an empty string rather than failing.
                        value = appInfo != null ? String.valueOf(appInfo.targetSdkVersion) : "";
                        break;
                    }
                    case 3: {
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        value = appInfo != null && Build.VERSION.SDK_INT >= 24 ?
                                String.valueOf(
                                        a4.b_2.a(appInfo)) : "";
                        break;
                    }
                }
                return new o7.a_2(name, value);
            }
            default: {
                String traceEventName = (String) m;
                u6.a_2 component = (u6.a_2) this.o;
                try {
                    // The section is named by m, and finally ends it even if the factory throws,
                    // keeping begin and end calls balanced on this thread.
                    Trace.beginSection(traceEventName);
                    return component.f.d(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    @Override
    public void e(s_2 player) {
        switch (this.h) {
            case 0: {
                v0_2 playerWrapper = (v0_2) m;
                Bundle extras = (Bundle) this.o;
                // Case 0 hands the player to the wrapper's session through l.
                d0_2 request = playerWrapper.g;
                if (extras == null) {
                    extras = Bundle.EMPTY;
                }
                request.l(player);
                break;
            }
            default: {
                v0_2 playerWrapper = (v0_2) m;
                f3.p_2 mediaItem = (f3.p_2) this.o;
                playerWrapper.getClass();
                String mediaId = mediaItem.h;
                // A null or empty media id is logged and nothing is removed.
                if (TextUtils.isEmpty(mediaId)) {
                    p0.b_2.E("MediaSessionLegacyStub", "onRemoveQueueItem(): Media ID shouldn't be null");
                } else {
                    a2_2 sessionPlayer = playerWrapper.g.s;
                    // Command 17 must be available to read the timeline; without it only a warning
                    // is logged.
                    if (sessionPlayer.G(17)) {
                        m0.h1_2 timeline = sessionPlayer.L();
                        m0.g1_2 window = new m0.g1_2();
                        // Scans windows in order and removes the first one whose item's a field
                        // equals mediaId, then returns; if none matches, nothing is removed.
                        for (int i = 0; i < timeline.o(); i++) {
                            if (TextUtils.equals(timeline.m(i, window, 0L).c.a, mediaId)) {
                                sessionPlayer.s0(i);
                                return;
                            }
                        }
                    } else {
                        p0.b_2.E("MediaSessionLegacyStub",
                                "Can't remove item by ID without COMMAND_GET_TIMELINE being available");
                    }
                }
                break;
            }
        }
    }

    @Override
    public Object f() {
        switch (h) {
            case 7: {
                k5.g_2 eventSink = (k5.g_2) m;
                Iterable eventIds = (Iterable) this.o;
                l5.h_2 eventStorage = (l5.h_2) eventSink.c;
                eventStorage.getClass();
                // An empty id collection skips the statement, so no DELETE runs without ids.
                if (eventIds.iterator().hasNext()) {
                    String statement =
                            "DELETE FROM events WHERE _id in " + l5.h_2.z(eventIds);
                    eventStorage.a().compileStatement(statement).execute();
                }
                return null;
            }
            default: {
                k5.g_2 eventSink = (k5.g_2) m;
                // Each backend name is recorded with its failed-event count under the reason
                // INVALID_PAYLOD through r.
                for (Map.Entry<String, Integer> entry : ((HashMap<String,
                        Integer>) this.o).entrySet()) {
                    l5.c_2 eventStore = eventSink.i;
                    long failedEventsCount = entry.getValue();
                    String backendName = entry.getKey();
                    l5.h_2 eventStorage = (l5.h_2) eventStore;
                    eventStorage.r(failedEventsCount,
                            h5.c_2.INVALID_PAYLOD, backendName);
                }
                return null;
            }
        }
    }

    @Override
    public Object g(j6.o_2 task) {
        m7.i_2 owner = (m7.i_2) m;
        String key = (String) this.o;
        // Removing under the owner's lock serialises with other code that synchronises on owner;
        // the task itself passes through unchanged.
        synchronized (owner) {
            ((m.e_2) owner.b).remove(key);
            return task;
        }
    }

    @Override
    public void i(j6.o_2 task) {
        m7.g_2 receiver = (m7.g_2) m;
        // The task result is not read; only the captured intent goes to receiver.a.
        receiver.a((Intent) o);
    }

    @Override
    public l6.c1_2 j(int rendererIndex, m0.i1_2 group, int[] support) {
        switch (h) {
            case 15: {
                q1.j_2 params = (q1.j_2) m;
                // Support flags for the whole renderer, indexed by rendererIndex.
                int rendererSupport = ((int[]) this.o)[rendererIndex];

                int selectedVideoWidth = params.i;
                int selectedVideoHeight = params.j;
                boolean viewportOrientationMayMatchVideoOrientation = params.k;
                int bigEnoughVideoPixels;
                // When both bounds are set (neither is MAX_VALUE) the smallest pixel count among
                // formats that nearly fill the bounds becomes the limit; otherwise no limit
                // applies.
                if (selectedVideoWidth != Integer.MAX_VALUE && selectedVideoHeight != Integer.MAX_VALUE) {
                    bigEnoughVideoPixels = Integer.MAX_VALUE;
                    for (int i = 0; i < group.a; i++) {
                        m0.s_2 video = group.d[i];
                        int videoWidthPadded = video.s;
                        int videoHeightPadded = video.t;
                        // Formats with zero or unknown width or height do not affect the limit.
                        if (videoWidthPadded > 0 && videoHeightPadded > 0) {
                            int maxHeight;
                            int maxWidth;
                            // Swap the bounds when the video and the viewport differ in orientation.
                            if (viewportOrientationMayMatchVideoOrientation
                                    && (videoWidthPadded > videoHeightPadded) != (selectedVideoWidth > selectedVideoHeight)) {
                                maxHeight = selectedVideoWidth;
                                maxWidth = selectedVideoHeight;
                            } else {
                                maxWidth = selectedVideoWidth;
                                maxHeight = selectedVideoHeight;
                            }
                            // Cross-multiplying compares aspect ratios without division: a
                            // 1920x1080 video in 1280x720 bounds gives 1920*720 = 1382400 and
                            // 1080*1280 = 1382400, so the fitted size is 1280 by p0.z_2.f(1382400,
                            // 1920).
                            int scaledWidthProduct = videoWidthPadded * maxHeight;
                            int scaledHeightProduct = videoHeightPadded * maxWidth;
                            Point scaledDisplaySize;
                            if (scaledWidthProduct >= scaledHeightProduct) {
                                scaledDisplaySize = new Point(maxWidth, p0.z_2.f(scaledHeightProduct, videoWidthPadded));
                            } else {
                                scaledDisplaySize = new Point(p0.z_2.f(scaledWidthProduct, videoHeightPadded), maxHeight);
                            }

                            int unscaledPixels = videoWidthPadded * videoHeightPadded;
                            // A format counts as big enough when each side reaches 98% of its
                            // fitted size; the smallest such pixel count is kept.
                            if (videoWidthPadded >= (int) (scaledDisplaySize.x * 0.98f) && videoHeightPadded >=
                                    (int) (scaledDisplaySize.y * 0.98f) && unscaledPixels < bigEnoughVideoPixels) {
                                bigEnoughVideoPixels = unscaledPixels;
                            }
                        }
                    }
                } else {
                    bigEnoughVideoPixels = Integer.MAX_VALUE;
                }
                l6.h0_2 builder = l6.k0_2.i();
                for (int i = 0; i < group.a; i++) {
                    m0.s_2 format = group.d[i];
                    // Unknown width or height (-1) gives -1, which fails the constraint unless no
                    // limit was set.
                    int videoMaxPixelsExcludingRotation = format.s == -1 || format.t == -1
                            ? -1
                            : format.s * format.t;

                    boolean satisfiesMaxPixelsConstraint = bigEnoughVideoPixels == Integer.MAX_VALUE ||
                            videoMaxPixelsExcludingRotation != -1 &&
                                    videoMaxPixelsExcludingRotation <= bigEnoughVideoPixels;

                    // One q1.o_2 per format, carrying that format's support[i] together with the
                    // renderer-wide support.
                    builder.a(new q1.o_2(rendererIndex, group, i, params, support[i], rendererSupport,
                            satisfiesMaxPixelsConstraint));
                }
                return builder.f();
            }
            default: {
                q1.j_2 params = (q1.j_2) m;
                String value = (String) this.o;
                l6.h0_2 builder = l6.k0_2.i();
                // Builds one q1.l_2 per format in the group, each given the captured string.
                for (int i = 0; i < group.a; i++) {
                    builder.a(new q1.l_2(rendererIndex, group, i, params, support[i], value));
                }
                return builder.f();
            }
        }
    }

    @Override
    public v1.p_2 k(boolean enabled) {
        return this;
    }

    @Override
    public v1.m_2[] l(Uri uri, Map map) {
        n1.o_2 factory = (n1.o_2) m;
        m0.s_2 format = (m0.s_2) this.o;
        // Returns a single extractor: s2.h_2 built from C(format) when factory.c.L accepts the
        // format, otherwise d2.a_2.
        return new v1.m_2[]{factory.c.L(format) ? new s2.h_2(
                factory.c.C(format), format) : new d2.a_2(format)};
    }

    @Override
    public void m(Object listener, m0.q_2 flags) {
        x0.f_2 owner = (x0.f_2) m;
        m0.y0_2 player = (m0.y0_2) this.o;
        x0.b_2 callback = (x0.b_2) listener;
        SparseArray sessionCommands = owner.q;
        f4.e_2 events = new f4.e_2();
        events.h = flags;
        SparseBooleanArray flagArray = flags.a;
        int size = flagArray.size();
        SparseArray eventsByFlag = new SparseArray<>(size);
        // Each set flag's tag is mapped to the owner's session command for that tag before the
        // event set reaches the callback.
        for (int i = 0; i < flagArray.size(); i++) {
            int tag = flags.b(i);
            x0.a_2 sessionCommand = (x0.a_2) sessionCommands.get(tag);
            // getClass() throws NullPointerException when owner.q has no entry for a tag, so an
            // unknown tag fails here.
            sessionCommand.getClass();
            eventsByFlag.append(tag, sessionCommand);
        }
        events.m = eventsByFlag;
        callback.g(player, events);
    }

    /**
     * kind selects the branch, and target and payload must match the casts that branch makes.
     */
    public g0_2(Object target, int kind, Object payload) {
        h = kind;
        m = target;
        o = payload;
    }

    /**
     * Fixes h at 19, which sends a(...) down its default path to listener.f with session and args.
     */
    public g0_2(x0.a_2 session, Object args, long startMs) {
        h = 19;
        m = session;
        this.o = args;
    }
}
