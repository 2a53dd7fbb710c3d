/*
 * Provides a descriptive text answer of type "R", made of a title, an editable body, a schedule
 * line and a divider inflated from template_edit_area. setViewItem fills the sequence, title,
 * length limit, required flag, default text and sort number from the report sub-item, while
 * setScheduleText fills the separate schedule line. It installs no click or text listeners.
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.form.widget.FormItemView;
import app.response.ReportForm;

// 서술형

public class BrieFormEditTextArea extends FormItemView {

    // UI---------------------------------------------------
    public TextView titleView = null;
    public EditText editText = null;
    /**
     * Filled only through setScheduleText; setViewItem does not touch it.
     */
    public TextView scheduleView = null;
    public View dividerView = null;

    /**
     * Sets type "R", then inflates with attach set to true so findViewById finds the layout's
     * children; every getter and setter needs this to have run.
     */
    public final void init(Context context) {
        setType("R");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_edit_area, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        editText = (EditText) findViewById(R.id.ed_edit);
        scheduleView = (TextView) findViewById(R.id.tv_schedule_text);
        dividerView = findViewById(R.id.view_gubun);



    }

    //**********************************************************************************************
    //****************************************Methods*********************************************
    //**********************************************************************************************

    public BrieFormEditTextArea(Context context) {
        super(context);
        init(context);
    }

    public BrieFormEditTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditText getEditText() { return editText; }
    public String getText() {
        return editText.getText().toString();
    }
    public TextView getTextView() {
        return titleView;
    }
    public String getTitleText() { return titleView.getText().toString(); }

    /**
     * A non-positive length keeps the existing filters; a positive one replaces them with a single
     * LengthFilter.
     */
    public void setMaxLength(int length) {
        if (length > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(length);
            editText.setFilters(filterArray);
        }
    }

    public void setScheduleText(String text) {

        scheduleView.setText(text);

    }

    public void setText(String text) {
        editText.setText(text);
    }
    public void setTitleText(String text) {
        setTitle(text);
        titleView.setText(text);
    }

    public void setViewItem(ReportForm.ReportSub reportSub){


        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        // parseInt throws NumberFormatException when the max size is not an integer. Because the
        // filter is set before setText, a longer default text is cut to the limit.
        setMaxLength(Integer.parseInt(reportSub.getReportSubTextMaxSize()));

        setRequired(reportSub.getReportSubRequiredYn());
        setText(reportSub.getReportSubDefaultText());
        setStrSortNum(reportSub.getReportSubSortNum());
    }

}
