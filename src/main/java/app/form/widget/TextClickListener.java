package app.form.widget;

import android.view.View;

import util.log.Logger;

/**
 * Tapping the label toggles the item's checkbox, as tapping the checkbox itself does.
 */
public class TextClickListener implements View.OnClickListener {

    public final CheckItemView item;

    public TextClickListener(CheckItemView checkItemView) {
        item = checkItemView;
    }

    @Override
    public void onClick(View view) {
        // Logs the label text only; the checked state is not logged.
        Logger.debug(item.tag, "text click : " + "check value : " + item.textView.getText());

        // Inverts the current state, so two taps bring the box back to where it was.
        item.setChecked(!item.isChecked());
    }
}
