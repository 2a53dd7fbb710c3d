/*
 * Confirm-button handler used by the notice that BoardSaveListener shows: it dismisses that notice
 * and then finishes the BoardWrite activity, taking the user off the write screen.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.BoardWrite;

public class BoardWriteConfirmListener implements View.OnClickListener {
    private final BoardWrite write;
    private final MessageDialog dialog;

    public BoardWriteConfirmListener(BoardWrite write, MessageDialog dialog) {
        this.write = write;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.write.finish();
    }
}
