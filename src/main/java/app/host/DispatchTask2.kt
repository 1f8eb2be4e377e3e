/*
 * Runs one home-screen job picked by kind, casting the three untyped constructor slots to what
 * that kind needs. The update path chains two instances: kind 9 downloads on the calling thread,
 * then posts a kind 10 instance to the main looper to launch the installer and report to the
 * LoadTask. Failures in kind 9 are also reported on the main looper.
 */
package app.host

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.core.content.FileProvider

import cc.valrebex.tv.MainActivity

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import app.ui.HttpClientHolder
import app.ui.HostResolver
import app.ui.ItemViewHolder2
import app.ui.LoadTask
import app.ui.WebLog

import org.json.JSONArray
import org.json.JSONObject

/**
 * Small jobs of the home screen run on a thread or posted to a view, one `kind` per job: 7 uploads a
 * crash report, 8 sizes a poster's progress bar, 9 downloads the update APK, 10 starts its install.
 */
class DispatchTask2(@JvmField val subject: Any?, @JvmField val target: Any?, @JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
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
                        put("sid", WebLog.sessionTag)
                        put("ua", WebLog.userAgent)
                        put("logs", JSONArray().put(entry))
                    }
                    val request = j5.b_2().apply {
                        k(HostResolver.activeHost + "/lite/weblog")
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
                // The width is the product of the holder width and a value derived from fraction
                // and 1.0, cut toward zero by toInt; a width of 300 times 0.5 gives 150.
                layoutParams.width = (x7.v_2.d(fraction, 1.0) * width).toInt()
                view.setLayoutParams(layoutParams)
                view.requestLayout()
            }
            9 -> {
                val activity = subject as MainActivity
                val url = target as String?
                val callback = payload as LoadTask?
                try {
                    // Every download writes the same cache file, and FileOutputStream truncates
                    // it, so a new download replaces the previous APK.
                    val file = File(activity.getCacheDir(), "alpac-update.apk")
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.setConnectTimeout(12000)
                    connection.setReadTimeout(30000)
                    connection.setInstanceFollowRedirects(true)
                    val inputStream = connection.getInputStream()
                    // Both streams are closed by use even when copyTo throws; the copy goes in
                    // 16384-byte chunks.
                    inputStream.use { input ->
                        FileOutputStream(file).use { output -> input.copyTo(output, 16384) }
                    }
                    connection.disconnect()
                    // If no FileProvider matches the package name plus .fileprovider,
                    // getUriForFile throws and the catch reports failure.
                    val uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                    // The order uri, activity, callback matches the casts kind 10 applies to
                    // subject, target and payload.
                    Handler(Looper.getMainLooper()).post(DispatchTask2(uri, activity, callback, 10))
                } catch (e: Exception) {
                    Log.w("AlpacUpdater", "download failed: " + e)
                    // Posting the failure to the main looper, like the success path, makes
                    // LoadTask.complete run on the main thread either way.
                    Handler(Looper.getMainLooper()).post { callback?.complete(false) }
                }
            }
            10 -> {
                val uri = subject as Uri?
                val activity = target as MainActivity
                val callback = payload as LoadTask?
                val intent = Intent("android.intent.action.VIEW")
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                intent.addFlags(268435457)
                try {
                    activity.startActivity(intent)
                } catch (e2: Exception) {
                    Log.w("AlpacUpdater", "install intent failed: " + e2)
                }
                // The callback receives true once the install intent was attempted, whether or not
                // startActivity threw.
                callback?.complete(true)
            }
            else -> Unit
        }
    }
}
