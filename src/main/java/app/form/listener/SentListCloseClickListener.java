/*
 * Closes the sent list's status-check dialog without changing any report; the scene argument is
 * not stored.
 */
package app.form.listener;

import android.view.View;

import app.popup.CheckStatusDialog;
import com.valmeto.echeckform.scene.SceneReportListSent;

public class SentListCloseClickListener implements View.OnClickListener {
    public final CheckStatusDialog dialog;
    public SentListCloseClickListener(SceneReportListSent scene, CheckStatusDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
