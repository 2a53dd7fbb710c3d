/*
 * Click handler for the cancel button of the save dialog; it keeps the editor and the dialog, but
 * a click acts only on the dialog.
 */
package app.editor.base.listener;

import android.view.View;

import com.valmeto.echeckform.imageeditor.ImgEditer;

import app.popup.MessageDialog;

/**
 * Cancels the save: only closes the "save?" dialog and keeps editing.
 */
public class SaveCancelListener implements View.OnClickListener {

    public final ImgEditer editer;
    public final MessageDialog messagedialog;

    public SaveCancelListener(ImgEditer editer, MessageDialog messagedialog) {
        this.editer = editer;
        this.messagedialog = messagedialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing leaves the editor untouched, so unsaved edits stay.
        messagedialog.dismiss();
    }

}
