package app.form.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the receiver chooser as the search text changes. Apostrophes are stripped and the text
 * is lower-cased first, as the dialog's filter expects.
 */
public class ReceiverSearchWatcher implements TextWatcher {
    public final ReceiverSelectDialog dialog;

    public ReceiverSearchWatcher(ReceiverSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so each keystroke filters again; clearing the box passes "" to
        // filterReceivers.
        dialog.filterReceivers(s.toString().replace("'", "").toLowerCase());
    }
}
