/*
 * Closes a MessageDialog shown over the BoardWrite screen when its button is clicked, leaving the
 * screen itself open and starting nothing.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.BoardWrite;

public class BoardWriteDialogDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    public BoardWriteDialogDismissListener(BoardWrite write, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
