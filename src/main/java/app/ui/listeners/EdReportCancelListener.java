/*
 * Runs when the message dialog is cancelled, such as by the back key or a touch outside it, and
 * calls dismiss on the stored dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import app.popup.MessageDialog;
import com.valmeto.echeckform.activity.Ed_ViewReport;

public class EdReportCancelListener implements DialogInterface.OnCancelListener {
    public final MessageDialog dialog;

    public EdReportCancelListener(Ed_ViewReport activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
