/*
 * A settings row that pairs a title, a description and a checkbox, and mirrors the checkbox state
 * in value as "Y" or "N". The constructor inflates the row layout into the view itself and listens
 * for clicks on the checkbox. setChecked and setValue update the box and value together, while a
 * click records the new state and asks the listener to start a request.
 */
package app.model;

import util.log.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeto.echeckform.activity.SettingAlarm;
import com.valmeto.echeckform.mfmc.R;

public class SettingItemView extends LinearLayout implements View.OnClickListener {
    public final String tag = getClass().getSimpleName();
    public TextView titleView;
    public TextView descriptionView;
    public CheckBox checkBox;
    /**
     * value starts at "N" to match a checkbox that starts unchecked.
     */
    public String code = "", value = "N";
    public SettingItemView.OnCheckedChangeListener listener = null;

    public SettingItemView(Context context) {
        super(context);
        LayoutInflater inflater =
                (LayoutInflater)context
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.alarm_setting_item, this, true);

        titleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        checkBox = findViewById(R.id.cb_check);
        checkBox.setOnClickListener(this);
    }

    /**
     * The listener must be a SettingAlarm and the view's tag must print as an integer, or the cast
     * or the parse throws. The parsed tag is passed along with 31 to startRequestWithArgs.
     */
    @Override
    public void onClick(View view) {
        Boolean rb = ((CheckBox) view).isChecked();
        Logger.error(tag, "onClick. Check: " + rb );
        value = rb? "Y": "N";
        ((SettingAlarm) listener).startRequestWithArgs(31,
                Integer.parseInt(getTag().toString()));
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public String getValue() {
        return value;
    }

    public void setChecked(boolean state) {
        checkBox.setChecked(state);
        value = state? "Y" : "N";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setOnCheckedChangeListener(
            SettingItemView.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Any value other than "Y" unchecks the box but is still stored exactly as given.
     */
    public void setValue(String value) {
        this.value = value;
        checkBox.setChecked("Y".equals(value));
    }

    /**
     * Declares no methods; onClick uses the listener only through its cast.
     */
    public interface OnCheckedChangeListener {
    }
}
