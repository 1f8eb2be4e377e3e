package app.host

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View

import androidx.core.content.FileProvider

import cc.valrebex.tv.MainActivity

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

import app.ui.HttpCallback
import app.ui.HttpClientHolder
import app.ui.ItemViewHolder2
import app.ui.WebLog
import app.ui.YtConfig

import org.json.JSONArray
import org.json.JSONObject

class DispatchTask2(@JvmField val subject: Any?, @JvmField val target: Any?, @JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    constructor(scheduler: j5.a_2?, transportContext: e5.j_2?, marker: e3.l1_2?, event: e5.i_2?) : this(scheduler, transportContext, event, 5)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = subject as r_2
                val error = payload as Exception?
                (target as s_2).r(dispatcher.a, dispatcher.b, error)
            }
            1 -> {
                val session = subject as e3.d0_2
                val action = target as Runnable
                val controller = payload as e3.s_2?
                action.run()
                session.g.e.k(controller)
            }
            2 -> {
                val pending = subject as e3.z_2
                val controller = target as e3.s_2?
                val keyEvent = payload as KeyEvent?
                val session = pending.b
                if (session.g(controller)) {
                    session.a(keyEvent, false)
                } else {
                    val dispatcher = session.h
                    val player = controller!!.a
                    dispatcher.H(1, e3.h0_2(dispatcher, 7), player, true)
                }
                pending.a = null
            }
            3 -> {
                val session = subject as e3.d0_2
                val command = payload as e3.t_2?
                if (!session.h()) {
                    f4.f_2.u(session.s, command)
                }
            }
            4 -> {
                val syncHelper = subject as g3.f0_2
                val surfaceView = target as SurfaceView
                val callback = payload as Runnable
                val rootSurfaceControl = surfaceView.rootSurfaceControl
                if (rootSurfaceControl != null) {
                    val group = g3.z_2.a()
                    syncHelper.a = group
                    p0.b_2.l(group.add(rootSurfaceControl, g3.e0_2(0)))
                    callback.run()
                    a4.e_2.u(rootSurfaceControl, f3.z_2.g())
                }
            }
            5 -> {
                val scheduler = subject as j5.a_2
                val transportContext = target as e5.j_2
                val backendName = transportContext.a
                val event = payload as e5.i_2?
                val logger = j5.a_2.f
                try {
                    val backend = scheduler.c.a(backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        IllegalArgumentException(message)
                    } else {
                        val decorated = (backend as c5.c_2).a(event)
                        val executor = scheduler.e
                        val task = e3.l0_2(scheduler, transportContext, decorated, 3)
                        (executor as l5.h_2).s(task)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                }
            }
            6 -> {
                val owner = subject as k1.e_2
                val name = target as String?
                val source = payload as k1.d_2
                val state = owner.o.m as k1.p_2
                val manager = state.d
                state.c = name
                val saved = source.A()
                if (saved != null) {
                    val host = manager.p
                    val id = source.h()
                    host.u.o.put(id, saved)
                    manager.H = true
                }
                manager.j()
            }
            7 -> {
                val message = subject as String?
                val details = target as String?
                val file = payload as File
                val data = p8.i_2.z0(6000, details)
                // Sends the crash report; the file is removed only once the server accepted it
                val sent = runCatching {
                    val entry = JSONObject().apply {
                        put("t", System.currentTimeMillis())
                        put("lvl", "error")
                        put("tag", "crash")
                        put("msg", p8.i_2.z0(500, message))
                        put("data", p8.i_2.z0(6000, data))
                    }
                    val body = JSONObject().apply {
                        put("sid", WebLog.sessionId)
                        put("ua", WebLog.userAgent)
                        put("logs", JSONArray().put(entry))
                    }
                    val request = j5.b_2().apply {
                        k(YtConfig.baseUrl + "/lite/weblog")
                        g("POST", r6.b_2.h(body.toString(), h9.d_2.j("application/json")))
                    }.c()
                    HttpClientHolder.client.b(request).f().use { response -> response.d() }
                }.getOrDefault(false)
                if (sent) {
                    runCatching { file.delete() }
                }
            }
            8 -> {
                val holder = subject as ItemViewHolder2
                val view = target as View
                val fraction = payload as Double
                val width = holder.a.getWidth()
                val layoutParams = view.getLayoutParams()
                layoutParams.width = (x7.v_2.d(fraction, 1.0) * width).toInt()
                view.setLayoutParams(layoutParams)
                view.requestLayout()
            }
            9 -> {
                val activity = subject as MainActivity
                val url = target as String?
                val callback = payload as HttpCallback?
                try {
                    val file = File(activity.getCacheDir(), "alpac-update.apk")
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.setConnectTimeout(12000)
                    connection.setReadTimeout(30000)
                    connection.setInstanceFollowRedirects(true)
                    val inputStream = connection.getInputStream()
                    inputStream.use { input ->
                        FileOutputStream(file).use { output -> input.copyTo(output, 16384) }
                    }
                    connection.disconnect()
                    val uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                    Handler(Looper.getMainLooper()).post(DispatchTask2(uri, activity, callback, 10))
                } catch (e: Exception) {
                    Log.w("AlpacUpdater", "download failed: " + e)
                    Handler(Looper.getMainLooper()).post(DispatchTask(callback, 22))
                }
            }
            10 -> {
                val uri = subject as Uri?
                val activity = target as MainActivity
                val callback = payload as HttpCallback
                val intent = Intent("android.intent.action.VIEW")
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                intent.addFlags(268435457)
                try {
                    activity.startActivity(intent)
                } catch (e2: Exception) {
                    Log.w("AlpacUpdater", "install intent failed: " + e2)
                }
                callback.complete(true)
            }
            11 -> {
                val service = subject as m7.g_2
                val intent = target as Intent?
                val completion = payload as j6.i_2
                try {
                    service.b(intent)
                } finally {
                    completion.a(null)
                }
            }
            12 -> {
                val eventData = subject as a2.b_2
                val loadData = payload as l1.g_2?
                (target as n1.f0_2).J(eventData.m, eventData.o as n1.a0_2?, loadData)
            }
            13 -> {
                val input = subject as p6.x_2<*>
                val output = target as p6.d0_2<Any?>
                val function = payload as p6.p_2<Any?, Any?>
                val value: Any? = try {
                    h9.l_2.m(input)
                } catch (e: CancellationException) {
                    output.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    output.k(e.cause ?: e)
                    return
                } catch (e: RuntimeException) {
                    output.k(e)
                    return
                } catch (e: Error) {
                    output.k(e)
                    return
                }
                try {
                    output.m(function.apply(value))
                } catch (e: Throwable) {
                    output.k(e)
                }
            }
            14 -> {
                val future = subject as p6.d0_2<Any?>
                val task = target as h_2
                val result = payload as e3.f2_2?
                try {
                    if (future.h !is p6.a_2) {
                        task.run()
                        future.l(result)
                    }
                } catch (e: Throwable) {
                    future.k(e)
                }
            }
            15 -> {
                val holder = subject as f4.l_2
                val item = target as m0.s_2?
                val state = payload as w0.g_2?
                (holder.m as t1.e0_2).z(item, state)
            }
            16 -> {
                val collector = subject as w0.l0_2
                val source = target as l6.h0_2
                val readingPeriod = payload as n1.a0_2?
                val tracker = collector.c
                val periods = source.f()
                val queue = tracker.p
                val player = tracker.s
                queue.c = l6.k0_2.j(periods)
                if (!periods.isEmpty()) {
                    queue.f = periods.get(0) as n1.a0_2
                    queue.g = readingPeriod
                }
                if (queue.e == null) {
                    queue.e = e5.h_2.i(player, queue.c as l6.k0_2<n1.a0_2>, queue.f as n1.a0_2?, queue.b as m0.e1_2?)
                }
                queue.s(player.L())
            }
            17 -> {
                val dispatcher = subject as f4.c_2
                val pair = target as Pair<*, *>
                val error = payload as Exception?
                (dispatcher.o as w0.t0_2).h.r(pair.first as Int, pair.second as n1.a0_2?, error)
            }
            18 -> {
                val processor = subject as x3.e_2
                val future = target as p6.x_2<*>
                val wrapper = payload as x3.q_2
                var reschedule = true
                try {
                    reschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                    // keeps the default and reschedules
                } catch (e: ExecutionException) {
                    // keeps the default and reschedules
                }
                synchronized(processor.k) {
                    val workId = w3.w_2.v(wrapper.o)
                    val workSpecId = workId.a
                    if (processor.d(workSpecId) === wrapper) {
                        processor.b(workSpecId)
                    }
                    w3.n_2.d().a(x3.e_2.l, x3.e_2::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule)
                    val listeners = processor.j
                    val size = listeners.size
                    var i = 0
                    while (i < size) {
                        val listener = listeners.get(i)
                        i++
                        (listener as x3.c_2).c(workId, reschedule)
                    }
                }
            }
            else -> {
                val holder = subject as f4.e_2
                val item = target as m0.s_2?
                val state = payload as w0.g_2?
                (holder.m as y0.r_2).N(item, state)
            }
        }
    }
}
