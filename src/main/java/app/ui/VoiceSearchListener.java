/*
 * Handles speech recognition callbacks for the search screen; only onError and onResults act, and
 * the others are left empty. Both first put the mic button's label back. Errors 6 and 7 get a
 * short retry toast, and any other error goes to the activity's onVoiceInputError. A usable result
 * replaces the search field's text.
 */
package app.ui;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.valrebex.tv.SearchActivity;

import java.util.ArrayList;

public final class VoiceSearchListener implements RecognitionListener {
    public final SearchActivity activity;
    public final Button micButton;
    public final EditText searchField;

    public VoiceSearchListener(Button button, EditText editText, SearchActivity searchActivity) {
        this.micButton = button;
        this.searchField = editText;
        this.activity = searchActivity;
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int i) {
        this.micButton.setText("🎤 Голос");
        SearchActivity activity = this.activity;
        // 6 and 7: no speech heard or nothing matched
        if (i == 6 || i == 7) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, "Не расслышал — попробуйте ещё раз", 0).show();
            return;
        }
        int i2 = SearchActivity.NO_FLAGS;
        // Every error code other than 6 and 7 is handed to the activity.
        activity.onVoiceInputError();
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public final void onResults(Bundle bundle) {
        this.micButton.setText("🎤 Голос");
        if (bundle == null) {
            return;
        }
        // "results_recognition" is the value of SpeechRecognizer.RESULTS_RECOGNITION.
        ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
        if (stringArrayList == null) {
            return;
        }
        // A null bundle, a missing list, a null picked string, or a string the next check rejects
        // each leave the field unchanged.
        String str2 = (String) x7.j_2.e0(stringArrayList);
        if (str2 == null) {
            return;
        }
        if (p8.i_2.l0(str2)) {
            str2 = null;
        }
        if (str2 == null) {
            return;
        }
        EditText editText = this.searchField;
        editText.setText(str2);
        // Puts the cursor after the inserted text so typing continues at the end.
        editText.setSelection(str2.length());
    }

    @Override
    public final void onRmsChanged(float f) {
    }
}
