/*
 * Closes the save prompt, starts request 1 on BoardWrite, and shows a notice whose confirm button
 * finishes the screen through BoardWriteConfirmListener.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.BoardWrite;
import com.valmeto.echeckform.mfmc.R;

public class BoardSaveListener implements View.OnClickListener {
    private final BoardWrite write;
    private final MessageDialog dialog;

    public BoardSaveListener(BoardWrite write, MessageDialog dialog) {
        this.write = write;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.write.startRequest(1);
        MessageDialog confirm = new MessageDialog(this.write);
        confirm.title = write.getString(R.string.notice);
        confirm.message = write.getString(R.string.board_save_ok);
        // The new notice itself is passed to the confirm listener, so that listener dismisses this
        // notice and not the save prompt closed above.
        confirm.setButton( write.getString(R.string.confirm), 0,
                new BoardWriteConfirmListener(write, confirm));
        confirm.show();
    }
}
