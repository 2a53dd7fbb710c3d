/*
 * Click handler for a CheckItemView's checkbox that writes its checked state to the debug log
 * under the item's tag.
 */
package app.form.widget;

import android.view.View;

import util.log.Logger;

/**
 * The checkbox toggles itself; the click is only logged.
 */
public class CheckBoxClickListener implements View.OnClickListener {

    public final CheckItemView item;

    public CheckBoxClickListener(CheckItemView checkItemView) {
        item = checkItemView;
    }

    @Override
    public void onClick(View view) {
        // isChecked already shows the new state, since the checkbox toggles before its click
        // listener runs.
        Logger.debug(item.tag, "checkbox click : " + "check value : " + item.checkBox.isChecked());
    }
}
