/*
 * Only closes the message dialog; the editer argument is accepted but not stored.
 */
package app.editor.listener;

import android.view.View;

import com.valmeto.echeckform.imageeditor.ImgEditer;

import app.popup.MessageDialog;

public class DismissClickListener implements View.OnClickListener {

    public final MessageDialog messagedialog;

    public DismissClickListener(ImgEditer editer, MessageDialog messagedialog) {
        this.messagedialog = messagedialog;
    }

    @Override
    public void onClick(View view) {
        messagedialog.dismiss();
    }

}
