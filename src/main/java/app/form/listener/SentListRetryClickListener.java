/*
 * Retry button of a sent-list message dialog: closes the dialog and calls deleteReport for the row
 * at position with code 70391, the stored value and flag "N". The position is fixed at
 * construction, so it must still index the same row when the click arrives.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneReportListSent;

public class SentListRetryClickListener implements View.OnClickListener {
    public final SceneReportListSent scene;
    public final MessageDialog dialog;
    public final int position;
    public final String value;
    public SentListRetryClickListener(SceneReportListSent scene, MessageDialog dialog, int position, String value){
        this.scene = scene;
        this.dialog = dialog;
        this.position = position;
        this.value = value;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SceneReportListSent.deleteReport(scene, position, 70391, value, "N");
    }
}
