/*
 * Fetches the home screen's rails in parallel and hands them to MainActivity in spec order, one
 * rail at a time. Each spec pairs a rail title with a suspend loader called for page 1, and a
 * semaphore limits how many loaders run at once. As each non-empty rail arrives, it is added to
 * the activity's rail list and the featured title is picked once. If no rail returns items, the
 * offline box with its retry and downloads buttons is shown.
 */
package app.ui

import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import app.tasks.AsyncTasks
import cc.valrebex.tv.DownloadsActivity
import cc.valrebex.tv.MainActivity
import cc.valrebex.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Loads the home rails (MainActivity.buildRailSpecs), launched as `HomeRowLoader(activity, null)`;
 * the `null` stands where a continuation was and is ignored.
 */
class HomeRowLoader(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    constructor(activity: MainActivity, continuation: Any?) : this(activity)

    @Suppress("UNCHECKED_CAST")
    override suspend operator fun invoke(scope: CoroutineScope) {
        val host = activity
        // Lite mode allows 3 loaders at once instead of 20.
        val maxParallel = if (LiteMode.getCachedLiteMode()) 3 else 20
        val semaphore = Semaphore(maxParallel)
        // Lite mode keeps the first 8 specs, otherwise 20.
        val specs = (host.buildRailSpecs() as List<Pair<String, suspend (Int) -> List<Title>>>).take(if (LiteMode.getCachedLiteMode()) 8 else 20)
        // Rails load in parallel, limited by the semaphore, but are shown in their original order
        val deferreds = specs.map { (t, loader) ->
            t to scope.async {
                semaphore.withPermit { loader(1) }
            }
        }
        val missing = ArrayList<Rail>()
        var featuredFound = false
        for ((t, d) in deferreds) {
            // Awaiting in list order means a slow early rail holds back later rails even if they
            // have already finished.
            val items = d.await()
            val itemsSafe = items.take(if (LiteMode.getCachedLiteMode()) 10 else 20)
            if (itemsSafe.isNotEmpty()) {
                if (!featuredFound) {
                    featuredFound = true
                    // The featured title comes from the first non-empty rail: its first item with
                    // a backdrop, else its last item; for [A without backdrop, B with backdrop]
                    // this picks B.
                    host.currentTitle = itemsSafe.firstOrNull { it.backdrop != null }
                        ?: itemsSafe.last()
                }
                missing.add(Rail(t, itemsSafe))
                // A copy is published, so later adds to missing don't alter the list the activity
                // already holds.
                host.tmdbRails = missing.toList()
                // refreshOnResume acts as a once-only guard, so the refresh job is cancelled and
                // relaunched only for the first non-empty rail.
                if (!host.refreshOnResume) {
                    host.refreshOnResume = true
                    host.refreshJob?.cancel()
                    host.refreshJob = host.lifecycleScope.launch { AsyncTasks(host, null, 4).invoke(this) }
                }
                host.updateRails()
                // If the list has focus, initialized is set at once; otherwise it is set after the
                // list's next posted UI pass.
                if (!host.initialized) {
                    if (host.homeList.hasFocus()) host.initialized = true
                    else host.homeList.post {
                        host.initialized = true
                    }
                }
            }
        }
        // Runs only when every rail came back empty, so updateRails is still called once.
        if (!host.refreshOnResume) {
            host.refreshOnResume = true
            host.updateRails()
        }

        val offlineBox = host.findViewById<View?>(R.id.offline_box)
        val retryBtn = host.findViewById<Button?>(R.id.offline_retry)
        val offlineOpenBtn = host.findViewById<Button?>(R.id.offline_downloads)
        // Offline is inferred only from no rail returning items, not from a network check.
        val isOffline = missing.isEmpty()
        offlineBox?.visibility = if (isOffline) View.VISIBLE else View.GONE
        if (isOffline) {
            retryBtn?.apply {
                onFocusChangeListener = FocusScaleListener(1)
                setOnClickListener {
                    offlineBox?.visibility = View.GONE
                    host.recreate()
                }
                requestFocus()
            }
            offlineOpenBtn?.apply {
                // Any failure while listing downloads counts as none, which hides the button.
                val any = runCatching { DownloadHelper.INSTANCE.listDownloads(host).any { it.isDone } }.getOrDefault(false)
                visibility = if (any) View.VISIBLE else View.GONE
                onFocusChangeListener = FocusScaleListener(1)
                setOnClickListener { host.startActivity(android.content.Intent(host, DownloadsActivity::class.java)) }
            }
        }
    }
}
