package app.widgets;

import android.content.Context;
import android.widget.Button;

import app.ui.AlpacApi;

/**
 * Buttons built in code for the app's own dialogs (the update dialog).
 */
public final class ComparisonUtils {
    private ComparisonUtils() {
    }

    /** A focusable pill button: light text on the given background, padding in dp by density. */
    public static Button createButton(Context context, float density, String text, int backgroundRes) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(0xFFEDEFF5);
        button.setTextSize(15.0f);
        button.setBackgroundResource(backgroundRes);
        int padH = (int) (22.0f * density);
        int padV = (int) (10.0f * density);
        button.setPadding(padH, padV, padH, padV);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        AlpacApi.applyFocusStyle(button);
        return button;
    }
}
