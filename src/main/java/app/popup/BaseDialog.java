package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

/**
 * Base of the app's dialogs: a frame (dialog_base) with a title row, the subclass's own layout in
 * the middle and up to two buttons below. Callers set the title and the buttons before show();
 * onCreate puts them on the views. A button is shown only when a listener was set for it, and a
 * click only calls that listener (the listener dismisses the dialog when it wants to).
 */
public class BaseDialog extends Dialog {

    /**
     * Inflated into fl_dialog_content; 0 leaves that area empty.
     */
    public int layoutResId;

    /** Title text; callers use either name. */
    public String title;
    public String titleText;

    /** Left (negative, cancel) and right (positive, confirm) buttons. A null label takes the default. */
    public String leftButtonLabel;
    public String rightButtonLabel;
    public View.OnClickListener leftButtonListener;
    public View.OnClickListener rightButtonListener;

    public TextView titleView;
    public Button leftButton;
    public Button rightButton;

    /** Header parts of the title row that NameSearchPopup switches between. */
    public View editHeader;
    public View searchHeader;
    public View toggleToEditButton;
    public View toggleToSearchButton;

    public BaseDialog(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);

        ViewGroup content = (ViewGroup) findViewById(R.id.fl_dialog_content);
        if (layoutResId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutResId, content, true);
        }

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        // title wins when both are set.
        String shownTitle = title != null ? title : titleText;
        if (shownTitle != null) {
            titleView.setText(shownTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // These stay null until onCreate, so setSearchMode must not run before the dialog is
        // created.
        editHeader = findViewById(R.id.ll_dialog_edit_header);
        searchHeader = findViewById(R.id.ll_dialog_search_header);
        toggleToEditButton = findViewById(R.id.btn_dialog_to_edit);
        toggleToSearchButton = findViewById(R.id.btn_dialog_to_search);

        leftButton = (Button) findViewById(R.id.btn_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_dialog_right);
        // Default labels: cancel on the left, confirm on the right.
        setupButton(leftButton, leftButtonLabel, R.string.cancel, leftButtonListener);
        setupButton(rightButton, rightButtonLabel, R.string.confirm, rightButtonListener);
    }

    /**
     * No listener hides the button whatever its label; a null label falls back to defaultLabelRes.
     */
    public void setupButton(Button button, String label, int defaultLabelRes, View.OnClickListener listener) {
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(label != null ? label : getContext().getString(defaultLabelRes));
        button.setOnClickListener(listener);
        // Made visible here whatever visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one header of the title row: true shows editHeader (edit mode, with the button that
     * goes to search), false shows searchHeader (search mode, with the button that goes to edit).
     */
    public void setSearchMode(boolean searchMode) {
        editHeader.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        searchHeader.setVisibility(searchMode ? View.GONE : View.VISIBLE);
    }

    // Right button. The int is an icon resource that no caller sets (always 0).
    public void setPositiveButton(String label, int iconRes, View.OnClickListener listener) {
        rightButtonLabel = label;
        rightButtonListener = listener;
    }

    /**
     * The other right-button setters only forward here, so they share that rule; the left-button
     * setters work the same way.
     */
    public void setRightButton(String label, int iconRes, View.OnClickListener listener) {
        setPositiveButton(label, iconRes, listener);
    }

    public void setConfirmButton(String label, int iconRes, View.OnClickListener listener) {
        setPositiveButton(label, iconRes, listener);
    }

    public void setOkButton(String label, int iconRes, View.OnClickListener listener) {
        setPositiveButton(label, iconRes, listener);
    }

    public void setRightButtonText(String label, int iconRes, View.OnClickListener listener) {
        setPositiveButton(label, iconRes, listener);
    }

    // Left button.
    public void setNegativeButton(String label, int iconRes, View.OnClickListener listener) {
        leftButtonLabel = label;
        leftButtonListener = listener;
    }

    public void setLeftButton(String label, int iconRes, View.OnClickListener listener) {
        setNegativeButton(label, iconRes, listener);
    }

    public void setCancelButton(String label, int iconRes, View.OnClickListener listener) {
        setNegativeButton(label, iconRes, listener);
    }

    public void setLeftButtonText(String label, int iconRes, View.OnClickListener listener) {
        setNegativeButton(label, iconRes, listener);
    }
}
