/*
 * Click handler that dismisses the given MessageDialog and then calls finish() on the
 * PopUpOrderDetail it was built with, so one tap closes both.
 */
package app.popup;

import android.view.View;

import com.valmeto.echeckform.popup.PopUpOrderDetail;

public class DismissAndFinishListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final PopUpOrderDetail detail;

    public DismissAndFinishListener(PopUpOrderDetail detail, MessageDialog dialog) {
        this.detail = detail;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        detail.finish();
    }
}
