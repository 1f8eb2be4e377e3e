/*
 * Picks the base URL the app talks to and remembers the last one that answered. restoreHost and
 * refreshHost load the remembered value from the "alpac_launcher" preferences into the shared
 * activeHost, and refreshHost also starts a background DispatchTask. resolveHost builds an
 * ordered, duplicate-free candidate set. It probes each candidate with HEAD and falls back to GET,
 * then saves the first that answers under "last_good_host" and returns it. Every stored or listed
 * host passes through normalizeHost before use.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import app.host.DispatchTask;

/**
 * Выбор рабочего хоста с запоминанием последнего удачного.
 */
public abstract class HostResolver {

    /**
     * Volatile, so a value written by one thread is seen by the others. It starts from the
     * normalized built-in host and is replaced only by a non-empty stored value.
     */
    public static volatile String activeHost = normalizeHost("https://app.media.example");

    /**
     * A null or empty stored value leaves activeHost unchanged, so the built-in default stays in
     * effect until some host has been saved.
     */
    public static void restoreHost(Context ctx) {
        k8.h_2.e(ctx, "ctx");
        String stored = ctx.getApplicationContext()
                .getSharedPreferences("alpac_launcher", 0)
                .getString("last_good_host", null);
        if (stored != null && stored.length() > 0) {
            activeHost = normalizeHost(stored);
        }
    }

    /**
     * Does the same preference read as restoreHost, then hands the activity and callback to a
     * DispatchTask on a new thread. The method returns without waiting for that thread.
     */
    public static void refreshHost(Context activity, j8.a_2 callback) {
        String storedHost = (String)activity.getApplicationContext()
                .getSharedPreferences("alpac_launcher", 0)
                .getString("last_good_host", null);
        if (storedHost != null) {
            if (storedHost.length() > 0) {
                activeHost = normalizeHost(storedHost);
            }
        }
        new Thread(new DispatchTask(activity, 20, callback)).start();
    }

    /**
     * Null gives an empty string, which resolveHost later skips. Otherwise the value goes through
     * B0, and then e0 is applied repeatedly for as long as the V check against "/" holds, so the
     * loop ends only once that check fails.
     */
    public static String normalizeHost(String value) {
        if (value == null) {
            return "";
        }
        String result = p8.i_2.B0(value).toString();
        while (p8.q_2.V(result, "/", false)) {
            result = p8.i_2.e0(result);
        }
        return result;
    }

    public static String resolveHost(Context ctx) {
        AbstractCollection savedHosts = new LinkedHashSet<>();

        // 1) сохранённый/последний рабочий — первым
        String saved = ctx.getApplicationContext()
                .getSharedPreferences("alpac_launcher", 0)
                .getString("last_good_host", null);
        if (saved != null) {
            if (saved.length() > 0) {
                savedHosts.add(normalizeHost(saved));
            }
        }

        // 1b) кандидаты из списка (через запятую)
        ArrayList hosts = new ArrayList<>();
        Iterator it = p8.i_2.t0("https://app.media.example,https://app2.media.example,https://app3.media.example",
                new String[]{","}).iterator();
        while (it.hasNext()) {
            String trimmed = p8.i_2.B0((String) it.next()).toString();
            if (trimmed.length() > 0) {
                hosts.add(trimmed);
            }
        }
        // Guarantees at least one listed candidate even if every piece of the list came out empty.
        if (hosts.isEmpty()) {
            hosts.add("https://app.media.example");
        }

        if (hosts.size() > 0) {
            Iterator host = hosts.iterator();
            while (host.hasNext()) {
                savedHosts.add(normalizeHost((String) host.next()));
            }
        }

        // 2) проба, вернуть первый ответивший
        z8.q_2 httpClientBuilder = HttpClientHolder.client.a();
        TimeUnit timeout = TimeUnit.MILLISECONDS;
        k8.h_2.e(timeout, "unit");
        httpClientBuilder.w = a9.c_2.b(3500L, timeout);
        httpClientBuilder.a(3500L, timeout);
        httpClientBuilder.v = a9.c_2.b(3500L, timeout);
        z8.r_2 client = new z8.r_2(httpClientBuilder);

        Iterator candidate = savedHosts.iterator();
        while (candidate.hasNext()) {
            Object next = candidate.next();
            String clean = (String) next;

            // A candidate that normalized to an empty string is skipped without a request.
            if (clean.length() == 0) {
                continue;
            }

            j5.b_2 builder = new j5.b_2();
            // The cb query carries the current time in milliseconds, so each probe has a distinct
            // URL.
            builder.k((String) clean + "/?cb=" + System.currentTimeMillis());
            builder.g("HEAD", null);
            e5.h_2 httpHead = builder.c();

            try {
                // Only whether the call throws decides the outcome here; the response is closed
                // without being read.
                client.b(httpHead).f().close();
            } catch (Exception e3) {
                // HEAD не прошёл — пробуем обычный GET
                j5.b_2 builder2 = new j5.b_2();
                builder2.k((String) clean + "/?cb=" + System.currentTimeMillis());
                e5.h_2 getReq = builder2.c();
                try {
                    client.b(getReq).f().close();
                } catch (Exception ignore) {
                    // A host counts as down only when both HEAD and GET throw; the next candidate
                    // is then tried.
                    continue;
                }
            }

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so this host is tried first on the next call. activeHost is not changed
            // here; callers use the returned value.
            ctx.getApplicationContext()
                    .getSharedPreferences("alpac_launcher", Context.MODE_PRIVATE)
                    .edit()
                    .putString("last_good_host", clean)
                    .apply();

            Log.i("AlpacHost", "host -> " + clean);
            return clean;
        }

        // 3) никто не ответил — запасной хост из кандидатов (или дефолт)
        String fallback = (String) x7.j_2.d0(savedHosts);
        if (fallback == null) return normalizeHost("https://app.media.example");
        return fallback;
    }
}
