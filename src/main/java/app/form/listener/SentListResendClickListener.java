/*
 * Resend button of a sent-list message dialog: closes the dialog, then calls the scene's static
 * deleteReport for the row at position with code 70390, the label and flag "Y". The retry listener
 * uses 70391 and "N" instead.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneReportListSent;

public class SentListResendClickListener implements View.OnClickListener {
    public final SceneReportListSent scene;
    public final MessageDialog dialog;
    public final int position;
    public final String label;
    public SentListResendClickListener(SceneReportListSent scene, MessageDialog dialog, int position, String label){
        this.scene = scene;
        this.dialog = dialog;
        this.position = position;
        this.label = label;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SceneReportListSent.deleteReport(scene, position, 70390, label, "Y");
    }
}
