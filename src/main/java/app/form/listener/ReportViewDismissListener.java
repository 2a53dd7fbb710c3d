/*
 * Closes the download popup when clicked; only the popup argument is kept and no download is
 * started.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneReportView;

import app.popup.PopUpDownload;

public class ReportViewDismissListener implements View.OnClickListener {

    public final PopUpDownload dialog;

    public ReportViewDismissListener(SceneReportView scene, PopUpDownload dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This is the cancel path; ReportViewSubmitListener is the one that starts a download.
        dialog.dismiss();
    }
}
