/*
 * Closes the given ConfirmDialog when the view it is attached to is clicked; only the dialog is
 * stored.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.form.widget.ConfirmDialog;

// 다이얼로그를 닫는 리스너클래스
public class DismissDialogListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public DismissDialogListener(SceneMakeWebReport report, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
