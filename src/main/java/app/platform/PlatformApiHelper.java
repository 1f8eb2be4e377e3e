/*
 * Wraps platform calls for locale lists, display HDR support, content-triggered jobs, default
 * network callbacks, MediaCodec crypto patterns and the cleartext policy, and shuts down
 * executors. The four shutdown methods share one routine: shut down, then wait in one-day slices
 * until termination, and call shutdownNow on the first interrupt. They differ only in whether the
 * executor itself or a holder object receives the shutdown calls, while the executor is always the
 * one awaited.
 */
package app.platform;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.security.NetworkSecurityPolicy;
import android.view.Display;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import concurrent.SerialExecutorHolder;
import concurrent.WorkerExecutorHolder;
import executors.ExecutorHandle;
import network.NetworkCallbackListener;

public abstract class PlatformApiHelper {
    public static String toLanguageTags(LocaleList locales) {
        return locales.toLanguageTags();
    }

    public static boolean localeListEquals(LocaleList a, Object b) {
        return a.equals(b);
    }

    public static int localeListHash(LocaleList list) {
        return list.hashCode();
    }

    public static Locale getFirstLocale(LocaleList list) {
        // Index 0 is the highest-priority locale; LocaleList.get returns null for an empty list
        // rather than throwing.
        return list.get(0);
    }

    public static String formatLocaleList(LocaleList list) {
        return list.toString();
    }

    public static Locale getDisplayLocale() {
        // Reads the default for the display category, which can differ from Locale.getDefault()
        // when the display locale is set separately.
        return Locale.getDefault(Locale.Category.DISPLAY);
    }

    public static Locale.Category displayCategory() {
        return Locale.Category.DISPLAY;
    }

    public static Display.HdrCapabilities getDisplayHdrCapabilities(Display display) {
        return display.getHdrCapabilities();
    }

    public static int[] getHdrTypes(Display.HdrCapabilities caps) {
        // Values are the HDR_TYPE constants of Display.HdrCapabilities.
        return caps.getSupportedHdrTypes();
    }

    public static Context deviceProtectedContext(Context context) {
        // The returned context reads and writes device-protected storage, which is available
        // before the user first unlocks the device.
        return context.createDeviceProtectedStorageContext();
    }

    public static int getMinSdkVersion(ApplicationInfo info) {
        return info.minSdkVersion;
    }

    public static JobInfo.TriggerContentUri newContentTriggerUri(Uri uri, int flags) {
        // Flags take JobInfo.TriggerContentUri values such as FLAG_NOTIFY_FOR_DESCENDANTS, which
        // also triggers on changes below the uri.
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static void setContentMaxDelay(JobInfo.Builder builder, long delayMs) {
        // Both delays are milliseconds: the update delay waits for changes to settle, and the max
        // delay caps the total wait after the first change.
        builder.setTriggerContentMaxDelay(delayMs);
    }

    public static void setContentUpdateDelay(JobInfo.Builder builder, long delayMs) {
        builder.setTriggerContentUpdateDelay(delayMs);
    }

    public static void addContentTriggerUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }

    public static void registerDefaultCallback(ConnectivityManager manager, ConnectivityManager.NetworkCallback callback) {
        manager.registerDefaultNetworkCallback(callback);
    }

    public static void registerNetworkListener(ConnectivityManager manager, NetworkCallbackListener listener) {
        // Compiles only because the listener is a ConnectivityManager.NetworkCallback; the manager
        // keeps it until it is unregistered.
        manager.registerDefaultNetworkCallback(listener);
    }

    public static boolean isCleartextPermitted(NetworkSecurityPolicy policy, String name) {
        // Checks the policy for one hostname, so per-domain network security config entries apply.
        return policy.isCleartextTrafficPermitted(name);
    }

    public static MediaCodec.CryptoInfo.Pattern emptyCryptoPattern() {
        // Counts are in 16-byte blocks; set can later overwrite both values on the same object.
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static void setCryptoPatternValues(MediaCodec.CryptoInfo.Pattern pattern, int blocks, int skip) {
        pattern.set(blocks, skip);
    }

    public static void setCryptoPattern(MediaCodec.CryptoInfo info, MediaCodec.CryptoInfo.Pattern pattern) {
        info.setPattern(pattern);
    }

    public static void noOp() {}

    public static MediaCodec.CryptoInfo.Pattern newCryptoPattern(int blocks, int skip) {
        return new MediaCodec.CryptoInfo.Pattern(blocks, skip);
    }

    public static LocaleList getConfigLocales(Configuration config) {
        return config.getLocales();
    }

    public static LocaleList asLocaleList(Object raw) {
        // A non-LocaleList argument throws ClassCastException; null passes through the cast
        // unchanged.
        return (LocaleList) raw;
    }

    // Shuts down and waits until terminated; an interrupt forces shutdownNow and is restored afterwards.
    // The common pool is left alone on newer platforms.
    public static void shutdownAndAwait(ExecutorService executor) {
        // On API 23 and below every executor, the common pool included, is shut down; from API 24
        // the common pool is returned from untouched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || executor != ForkJoinPool.commonPool()) {
            if (!executor.isTerminated()) {
                boolean interruptedAtStart = false;
                executor.shutdown();
                boolean awaitExec = false;
                // awaitTermination returns false after a day without finishing, so the loop keeps
                // waiting, and this call can block its thread indefinitely.
                while (!awaitExec) {
                    try {
                        awaitExec = executor.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // Only the first interrupt calls shutdownNow; two interrupts during the
                        // wait give one shutdownNow and, after the loop, one re-set interrupt
                        // flag.
                        if (!interruptedAtStart) {
                            executor.shutdownNow();
                            interruptedAtStart = true;
                        }
                    }
                }
                // Re-asserts the interrupt swallowed by the catch so callers can still observe it.
                if (interruptedAtStart) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void shutdownAndAwaitSerial(SerialExecutorHolder holder) {
        // Waiting happens on this executor field, while shutdown and shutdownNow go to the holder,
        // so the holder's methods decide what reaches the executor.
        ExecutorService executor = holder.executor;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || holder != ForkJoinPool.commonPool()) {
            if (!executor.isTerminated()) {
                boolean interruptedAtStart = false;
                holder.shutdown();
                boolean awaitExec = false;
                while (!awaitExec) {
                    try {
                        awaitExec = executor.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interruptedAtStart) {
                            holder.shutdownNow();
                            interruptedAtStart = true;
                        }
                    }
                }
                if (interruptedAtStart) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void shutdownAndAwaitWorker(WorkerExecutorHolder holder) {
        // Same routine as shutdownAndAwaitSerial, for the worker holder.
        ExecutorService executor = holder.executor;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || holder != ForkJoinPool.commonPool()) {
            if (!executor.isTerminated()) {
                boolean interruptedAtStart = false;
                holder.shutdown();
                boolean awaitExec = false;
                while (!awaitExec) {
                    try {
                        awaitExec = executor.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interruptedAtStart) {
                            holder.shutdownNow();
                            interruptedAtStart = true;
                        }
                    }
                }
                if (interruptedAtStart) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // Same steps as shutdownAndAwaitSerial, applied to the executor handle.
    public static void shutdownUnfinished(ExecutorHandle holder) {
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || holder != ForkJoinPool.commonPool())
                && !holder.executor.isTerminated()) {
            boolean interruptedAtStart = false;
            holder.shutdown();
            boolean awaitExec = false;
            while (!awaitExec) {
                try {
                    awaitExec = holder.executor.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interruptedAtStart) {
                        holder.shutdownNow();
                        interruptedAtStart = true;
                    }
                }
            }
            if (interruptedAtStart) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void noOpSecond() {
    }
}
