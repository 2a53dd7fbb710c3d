/*
 * Closes the dialog and wipes the drawing layer: filling drawCanvas with color 0 in CLEAR mode
 * erases every stroke, and invalidate redraws the view. The editer argument is not stored, so the
 * static ImgEditer.memoView is used instead.
 */
package app.editor.listener;

import android.graphics.PorterDuff;
import android.view.View;

import com.valmeto.echeckform.imageeditor.ImgEditer;

import app.popup.MessageDialog;

public class ClearDrawingListener implements View.OnClickListener {

    public final MessageDialog messagedialog;

    public ClearDrawingListener(ImgEditer editer, MessageDialog messagedialog) {
        this.messagedialog = messagedialog;
    }

    @Override
    public void onClick(View view) {
        messagedialog.dismiss();
        ImgEditer.memoView.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        ImgEditer.memoView.invalidate();
    }

}
