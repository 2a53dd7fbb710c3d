/*
 * Builds a one-line editable row from the template_edit layout and copies every edit into the
 * attached ItemInfo. The screen then reads itemInfo.value rather than the EditText. itemInfo is a
 * public field the screen assigns; while it is null, typed text stays only in the field.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.model.ItemInfo;

/**
 * Free-text row of the older report screen ("Z" items). What is typed is kept in the item's
 * value, which the screen sends.
 */
public class ExtraTextField extends FormItemView {
    public TextView titleView;
    public EditText editText;
    public ItemInfo itemInfo;

    public ExtraTextField(Activity activity) {
        super(activity);
        setType("Z");
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_edit, this, true);
        titleView = (TextView) findViewById(R.id.tv_text);
        editText = (EditText) findViewById(R.id.ed_edit);
        // Only afterTextChanged does work. It copies the whole text each time, so value always
        // equals the field's full contents, and an emptied field stores "" rather than null.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (itemInfo != null) {
                    itemInfo.value = s.toString();
                }
            }
        });
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    /** A length of 0 or less keeps the field unlimited. */
    public void setMaxLength(int length) {
        // setFilters replaces every earlier filter, so setMaxLength(20) followed by
        // setMaxLength(10) limits the field to 10. A later setMaxLength(0) changes nothing, so a
        // limit set earlier stays.
        if (length > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    @Override
    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void setTitleText(String text) {
        // setTitle stores the text in the base class for getTitle; the TextView only displays it.
        setTitle(text);
        titleView.setText(text);
    }
}
