/*
 * Dismisses the given message dialog when the view it is attached to is clicked, such as the
 * dialog's button.
 */
package app.api;

import android.view.View;

import app.popup.MessageDialog;

public class DismissClickListener implements View.OnClickListener {
    public final MessageDialog dialog;

    public DismissClickListener(FormWebHandler handler, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
