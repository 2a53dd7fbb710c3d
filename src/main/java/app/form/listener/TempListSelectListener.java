/*
 * Closes the confirmation dialog and asks the temp-list scene to change the report at this
 * position. It passes code 70390 and true, the counterpart of TempListDeselectListener.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneReportTempList;

import app.popup.MessageDialog;

public class TempListSelectListener implements View.OnClickListener {

    public final SceneReportTempList scene;
    public final MessageDialog dialog;
    public final String code;
    public final int position;

    public TempListSelectListener(SceneReportTempList scene, MessageDialog dialog,
                                   String code, int position) {
        this.scene = scene;
        this.dialog = dialog;
        // The code and position are fixed when the listener is built and sent unchanged on click.
        this.code = code;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SceneReportTempList.requestReportChange(scene,
                70390, code, true, position);
    }
}
