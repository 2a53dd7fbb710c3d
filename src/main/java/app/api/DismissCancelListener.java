/*
 * Dismisses the given message dialog when it is cancelled, for example by the back button; the
 * handler argument is not kept.
 */
package app.api;

import android.content.DialogInterface;

import app.popup.MessageDialog;

public class DismissCancelListener implements DialogInterface.OnCancelListener {
    public final MessageDialog dialog;

    public DismissCancelListener(FormWebHandler handler, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
