package app.popup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.valmeto.echeckform.mfmc.R;

/**
 * Title, one line of text input and up to two buttons. Text given with setInputText before show()
 * is put in the field when the dialog is created.
 */
public class InputDialog extends BaseDialog {

    /**
     * Starts empty so onCreate sets null only after setInputText(null).
     */
    public String inputText = "";
    public EditText inputView;

    public InputDialog(Activity activity) {
        super(activity, R.layout.dialog_input);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputView = (EditText) findViewById(R.id.ed_dialog_input);
        inputView.setText(inputText);
    }

    public void setInputText(String text) {
        inputText = text;
        // Before onCreate only the field is stored; onCreate copies it into the view.
        if (inputView != null) {
            inputView.setText(text);
        }
    }

    /** The text in the field (the text set last, before the dialog is created). */
    public String getInputText() {
        // Once created, the view holds the user's edits, so it is read instead of inputText.
        if (inputView != null) {
            return inputView.getText().toString();
        }
        return inputText;
    }

    /** The report title/comment entered (Ed_ViewReport). */
    public String getComment() {
        return getInputText();
    }

    /** The device name entered (device enrollment). */
    public String getDeviceName() {
        return getInputText();
    }
}
