/*
 * Tapping a radio item's label checks its radio button, which runs RadioCheckedListener to uncheck
 * the other rows.
 */
package app.form.widget;

import android.view.View;

public class RadioLabelClickListener implements View.OnClickListener {

    public final RadioItemView radioItem;

    public RadioLabelClickListener(RadioItemView radioItem) {
        this.radioItem = radioItem;
    }

    @Override
    public void onClick(View v) {
        radioItem.radioButton.setChecked(true);
    }
}
