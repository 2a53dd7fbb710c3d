/*
 * Provides a text answer for a report sub-item of type "A". init inflates template_edit, finds the
 * title and the EditText, and wires a click listener that focuses the field and asks the input
 * method to show the keyboard. setViewItem then copies the sub-item's sequence, title, length
 * limit, required flag, default text and sort number into the view. isValid demands non-empty text
 * only when the required flag is "Y".
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import common.text.StringUtils;
import util.log.Logger;
import app.form.widget.FormItemView;
import app.response.ReportForm;

public class BrieFormEditText extends FormItemView {
    /**
     * Log tag used by the click listener.
     */
    public final String tag = getClass().getSimpleName();

    // UI---------------------------------------------------
    public Context context;
    public TextView titleView = null;
    public EditText editText = null;

    /**
     * Any required value other than "Y", including null, makes the field valid whatever its text.
     */
    public boolean isValid() {
        boolean result = true;
        if ("Y".equals(getRequired())) {
            result = (editText != null && StringUtils.textLength(editText) > 0);
        }
        return result;
    }

    /**
     * Sets type "A" before inflating; the listeners are attached only after findViewById has
     * located editText.
     */
    public final void init(Context context) {
        setType("A");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_edit, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        editText = (EditText) findViewById(R.id.ed_edit);

        editText.setOnClickListener(editClickListener);
        editText.addTextChangedListener(textWatcher);
    }

    public EditText getEditText() {
        return editText;
    }
    public String getText() {
        return editText.getText().toString();
    }
    public TextView getTextView() {
        return titleView;
    }
    public String getTitleText() { return titleView.getText().toString(); }

    //**********************************************************************************************
    //****************************************Listeners*********************************************
    //**********************************************************************************************

    //--------------------------------View.OnClickListener-------------------------------------
    public OnClickListener editClickListener = new OnClickListener() {
        // Reads context, which the constructors assign after init, so it is already set by the
        // time a click arrives.
        public void onClick(View v) {

            Logger.debug(tag, "edEdit onClickListener");
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT makes this an implicit request, which the system may decline.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    //--------------------------------TextWatcher----------------------------------------------
    public TextWatcher textWatcher = new TextWatcher() {
        // All three callbacks are empty, so typing triggers nothing here.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    //**********************************************************************************************
    //****************************************Methods*********************************************
    //**********************************************************************************************

    public BrieFormEditText(Context context) {
        super(context);
        init(context);

        // Assigned after init; init itself does not read context, only the click listener does.
        this.context = context;
    }

    public BrieFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;

    }

    /**
     * A non-positive length leaves the current filters as they are; a positive one replaces the
     * whole filter array with a single LengthFilter.
     */
    public void setMaxLength(int length) {
        if (length > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(length);
            editText.setFilters(filterArray);
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }
    public void setTitleText(String text) {
        setTitle(text);
        titleView.setText(text);
    }

    /**
     * Integer.parseInt throws NumberFormatException if the max size is not a plain integer. The
     * limit is installed before setText, so a longer default text is cut to the limit by the
     * filter.
     */
    public void setViewItem(ReportForm.ReportSub reportSub){
        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        setMaxLength(Integer.parseInt(reportSub.getReportSubTextMaxSize()));
        setRequired(reportSub.getReportSubRequiredYn());
        setText(reportSub.getReportSubDefaultText());
        setStrSortNum(reportSub.getReportSubSortNum());
    }
}
