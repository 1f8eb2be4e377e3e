package app.ui;

import android.content.Context;
import android.content.res.Configuration;

import androidx.activity.ComponentActivity;

/**
 * Base of every screen: an androidx ComponentActivity (lifecycleScope, the back dispatcher) that
 * applies the UI scale chosen in the settings and tells the remote-control bridge which screen is
 * in front.
 */
public class BaseActivity extends ComponentActivity {

    @Override
    protected void attachBaseContext(Context base) {
        float scale = UiScale.getUiScale(base);
        if (scale != 1.0f) {
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.densityDpi = Math.round(base.getResources().getDisplayMetrics().densityDpi * scale);
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteStatusBridge.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (RemoteStatusBridge.currentActivity == this) {
            RemoteStatusBridge.currentActivity = null;
        }
        super.onDestroy();
    }
}
