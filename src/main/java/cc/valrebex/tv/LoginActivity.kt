package cc.valrebex.tv

import android.os.Bundle
import android.support.v4.media.session.c_2
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.host.DispatchTask
import app.ui.ApiClient
import app.ui.ApiRequestTask
import app.ui.AuthCheckCoroutine
import app.ui.BaseActivity
import app.ui.LinkCode
import app.ui.NotLoaded
import app.ui.RemoteStatusBridge
import app.ui.TokenSuccess
import app.ui.asSuspendBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sign-in through the chat bot: shows a one-time code with the bot's name and link, and polls the
 * server until the code is confirmed in the chat. Then the session token is stored where the app
 * reads it (pref `alpac_auth` and the in-memory holder), the device is bound and the screen closes.
 * An expired or refused code is replaced by a new one.
 */
class LoginActivity : BaseActivity() {

    private lateinit var codeView: TextView
    private lateinit var botView: TextView
    private lateinit var linkView: TextView
    private lateinit var statusView: TextView
    private lateinit var retryButton: Button
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        codeView = findViewById<TextView>(R.id.login_code)!!
        botView = findViewById<TextView>(R.id.login_bot)!!
        linkView = findViewById<TextView>(R.id.login_link)!!
        statusView = findViewById<TextView>(R.id.login_status)!!
        retryButton = findViewById<Button>(R.id.login_retry)!!
        retryButton.setOnClickListener { requestCode(null) }
        requestCode(null)
    }

    /** Gets a new code and polls it; [notice] replaces the waiting text (e.g. after an expired code). */
    private fun requestCode(notice: String?) {
        job?.cancel()
        retryButton.visibility = View.GONE
        statusView.text = getString(R.string.login_getting_code)
        job = lifecycleScope.launch {
            val code = withContext(Dispatchers.IO, asSuspendBlock(ApiRequestTask(2, null, 0))) as LinkCode?
            if (code == null || code.code.isEmpty()) {
                codeView.text = ""
                statusView.text = getString(R.string.login_no_code)
                retryButton.visibility = View.VISIBLE
                retryButton.requestFocus()
                return@launch
            }
            codeView.text = code.code
            botView.text = getString(R.string.login_bot_hint, code.botName)
            linkView.text = code.deepLink
            statusView.text = notice ?: getString(R.string.login_waiting)
            while (true) {
                delay(POLL_MS)
                val state = withContext(Dispatchers.IO, asSuspendBlock(AuthCheckCoroutine(code.code, null, 0)))
                if (state is TokenSuccess) {
                    signIn(state.token)
                    return@launch
                }
                // NotLoaded.loading: the code expired or the sign-in was refused in the chat.
                if (state === NotLoaded.loading) {
                    requestCode(getString(R.string.login_code_renewed))
                    return@launch
                }
            }
        }
    }

    private fun signIn(token: String) {
        applicationContext.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).apply()
        c_2.a_3 = token
        // Signed-in content differs: screens that compare the revision reload.
        ApiClient.lastStatusCode++
        RemoteStatusBridge.start(this)
        Thread(null, DispatchTask(applicationContext, 19, token), "device-bind").start()
        Toast.makeText(this, getString(R.string.login_done), Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /** Time between two checks of the code. */
        const val POLL_MS = 3000L
    }
}
