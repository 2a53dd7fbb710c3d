/*
 * Closes the dialog, opens SceneHome with a LogIn extra of true, and finishes the current
 * BaseActivity2.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.scene.SceneHome;

/**
 * @desc 홈 화면 다시 띄우기
 */
public class DialogHomeListener implements View.OnClickListener {
    private final BaseActivity2 activity;
    private final MessageDialog dialog;

    public DialogHomeListener(BaseActivity2 activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, SceneHome.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SceneHome instance and drops the activities
        // above it instead of creating another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LogIn", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
