/*
 * Dismisses the dialog, sets the crop button background to b_drawing_crop_n and ends crop mode.
 * Neither bitmap nor the crop rectangle is changed, so nothing is cropped.
 */
package app.editor.listener;

import android.view.View;

import com.valmeto.echeckform.imageeditor.ImgEditer;
import com.valmeto.echeckform.mfmc.R;

import app.popup.MessageDialog;

public class CropConfirmListener implements View.OnClickListener {

    public final ImgEditer editer;
    public final MessageDialog messagedialog;

    public CropConfirmListener(ImgEditer editer, MessageDialog messagedialog) {
        this.editer = editer;
        this.messagedialog = messagedialog;
    }

    @Override
    public void onClick(View view) {
        messagedialog.dismiss();
        // The button background is reset before endCropMode runs.
        editer.cropButton.setBackgroundResource(R.drawable.b_drawing_crop_n);
        editer.endCropMode(editer);
    }

}
