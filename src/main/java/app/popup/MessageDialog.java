package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

/**
 * Title, message and up to two buttons. The message is set before show() under any of the names
 * the callers use (message, messageText, content, contentText); the first one set is shown.
 */
public class MessageDialog extends BaseDialog {

    public String message;
    public String messageText;
    public String content;
    public String contentText;

    public TextView messageView;

    public MessageDialog(Context context) {
        super(context, R.layout.dialog_message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        // The first non-null in this order wins, so message hides the other three even when they
        // are also set.
        String shownMessage = message != null ? message
                : messageText != null ? messageText
                : content != null ? content
                : contentText;
        if (shownMessage != null) {
            messageView.setText(shownMessage);
        } else {
            // With no message the view is hidden, leaving only the title and buttons.
            messageView.setVisibility(View.GONE);
        }
    }

    /** A single button: the right one. */
    public void setButton(String label, int iconRes, View.OnClickListener listener) {
        // The left button stays hidden unless it is set as well.
        setPositiveButton(label, iconRes, listener);
    }
}
