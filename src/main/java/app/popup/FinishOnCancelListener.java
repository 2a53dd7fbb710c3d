/*
 * Cancel handler for a dialog: when that dialog is cancelled, for example by the back key, it
 * calls finish() on the stored PopUpOrderDetail.
 */
package app.popup;

import android.content.DialogInterface;

import com.valmeto.echeckform.popup.PopUpOrderDetail;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final PopUpOrderDetail detail;

    public FinishOnCancelListener(PopUpOrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        detail.finish();
    }
}
