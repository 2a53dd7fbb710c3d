/*
 * Closes the download popup on the statistics screen. Unlike the send listener, it does not read
 * the popup's selection.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.PopUpDownload;
import com.valmeto.echeckform.activity.SelectStatics;

public class ReportDialogDismissClick implements View.OnClickListener {
    public final PopUpDownload dialog;

    public ReportDialogDismissClick(SelectStatics selectStatics, PopUpDownload dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
