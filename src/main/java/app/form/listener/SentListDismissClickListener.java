package app.form.listener;

import android.view.View;

import app.popup.CheckStatusDialog;
import com.valmeto.echeckform.scene.SceneReportListSent;

public class SentListDismissClickListener implements View.OnClickListener {
    public final CheckStatusDialog dialog;
    public SentListDismissClickListener(SceneReportListSent scene, CheckStatusDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
