/*
 * Replaces the sign-off activity's receivers with the list from the selection dialog. It then
 * shows the checked ones on the receiver button as note(label) entries joined by ", ".
 */
package app.ui.listeners;

import android.view.View;

import app.model.ChecklistItem;
import app.form.widget.ReceiverSelectDialog;
import com.valmeto.echeckform.activity.SignOff;
import common.text.StringUtils;

public class SignOffSelectedClick implements View.OnClickListener {
    public final SignOff activity;
    public final ReceiverSelectDialog dialog;

    public SignOffSelectedClick(SignOff activity, ReceiverSelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Clear followed by addAll replaces the list; any duplicates in the dialog's list are
        // kept.
        activity.receivers.clear();
        for (int i = 0; i < dialog.receivers.size(); i++) {
        }
        activity.receivers.addAll(dialog.receivers);
        // Example: checked items with note A, label 1 and note B, label 2 give "A(1), B(2)".
        // Unchecked items are skipped, and with none checked the button text is empty.
        String selected = "";
        for (int i = 0; i < activity.receivers.size(); i++) {
            ChecklistItem r = activity.receivers.get(i);
            if (r.checked) {
                // The separator is added only when text is already present, so the result never
                // starts with a comma.
                if (selected.length() > 0) selected = StringUtils.concat(selected, ", ");
                selected = StringUtils.appendFormat("%s(%s)", new Object[]{r.note, r.label}, StringUtils.newBuilder(selected));
            }
        }
        activity.receiverButton.setText(selected);
    }
}
