/*
 * Rollback confirmation for the TempList screen: dismisses the MessageDialog, logs the step and
 * starts request 35 for the row position chosen when the listener was built.
 */
package app.ui.listeners;

import android.view.View;

import util.log.Logger;
import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.TempList;

/**
 * @desc 임시함에서 보고서 롤백 리스너
 */
public class TempRollbackListener implements View.OnClickListener {
    private final TempList list;
    private final MessageDialog dialog;
    private final int position;

    public TempRollbackListener(TempList list, MessageDialog dialog, int position) {
        this.list = list;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Logger.log(this.list.tag, "runRequestThread REQ_ROLLBACK_REPORT");
        this.list.startRequestWithArgs(35, this.position);
    }
}
