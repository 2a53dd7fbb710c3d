/*
 * Dismisses the dialog, sets the crop button background to b_drawing_crop_n and calls endCropMode.
 * No bitmap is touched, so nothing is cropped.
 */
package app.editor.listener;

import android.view.View;

import com.valmeto.echeckform.imageeditor.ImgEditer;
import com.valmeto.echeckform.mfmc.R;

import app.popup.MessageDialog;

public class CropModeListener implements View.OnClickListener {

    public final ImgEditer editer;
    public final MessageDialog messagedialog;

    public CropModeListener(ImgEditer editer, MessageDialog messagedialog) {
        this.editer = editer;
        this.messagedialog = messagedialog;
    }

    @Override
    public void onClick(View view) {
        messagedialog.dismiss();
        editer.cropButton.setBackgroundResource(R.drawable.b_drawing_crop_n);
        editer.endCropMode(editer);
    }

}
