/*
 * Plays a web page full screen. The url extra is loaded into a WebView with JavaScript, DOM
 * storage and media playback without a user gesture enabled, while the system bars are hidden. A
 * missing or blank url, or a WebView that fails to construct, finishes the activity before any
 * content is shown. The webView field ties the lifecycle together: onPause and onResume forward to
 * it, and onDestroy blanks, detaches and destroys it. The Back key finishes the activity rather
 * than going back in the page history.
 */
package cc.valrebex.tv;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import unnamed.BaseActivity;
import unnamed.DecorViewController;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi35;
import unnamed.StringUtils;
import unnamed.StringsHelper;
import unnamed.TvUtils;
import unnamed.WindowHelper;

/** Полноэкранный WebView-плеер: открывает URL из интента. */
public final class IframePlayerActivity extends BaseActivity {

    /**
     * Set only after the WebView has been added to the layout. It stays null when onCreate returns
     * early, which the lifecycle methods check for.
     */
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvUtils.setup(this);

        String url = getIntent().getStringExtra("url");
        if (url == null || StringsHelper.isBlank(url)) {
            finish();
            return;
        }

        // Полноэкранный режим: системные панели скрываются.
        WindowHelper.prepare(getWindow());
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        DecorViewController controller = new DecorViewController(decorView);
        int sdk = Build.VERSION.SDK_INT;
        // The bar controller depends on the API level: 35 and above, 30 to 34, 26 to 29 and below
        // 26 each get a different class or a different last argument.
        StringUtils bar;
        if (sdk >= 35) {
            bar = new InsetsControllerApi35(window, controller, 1);
        } else if (sdk >= 30) {
            bar = new StringUtils(window, controller, 1);
        } else if (sdk >= 26) {
            bar = new InsetsControllerApi26(window, controller, 0);
        } else {
            bar = new StringUtils(window, controller, 0);
        }
        bar.hideSystemBars();
        bar.showBarsBySwipe();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebView wv;
        try {
            wv = new WebView(this);
        } catch (Throwable t) {
            // Создание WebView может завершиться ошибкой
            Toast.makeText(this, "Плеер недоступен на этом устройстве", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        WebSettings s = wv.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false); // автозапуск без жеста пользователя
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        // Compatibility mode lets an https page load some http content, such as media, instead of
        // blocking all of it.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        wv.setBackgroundColor(0xFF000000);
        // Все ссылки остаются внутри WebView — никакого выброса в системный браузер.
        wv.setWebViewClient(new WebViewClient());
        wv.setWebChromeClient(new WebChromeClient());
        wv.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        root.addView(wv);
        setContentView(root);

        webView = wv;
        wv.loadUrl(url);
        wv.requestFocus();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity instead of navigating the WebView history; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            // A blank page is loaded first to stop the current page, including any playback,
            // before the view is torn down.
            webView.loadUrl("about:blank");
            ViewParent parent = webView.getParent();
            // The view is detached from its parent before destroy, because WebView.destroy is
            // meant to be called after removal from the view hierarchy.
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(webView);
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }
}
