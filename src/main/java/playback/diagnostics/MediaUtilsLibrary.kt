// Library-internal statics that were merged into MediaUtils (play-services Tasks, coroutine intrinsics,
// media3 DASH/session helpers, OkHttp header helpers, firebase-messaging delegation). They copy library
// code no app code calls, so this file stays out of the build; MediaUtils.kt keeps the app part.
package playback.diagnostics

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.a_2
import androidx.media3.exoplayer.ExoPlayer
import androidx.versionedparcelable.ParcelImpl
import app.channels.ChannelProducer
import app.channels.ChannelResumer
import app.channels.Producer
import app.codec.DecoderSupport
import app.collect.ImmutableMaps
import app.concurrent.DaemonThread
import app.coroutine.InterceptedReceiverSuspendLambda
import app.coroutine.ReceiverSuspendLambda
import app.coroutine.internal.ContinuationImpl
import app.coroutine.internal.CreateContinuation
import app.http.Headers
import app.http.TlsVersion
import app.media.datasource.DataSpec
import app.media.format.MediaFormat
import app.media.manifest.BaseUrl
import app.media.manifest.RangedUri
import app.media.manifest.Representation
import app.messaging.MessagingDelegation
import app.net.HeadersBuilder
import app.playback.PlaybackController
import app.prefs.Preferences
import app.tasks.Award
import app.tasks.OnCompleteListener
import app.tasks.OnSuccessListener
import app.tasks.Task
import app.tasks.TaskCallbackRunner
import app.tasks.TaskCompletionSource
import app.tasks.TaskExecutors
import app.tasks.internal.TaskRunnable
import app.tasks2.Releasable
import app.text.MatcherResult
import app.util.BuildInfo
import app.util.Preconditions
import app.util.UriUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.regex.Matcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

abstract class MediaUtilsLibrary {

    companion object {

        @Throws(InterruptedException::class, ExecutionException::class)
        @JvmStatic
        fun awaitTask(task: Task<*>): Any? {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            Preconditions.checkNotMainThread()
            Preconditions.checkNotNull(task, "Task must not be null")

            return if (task.isComplete) {
                getTaskResult(task)
            } else {
                val awardListener = Award()
                val executor = TaskExecutors.INSTANCE
                task.register(executor, awardListener)
                val queue = task.queue
                queue.enqueue(TaskCallbackRunner(executor, awardListener as OnSuccessListener<Any?>))
                task.notifyQueued()

                queue.enqueue(TaskCallbackRunner(executor, awardListener as OnCompleteListener<Any?>))
                task.notifyQueued()

                // Waits with no limit; only a callback counting down the Award latch releases it.
                awardListener.latch.await()
                getTaskResult(task)
            }
        }

        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        @JvmStatic
        fun awaitTaskTimeout(task: Task<*>, timeout: Long): Any? {
            val unit = TimeUnit.SECONDS
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            Preconditions.checkNotMainThread()
            Preconditions.checkNotNull(task, "Task must not be null")
            Preconditions.checkNotNull(unit, "TimeUnit must not be null")

            return if (task.isComplete) {
                getTaskResult(task)
            } else {
                val awardListener = Award()
                val executor = TaskExecutors.INSTANCE
                task.register(executor, awardListener)
                val queue = task.queue
                queue.enqueue(TaskCallbackRunner(executor, awardListener as OnSuccessListener<Any?>))
                task.notifyQueued()

                queue.enqueue(TaskCallbackRunner(executor, awardListener as OnCompleteListener<Any?>))
                task.notifyQueued()

                val isCountedDown = awardListener.latch.await(timeout, unit)
                if (isCountedDown) {
                    getTaskResult(task)
                } else {
                    throw TimeoutException("Timed out waiting for Task")
                }
            }
        }

        @JvmStatic
        suspend fun producer(scope: Producer, releasable: Releasable) {
            // Only the producer's own Job may call this; any other context fails before anything
            // is suspended.
            if (coroutineContext[Job] !== scope) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context")
            } else {
                try {
                    // Suspends until the ChannelResumer registered on the producer resumes it.
                    suspendCancellableCoroutine<Unit> { cont ->
                        (scope as ChannelProducer).register(ChannelResumer(cont, 0))
                    }
                } catch (t: Throwable) {
                    // release() runs once either way: here on cancellation or failure before
                    // rethrowing, or after a normal resume.
                    releasable.release()
                    throw t
                }
                releasable.release()
            }
        }

        @JvmStatic
        fun buildDataSpec(representation: Representation, baseUrl: String, rangedUri: RangedUri, flags: Int): DataSpec {
            // The request URI resolves against the baseUrl argument, but the cache key falls back
            // to the first entry of representation.baseUrls. With no cacheKey, that list must not
            // be empty.
            val uri = UriUtils.resolve(baseUrl, rangedUri.referenceUri)
            val position = rangedUri.start
            val length = rangedUri.length
            val cacheKey = representation.cacheKey()
            val key = cacheKey ?: UriUtils.resolve((representation.baseUrls[0] as BaseUrl).url, rangedUri.referenceUri).toString()
            UriUtils.requireSet(uri, "The uri must be set.")
            return DataSpec(uri, 0L, 1, null, ImmutableMaps.EMPTY, position, length, key, flags)
        }

        @JvmStatic
        fun callTask(executor: Executor, callable: Callable<*>): Task<*> {
            Preconditions.checkNotNull(executor, "Executor must not be null")
            val task = Task<Any?>()
            executor.execute(TaskRunnable(task, 10, callable))
            return task
        }

        @JvmStatic
        fun resolveResourceId(context: Context, resId: Int): Int {
            // Resolves resId against the platform activity-animation style; -1 means it is not
            // set. The array is recycled only after the value has been read.
            val typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(resId))
            val getTypedArray = typedArray.getResourceId(0, -1)
            typedArray.recycle()
            return getTypedArray
        }

        @JvmStatic
        fun fixMediaParcelable(parcelable: Parcelable?): Any? {
            return if (BuildInfo.SDK_INT in 21..22) {
                if (parcelable is MediaBrowserCompat.MediaItem) {
                    val obj = parcelable
                    val mediaDescription = obj.m
                    val id = mediaDescription.h

                    val title = mediaDescription.m
                    val subtitle = mediaDescription.o
                    val description = mediaDescription.p
                    val artwork = mediaDescription.q
                    val uri = mediaDescription.r
                    val extras = mediaDescription.s
                    val mediaUri = mediaDescription.t

                    val mediaDescriptionCompat = MediaDescriptionCompat(id, title, subtitle, description, artwork, uri, extras, mediaUri)
                    val flags = obj.h

                    MediaBrowserCompat.MediaItem(mediaDescriptionCompat, flags)
                } else if (parcelable is MediaDescriptionCompat) {
                    val obj2 = parcelable
                    val id2 = obj2.h

                    val title2 = obj2.m
                    val subtitle2 = obj2.o
                    val description2 = obj2.p
                    val artwork2 = obj2.q
                    val uri2 = obj2.r
                    val extras2 = obj2.s
                    val mediaUri2 = obj2.t

                    MediaDescriptionCompat(id2, title2, subtitle2, description2, artwork2, uri2, extras2, mediaUri2)
                } else parcelable
            } else parcelable
        }

        @JvmStatic
        fun copyParcelable(parcelable: Parcelable?, creator: Parcelable.Creator<*>): Parcelable? {
            var parcel: Parcel? = null
            val one: Parcelable?
            if (parcelable == null) {
                one = null
            } else {
                one = fixMediaParcelable(parcelable) as Parcelable
                try {
                    parcel = Parcel.obtain()
                    one.writeToParcel(parcel, 0)
                    // The read must start from the beginning of the data just written.
                    parcel.setDataPosition(0)
                    val two = creator.createFromParcel(parcel) as Parcelable
                    return fixMediaParcelable(two) as Parcelable
                } finally {
                    if (parcel != null) {
                        parcel.recycle()
                    }
                }
            }
            return one
        }

        @JvmStatic
        fun checkToIndex(index: Int, listSize: Int) {
            if (index > listSize) {
                throw IndexOutOfBoundsException("toIndex ($index) is greater than size ($listSize).")
            }
        }

        @JvmStatic
        fun createChannelCoroutine(value: Continuation<Any?>, receiver: Continuation<*>, block: Function2<*, *, *>): Continuation<Any?> {
            // A block that can create its own continuation is used directly. Otherwise it is
            // wrapped, and an intercepted wrapper is used only when the receiver has a non-empty
            // context.
            return if (block is CreateContinuation) {
                block.create(receiver, value) as Continuation<Any?>
            } else {
                val context = receiver.context
                val receiverSuspendLambda =
                    if (context === EmptyCoroutineContext) ReceiverSuspendLambda(receiver, value, block) else InterceptedReceiverSuspendLambda(receiver, context, block, value)
                receiverSuspendLambda as Continuation<Any?>
            }
        }

        @JvmStatic
        fun tlsVersionFromJava(str: String): TlsVersion {
            val tlsVersion: TlsVersion
            // Switches on hashCode, then compares the exact string. A different name that shares a
            // hash still ends in the IllegalArgumentException. Matching is case-sensitive.
            when (str.hashCode()) {
                79201641 -> {
                    if (str == "SSLv3") {
                        tlsVersion = TlsVersion.SSL_3_0
                    } else {
                        throw IllegalArgumentException("Unexpected TLS version: $str")
                    }
                }
                79923350 -> if (str == "TLSv1") {
                    tlsVersion = TlsVersion.TLS_1_0
                } else {
                    throw IllegalArgumentException("Unexpected TLS version: $str")
                }
                -503070503 -> if (str == "TLSv1.1") {
                    tlsVersion = TlsVersion.TLS_1_1
                } else {
                    throw IllegalArgumentException("Unexpected TLS version: $str")
                }
                -503070502 -> if (str == "TLSv1.2") {
                    tlsVersion = TlsVersion.TLS_1_2
                } else {
                    throw IllegalArgumentException("Unexpected TLS version: $str")
                }
                -503070501 -> if (str == "TLSv1.3") {
                    tlsVersion = TlsVersion.TLS_1_3
                } else {
                    throw IllegalArgumentException("Unexpected TLS version: $str")
                }
                else -> throw IllegalArgumentException("Unexpected TLS version: $str")
            }
            return tlsVersion
        }

        @JvmStatic
        fun completedTask(value: Any?): Task<*> {
            val task = Task<Any?>()
            task.setResult(value)
            return task
        }

        @JvmStatic
        fun isEndToEndHeader(str: String): Boolean {
            return !("Connection".equals(str, ignoreCase = true) || "Keep-Alive".equals(str, ignoreCase = true) ||
                    "Proxy-Authenticate".equals(str, ignoreCase = true) || "Proxy-Authorization".equals(str, ignoreCase = true) ||
                    "TE".equals(str, ignoreCase = true) || "Trailers".equals(str, ignoreCase = true) ||
                    "Transfer-Encoding".equals(str, ignoreCase = true) || "Upgrade".equals(str, ignoreCase = true))
        }

        @JvmStatic
        fun mergeCacheHeaders(cache: Headers, network: Headers): Headers {
            val builder = HeadersBuilder(1)
            var index = 0
            val size = cache.size
            while (index < size) {
                val name = cache.name(index)
                val value = cache.value(index)
                if (!("Warning".equals(name, ignoreCase = true) && value.startsWith("1")) &&
                    (("Content-Length".equals(name, ignoreCase = true) || "Content-Encoding".equals(name, ignoreCase = true) ||
                            "Content-Type".equals(name, ignoreCase = true) || !isEndToEndHeader(name)) || network.get(name) == null)) {
                    builder.add(name, value)
                }
                index++
            }
            var index2 = 0
            val size2 = network.size
            // Network headers are added only if they are end-to-end and not one of the three
            // content headers, so those three always come from the cache. Example: Date in both
            // keeps only the network value.
            while (index2 < size2) {
                val name2 = network.name(index2)
                if (!("Content-Length".equals(name2, ignoreCase = true) || "Content-Encoding".equals(name2, ignoreCase = true) ||
                            "Content-Type".equals(name2, ignoreCase = true) || !isEndToEndHeader(name2))) {
                    builder.add(name2, network.value(index2))
                }
                index2++
            }
            return builder.build()
        }

        @JvmStatic
        fun sessionTokenFromBundle(bundle: Bundle): SessionToken? {
            try {
                val parcelable = bundle.getParcelable<Bundle>("android.support.v4.media.session.SESSION_TOKEN2")
                if (parcelable != null) {
                    // The class loader must be set before reading the inner parcelable so that it
                    // can be unparcelled.
                    parcelable.classLoader = MediaUtils::class.java.classLoader
                    val parcelable1 = parcelable.getParcelable<Parcelable>("a")
                    if (parcelable1 !is ParcelImpl) {
                        throw IllegalArgumentException("Invalid parcel")
                    }
                    return parcelable1.h
                }
            } catch (e: RuntimeException) {
                // повреждённый токен: вернуть null
            }
            return null
        }

        @Throws(ExecutionException::class)
        @JvmStatic
        fun getTaskResult(task: Task<*>): Any? {
            // Expects a completed task. A cancelled task gives CancellationException; any other
            // failure is wrapped in ExecutionException.
            return if (task.isSuccessful) {
                task.result()
            } else {
                if (task.isCanceled) throw CancellationException("Task is already canceled") else throw ExecutionException(task.exception())
            }
        }

        @JvmStatic
        fun setupMessagingDelegation(context: Context) {

            val prefs = Preferences.of(context)
            val key = "proxy_notification_initialized"
            // This method only reads the flag and never writes it.
            if (prefs.getBoolean(key, false)) {
                return
            }

            val enabled = try {
                val appContext = context.applicationContext
                val info = appContext.packageManager?.getApplicationInfo(
                    appContext.packageName,
                    PackageManager.GET_META_DATA,
                )
                val metaData = info?.metaData
                // Delegation defaults to enabled when the metadata key or the package info is
                // missing.
                if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                    metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                } else {
                    true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                true
            }

            // Below API 29 nothing is delegated, and the completed task is discarded.
            if (Build.VERSION.SDK_INT < 29) {
                completedTask(null)
                return
            }

            val source = TaskCompletionSource<Unit>()
            MessagingDelegation(context, enabled, source).run()
        }

        @JvmStatic
        fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            val continuationImpl = continuation as? ContinuationImpl
            if (continuationImpl != null) {
                val interceptor = continuationImpl.intercepted
                if (interceptor == null) {
                    val interceptor2 = continuationImpl.context[ContinuationInterceptor]
                    val result: Continuation<Any?> = if (interceptor2 != null) {
                        DispatchedContinuation(interceptor2 as CoroutineDispatcher, continuationImpl)
                    } else {
                        continuationImpl
                    }
                    continuationImpl.intercepted = result
                    return result
                }
                return interceptor
            }
            return continuation
        }

    }
}
