/*
 * Gives single selection across RadioItemView rows, which are separate layouts rather than buttons
 * of one RadioGroup. When a row becomes checked, every row in the owning list's radioGroup is
 * unchecked and this row is checked again. The item's checkedChangedListener must be that
 * BrieFormRadioList, and every child of its group must be a RadioItemView, for the casts to hold.
 */
package app.form.widget;

import android.widget.CompoundButton;

import com.valmeto.echeckform.component.BrieFormRadioList;

public class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final RadioItemView radioItem;

    public RadioCheckedListener(RadioItemView radioItem) {
        this.radioItem = radioItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {

        // keep only this item checked within its list
        if (value)
        {
            // Only checking reaches this block. Unchecks made by the loop call back with false and
            // are ignored.
            BrieFormRadioList brieFormRadioList = (BrieFormRadioList) radioItem.checkedChangedListener;
            for(int i=0;i<brieFormRadioList.radioGroup.getChildCount(); i++)
            {
                RadioItemView radioItem = (RadioItemView)brieFormRadioList.radioGroup.getChildAt(i);
                radioItem.setChecked(false);
            }
            // The loop variable shadowed the field, so radioItem here is again this listener's own
            // row.
            radioItem.setChecked(true);
        }
    }

}
