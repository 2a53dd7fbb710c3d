/*
 * Closes the given InputDialog when the view it is attached to is clicked; only the dialog is
 * stored.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.popup.InputDialog;

// 입력 다이얼로그를 닫는 리스너클래스
public class CancelDialogListener implements View.OnClickListener {
    public final InputDialog dialog;

    public CancelDialogListener(SceneMakeWebReport report, InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
