/*
 * Delete confirmation for the TempList screen: closes the MessageDialog, logs the step under the
 * list's tag and starts request 34 with the row position fixed at construction.
 */
package app.ui.listeners;

import android.view.View;

import util.log.Logger;
import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.TempList;

/**
 * @desc 임시함에서 보고서 삭제 리스너
 */
public class TempDeletePopupListener implements View.OnClickListener {
    private final TempList list;
    private final MessageDialog dialog;
    private final int position;

    public TempDeletePopupListener(TempList list, MessageDialog dialog, int position) {
        this.list = list;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Logger.log(this.list.tag, "runRequestThread showDeletePopup");
        this.list.startRequestWithArgs(34, this.position);
    }
}
