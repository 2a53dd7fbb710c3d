/*
 * Button handler that dismisses the MessageDialog given at construction; the write screen stays
 * where it was and no request is made on the click.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.BoardWrite;

/**
 * @desc 게시물 작성 다이얼로그 닫기 리스너
 */
public class BoardWriteDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    public BoardWriteDismissListener(final BoardWrite write, final MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
