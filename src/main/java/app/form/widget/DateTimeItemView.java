/*
 * Lets a form field pick a date, and optionally a time, through two buttons that open picker
 * dialogs and write the chosen value back into the date and time strings. The date is kept as an
 * 8-character string and the time as 6 characters; each setter updates the string and then
 * reformats the matching button label through BrieFormUtil. setViewItem configures the field from
 * a ReportSub, choosing type O for date-only or F for date and time, and getDateTime and isValid
 * read the stored strings when the form is submitted.
 */
package app.form.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.popup.BaseDialog;
import app.response.ReportForm;

import app.core.BrieFormUtil;

public class DateTimeItemView extends FormItemView implements View.OnClickListener {
    final String    tag         = this.getClass().getSimpleName();
    public Context context     = null;

    public TextView  titleView = null;
    public Button  dateButton  = null;
    public Button  timeButton  = null;
    /**
     * These literals are overwritten in the constructor with the current date and time, so they
     * only hold between field initialisation and that call.
     */
    public String  date        = "19700101";
    public String  time        = "000000";

    public DateTimeItemView(Context context) {
        super(context);
        this.context = context;
        super.setType("F"); // default type F = Full Date Time

        date = BrieFormUtil.getCurrentDate();
        time = BrieFormUtil.getCurrentTime8();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_date_time, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        dateButton = (Button) findViewById(R.id.btn_date);
        timeButton = (Button) findViewById(R.id.btn_time);

        dateButton.setText(BrieFormUtil.formatDate(date, true));
        timeButton.setText(BrieFormUtil.formatAmPmTime(time));

        dateButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        BaseDialog dialog = null;

        // Only the two buttons produce a dialog; any other id returns before show, so dialog is
        // never null when show is reached.
        switch (v.getId()) {
            case R.id.btn_date:

                final DatePickerDialog dateDialog = new DatePickerDialog(this.context, date);

                dialog = dateDialog;
                dialog.title = context.getString(R.string.pick_date);

                dialog.setCancelButton(null, 0, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateDialog.dismiss();
                    }
                });

                dialog.setOkButton(null, 0, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateDialog.dismiss();
                        setDate(dateDialog.getSelectedDate());
                    }
                });
                break;

            case R.id.btn_time:

                final TimePickerDialog timeDialog = new TimePickerDialog(this.context, time);

                dialog = timeDialog;
                dialog.title = context.getString(R.string.pick_time);

                dialog.setCancelButton(null, 0, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeDialog.dismiss();
                    }
                });

                dialog.setOkButton(null, 0, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeDialog.dismiss();
                        // Builds a 6-character time with seconds fixed at zero; for example hour 9
                        // and minute 5 give 09, 05 and 00, so the stored time is 090500.
                        String hourMinToSave = String.format("%02d", timeDialog.timePicker.getCurrentHour());
                        String minToSave = String.format("%02d", timeDialog.timePicker.getCurrentMinute());
                        String secToSave = "00";
                        timeDialog.selectedTime = hourMinToSave + minToSave + secToSave;
                        setTime(timeDialog.selectedTime);
                    }
                });
                break;

            default:
                return;
        }

        dialog.show();
    }

    @Override
    public boolean isValid() {

        // Only fields marked required with Y are checked; the date length of 8 and the time length
        // of 6 are both tested even for the date-only type O, where time keeps whatever the
        // constructor or setDateTime stored.
        boolean returnValue = true;

        // Check if there is date and time selected for required field.
        if("Y".equals(getRequired()))
        {
            if(date == null || date.length() != 8){
                returnValue = false;
            }

            if(time == null || time.length() != 6){
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * Set the visibility of the date button and time button.
     */
    public void setButtonsVisible(boolean isDateVisible, boolean isTimeVisible){

        if (isDateVisible){
            dateButton.setVisibility(VISIBLE);
        }
        else {
            dateButton.setVisibility(GONE);
        }

        if (isTimeVisible){
            timeButton.setVisibility(VISIBLE);
        }
        else {
            timeButton.setVisibility(GONE);
        }
    }

    public Button getButtonDate() {
        return dateButton;
    }

    public Button getButtonTime() {
        return timeButton;
    }

    public String getDateTime() {

        // Type O returns only the 8-character date; every other type returns date followed by
        // time, 14 characters when both have their expected lengths.
        if ("O".equals(getType()))
            return date;

        return date + time;
    }

    @Override
    public TextView getTextView() {
        return titleView;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setDate(String value) {
        date = value;
        dateButton.setText(BrieFormUtil.formatDate(date, true));
    }

    public void setDateTime(String value) {

        // Starts from the current date and time, so any input length other than 14 or 8 leaves the
        // field showing now. A 14-character value splits at index 8 into date and time; an
        // 8-character value replaces only the date and keeps the current time.
        date = BrieFormUtil.getCurrentDate();
        time = BrieFormUtil.getCurrentTime8();

        if (value.length() == 14) {
            date = value.substring(0, 8);
            time = value.substring(8, 14);
        }

        if (value.length() == 8) {
            date = value;
        }

        dateButton.setText(BrieFormUtil.formatDate(date, true));
        timeButton.setText(BrieFormUtil.formatAmPmTime(time));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {

    }

    public void setTime(String value) {
        time = value;
        timeButton.setText(BrieFormUtil.formatAmPmTime(time));
    }

    @Override
    public void setTitleText(String title) {
        // Stores the title in the base class through setTitle as well as showing it in the label.
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setViewItem(ReportForm.ReportSub item) {
        // Sub-type 1 is date-only: type becomes O and the time button is hidden further down. A
        // default text of TODAY or empty keeps the current date set in the constructor; otherwise
        // its first 8 characters become the stored date, while the button label is formatted from
        // the whole text.
        if((item.getReportSubDateTimeType().compareTo("1") == 0)){
            super.setType("O");
            if( (item.getReportSubDefaultText().compareTo("TODAY") != 0) && !(item.getReportSubDefaultText().isEmpty())){

                String defaultDate = item.getReportSubDefaultText();

                if (defaultDate != null) {
                    dateButton.setText(BrieFormUtil.formatDate(defaultDate, true));
                    date = defaultDate.substring(0, 8);
                }
            }
        } else {
            super.setType("F");
            if( (item.getReportSubDefaultText().compareTo("TODAY") != 0) && !(item.getReportSubDefaultText().isEmpty())){

                String defaultDate = item.getReportSubDefaultText();
                // Characters 8 to 14 are taken as the time, so a non-TODAY default for a full
                // date-time field must be at least 14 characters or substring throws
                // StringIndexOutOfBoundsException.
                String defaultTime = item.getReportSubDefaultText().substring(8, 14);

                dateButton.setText(BrieFormUtil.formatDate(defaultDate, true));
                timeButton.setText(BrieFormUtil.formatAmPmTime(defaultTime));

                if (defaultDate != null) {
                    date = defaultDate.substring(0, 8);
                }

                time = defaultTime;
            }
        }

        // Steps shared by both types; setButtonsVisible passes false for the time button only when
        // the sub-type is 1.
        this.setSubSeq(item.getReportSubSeq());
        this.setTitleText(item.getReportSubTitle());
        this.setRequired(item.getReportSubRequiredYn());
        this.setButtonsVisible(true, item.getReportSubDateTimeType().compareTo("1") != 0);
        this.setStrSortNum(item.getReportSubSortNum());
    }

    public interface OnButtonClickListener {
    }
}
