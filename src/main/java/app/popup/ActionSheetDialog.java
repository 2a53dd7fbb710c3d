/*
 * Builds the attachment menu when the dialog is created: the report text and each of the six
 * choice buttons are shown or hidden according to what the caller set beforehand. Listeners must
 * be assigned before show(), because only onCreate reads the fields; one set later neither reveals
 * nor wires its button.
 */
package app.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

/**
 * Attachment choices (camera, gallery, album, drawing, memo, video) and a cancel button. A choice
 * is shown only when the caller set its listener; defaultText is the item's report text, shown
 * above the choices.
 */
public class ActionSheetDialog extends BaseDialog {

    public String defaultText;

    public View.OnClickListener cameraClickListener;
    public View.OnClickListener galleryClickListener;
    public View.OnClickListener albumClickListener;
    public View.OnClickListener drawClickListener;
    public View.OnClickListener memoClickListener;
    public View.OnClickListener videoClickListener;

    public ActionSheetDialog(Activity activity, String defaultText) {
        super(activity, R.layout.dialog_action_sheet);
        this.defaultText = defaultText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates dialog_action_sheet into the frame, so the sheet's views can
        // be found only after this call.
        super.onCreate(savedInstanceState);
        TextView defaultTextView = (TextView) findViewById(R.id.tv_sheet_default_text);
        // Null and empty text both hide the view, so no blank row is left above the choices.
        if (defaultText != null && defaultText.length() > 0) {
            defaultTextView.setText(defaultText);
        } else {
            defaultTextView.setVisibility(View.GONE);
        }
        setChoice(R.id.btn_sheet_camera, cameraClickListener);
        setChoice(R.id.btn_sheet_gallery, galleryClickListener);
        setChoice(R.id.btn_sheet_album, albumClickListener);
        setChoice(R.id.btn_sheet_draw, drawClickListener);
        setChoice(R.id.btn_sheet_memo, memoClickListener);
        setChoice(R.id.btn_sheet_video, videoClickListener);
    }

    public void setChoice(int buttonId, View.OnClickListener listener) {
        View button = findViewById(buttonId);
        // A choice with no listener is hidden rather than left as a dead button.
        if (listener == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(listener);
        }
    }
}
