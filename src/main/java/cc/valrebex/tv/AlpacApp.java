package cc.valrebex.tv;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import e5.HttpRequest;

import app.ui.AlpacApi;
import app.ui.CacheJob;
import app.ui.CrashReporter;
import app.ui.HttpClientHolder;
import app.ui.LiteMode;

import l4.ImageLoader;
import l4.ImageLoaderFactory;

import playback.diagnostics.MediaUtils;

import v4.ImageLoaderOptions;

import w7.CoroutineDispatcherHolder;
import w7.HttpClientSource;

import z4.CachePolicy;
import z4.SizedCache;

import z8.HttpClient;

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
        MediaUtils.newDaemonThread("cache-janitor", new CacheJob(this, 0), 21);
    }

    @NonNull
    @Override
    public ImageLoader newImageLoader() {
        HttpRequest builder = new HttpRequest(this);
        HttpClient client = HttpClientHolder.client;
        builder.httpClient = new HttpClientSource(client);
        // In lite mode the percentage is 0, so no SizedCache is built and CachePolicy.NONE is
        // used.
        int memPct = LiteMode.isNotLiteMode() ? 100 : 0;
        CachePolicy cachePolicy = memPct > 0 ? new SizedCache(memPct) : CachePolicy.NONE;
        // The int argument is a bit mask of the options left unchanged by the copy
        ImageLoaderOptions options = ImageLoaderOptions.copy((ImageLoaderOptions) builder.options, cachePolicy, 32751);
        builder.options = options;
        builder.diskCache = new CoroutineDispatcherHolder(new CacheJob(this, 1));
        builder.memCache = new CoroutineDispatcherHolder(new CacheJob(this, 2));
        // This second copy starts from the options that already hold the cache policy.
        builder.options = ImageLoaderOptions.copy(options, null, 32511);
        return builder.build();
    }
}
