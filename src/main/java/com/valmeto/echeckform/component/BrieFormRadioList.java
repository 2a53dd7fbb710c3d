/*
 * Shows a report sub-item as a single-choice list: each option becomes a RadioItemView inside
 * radioGroup, and the choice is reported as the row index in string form. setViewItem sets the
 * type and metadata, drops options with neither URLs nor a title, and records which kept option is
 * the default. It then appends the rows through addItems and checks the default through
 * setSelected. Type "ID" switches rows to image mode, and isValid requires a checked row only when
 * the required flag is "Y".
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.form.widget.FormItemView;
import app.form.widget.RadioItemView;
import app.model.FormData;
import app.model.SignatureItem;
import app.response.ReportForm;

import java.util.ArrayList;

// 단답형

public class BrieFormRadioList extends FormItemView implements RadioItemView.OnCheckedChangedListener {
    public final String tag = getClass().getSimpleName();

    // UI---------------------------------------------------
    public Context context = null;
    public TextView titleView = null;
    public RadioGroup radioGroup = null;



    /**
     * Required values other than "Y", including null, always pass; otherwise one checked radio
     * button is enough.
     */
    public boolean isValid() {
        boolean result = true;
        if ("Y".equals(getRequired())) {
            result = false;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioItemView itemView = (RadioItemView) radioGroup.getChildAt(i);
                if (itemView.radioButton.isChecked()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Appends rows after any existing ones. In image mode the name of an item's first gallery
     * entry, if it has one, becomes the thumbnail URL.
     */
    public void addItems(ArrayList<FormData> items , boolean isIdItem) {
        for (int i = 0; i < items.size(); i++) {
            RadioItemView itemView = new RadioItemView(context);
            itemView.setText(items.get(i).title);
            // Each row reports its check changes to this view as its OnCheckedChangedListener.
            itemView.setOnCheckedChangedListener(this);
            itemView.setSubOptionValue(items.get(i).note);
            itemView.setGalleryList(items.get(i).items);
            // isIdItem both turns on image display and decides whether a thumbnail URL is set.
            itemView.setShowImage(isIdItem);

            if(isIdItem && !items.get(i).items.isEmpty()){
                itemView.setImageUrl(items.get(i).items.get(0).name);
            }

            radioGroup.addView(itemView);
        }
    }

    /**
     * Returns the index of the first checked row as a string, such as "2", or "" when none is
     * checked; getSelectedText and setSelected(String) parse it back.
     */
    public String getSelected() {
        String result = "";
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioItemView itemView = (RadioItemView) radioGroup.getChildAt(i);
            if (itemView.radioButton.isChecked()) {
                result = String.valueOf(i);
                break;
            }
        }
        return result;
    }

    public void setViewItem(ReportForm.ReportSub reportSub){
        String type = reportSub.getReportSubType();
        setType(type);
        // compareTo throws on a null type, so the sub-item must carry one; only exactly "ID"
        // enables image rows.
        boolean isIdType = "ID".compareTo(type) == 0;


        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        setRequired(reportSub.getReportSubRequiredYn());
        setStrSortNum(reportSub.getReportSubSortNum());


        ArrayList<FormData> items = new ArrayList<FormData>();
        // -1 means no default, which setSelected ignores.
        int initSelectIndex = -1;
        for (int i = 0; i < reportSub.getReportSubOptions().size(); i++) {
            FormData item01 = new FormData();
            // An option is kept when it has at least one URL or a non-empty title, and skipped
            // options move later rows up. For example, options [A, empty, C] give rows 0 and 1.
            if (!reportSub.getReportSubOptions().get(i).getReportSubOptionUrls().isEmpty() || !reportSub.getReportSubOptions().get(i).getReportSubOptionTitle().isEmpty()){
                item01.title = (reportSub.getReportSubOptions().get(i).getReportSubOptionTitle());
                item01.remark = (reportSub.getReportSubOptions().get(i).getReportSubOptionEtcYn());

                // When several options are marked default, the last one wins because each
                // overwrites initSelectIndex.
                if("Y".equals(reportSub.getReportSubOptions().get(i).getReportSubDefaultCheckYn())){
                    // index of the radio item this option becomes
                    initSelectIndex = items.size();
                }
                //여기 main input value 값이 들어감
                item01.note = (reportSub.getReportSubOptions().get(i).getReportSubOptionValue());
                // Each URL becomes a SignatureItem with its sub-title in data and its URL in name;
                // addItems uses the first name as the thumbnail.
                for (int z = 0; z < reportSub.getReportSubOptions().get(i).getReportSubOptionUrls().size(); z++) {
                    SignatureItem signatureItem = new SignatureItem();
                    signatureItem.data = (reportSub.getReportSubOptions().get(i).getReportSubOptionUrls().get(z).getAnswerSubTitle());
                    signatureItem.name = (reportSub.getReportSubOptions().get(i).getReportSubOptionUrls().get(z).getAnswerSubUrl());
                    item01.items.add(signatureItem);
                }


                items.add(item01);
            }
            else{
                continue;
            }
        }
        // Rows are appended rather than replaced, so setViewItem expects an empty group; the
        // default is checked only after the rows exist.
        addItems(items , isIdType );
        setSelected(initSelectIndex);

    }

    public int getItemCount() {
        return radioGroup.getChildCount();
    }


    public TextView getTextView() {
        return titleView;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    /**
     * Turns the index string from getSelected back into a row and returns its label; with nothing
     * checked it returns "".
     */
    public String getSelectedText() {
        String result = "";
        if (getSelected() != null && getSelected().length() > 0) {
            int idx = Integer.parseInt(getSelected());
            RadioItemView itemView = (RadioItemView) radioGroup.getChildAt(idx);
            result = itemView.getText().toString();
        }
        return result;
    }
    /**
     * Same lookup as getSelectedText, but returns the row's sub-option value, which addItems took
     * from the FormData note.
     */
    public String getSelectedSubOptionValue(){
        String result = "";
        if (getSelected() != null && getSelected().length() > 0) {
            int idx = Integer.parseInt(getSelected());
            RadioItemView itemView = (RadioItemView) radioGroup.getChildAt(idx);
            result = itemView.getSubOptionValue().toString();
        }
        return result;
    }

    public BrieFormRadioList(Context context) {
        super(context);
        init(context);
    }
    public BrieFormRadioList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates template_radio with attach set to true so findViewById can locate the title and the
     * radio group.
     */
    public final void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_radio, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        radioGroup = (RadioGroup) findViewById(R.id.rg_radio);

    }

    /**
     * A negative index is ignored; any other must name an existing row.
     */
    public void setSelected(int idx) {
        if (idx < 0) return;
        RadioItemView itemView = (RadioItemView) radioGroup.getChildAt(idx);
        itemView.setChecked(true);
    }

    /**
     * Accepts the string form produced by getSelected; null or "" does nothing, and non-numeric
     * text throws NumberFormatException.
     */
    public void setSelected(String idx) {
        if (idx == null || idx.length() == 0) return;
        int num =  Integer.parseInt(idx);
        RadioItemView itemView = (RadioItemView) radioGroup.getChildAt(num);
        itemView.setChecked(true);

    }


    /**
     * Stores the title in the base item through setTitle and shows it in titleView.
     */
    public void setTitleText(String text) {
        setTitle(text);
        titleView.setText(text);
    }
}
