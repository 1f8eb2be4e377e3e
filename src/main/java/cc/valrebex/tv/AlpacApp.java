package cc.valrebex.tv;

import android.app.Application;
import android.content.Context;

import app.ui.AlpacApi;
import app.ui.CacheJob;
import app.ui.CrashReporter;
import app.ui.HttpClientHolder;
import app.ui.LiteMode;

import coil.ImageLoader;
import coil.ImageLoaderFactory;

import kotlin.concurrent.ThreadsKt;

/**
 * Application class: installs the crash handler, runs lite mode detection,
 * initialises AlpacApi, starts the cache janitor and supplies the image loader.
 */
public final class AlpacApp extends Application implements ImageLoaderFactory {

    @Override
    public void onCreate() {
        super.onCreate();

        Context appCtx = getApplicationContext();
        // The old default handler is read before being replaced, so CrashReporter receives it and
        // any handler installed before this one is kept.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(previous, appCtx));

        LiteMode.detectLowEndDevice(this);
        LiteMode.isLiteMode(this);

        // Runs after the crash handler is installed, so an uncaught failure here reaches
        // CrashReporter.
        AlpacApi.instance.init(this);

        // Background cache janitor
        ThreadsKt.thread(true, true, null, "cache-janitor", -1, new CacheJob(this, 0));
    }

    @Override
    public ImageLoader newImageLoader() {
        ImageLoader.Builder builder = new ImageLoader.Builder(this);
        builder.okHttpClient(HttpClientHolder.client);
        // In lite mode the crossfade is 0 ms, so images appear without a transition.
        int crossfadeMs = LiteMode.isNotLiteMode() ? 100 : 0;
        builder.crossfade(crossfadeMs);
        // Both caches are built lazily, on first use.
        builder.diskCache(new CacheJob(this, 1));
        builder.memoryCache(new CacheJob(this, 2));
        // This second copy starts from the options that already hold the cache policy.
        builder.allowRgb565(false);
        return builder.build();
    }
}
