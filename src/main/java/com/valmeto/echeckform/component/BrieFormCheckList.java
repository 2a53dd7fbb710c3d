/*
 * Renders a report sub-item as a column of checkable rows and, in the "CD" image mode with
 * ordering on, lets the user rank the checked rows through a popup. setViewItem turns a
 * ReportForm.ReportSub into FormData entries, setItems builds one CheckItemView per entry in
 * checkContainer, and the same list is kept in checkItems, so row i in the container and entry i
 * in checkItems describe the same option. The preference button opens showRankPopup, whose confirm
 * handler writes ranks back into checkItems notes and into the matching rows. getItemText,
 * getItemOrder and getItemValue return "" for unchecked rows. init must run before any other
 * method, because every view field stays null until the layout is inflated.
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import common.text.StringUtils;
import app.form.widget.CheckItemView;
import app.form.widget.FormItemView;
import app.model.ContactInfo;
import app.model.FormData;
import app.model.SignatureItem;
import app.popup.PreferencePopUp;
import app.response.ReportForm;

import java.util.ArrayList;

public class BrieFormCheckList extends FormItemView {
    /**
     * Simple class name, used as the log prefix in setTitleText.
     */
    public final String tag = getClass().getSimpleName();

    // UI---------------------------------------------------
    public Context context = null;
    public TextView titleView = null;
    public LinearLayout checkContainer = null;
    public android.widget.Button preferenceButton = null;
    /**
     * Last row created by setItems; it is reassigned for each option, so afterwards it refers to
     * the final row.
     */
    public CheckItemView currentItemView;

    //First 데이터 저장
    public ArrayList<FormData> checkItems;

    //Variable---------------------------------------------
    public boolean showImage = false;
    /**
     * Set only by setViewItem: showImage turns on for type "CD", and showRank also needs the order
     * flag "Y". setItems copies both onto every row it builds.
     */
    public boolean showRank = false;

    /**
     * Returns the row's label only while it is checked, otherwise "". idx must be within
     * 0..getItemCount()-1, since getChildAt returns null outside that range.
     */
    public String getItemText(int idx) {
        String result = "";
        CheckItemView itemView = (CheckItemView) checkContainer.getChildAt(idx);
        if (itemView.isChecked() == true) {
            result = itemView.getText().toString();
        }

        return result;
    }

    // 이미지 리스트 설정
    public void setItems(ArrayList<FormData> list){
        // Clears earlier rows, so a second call replaces the list instead of appending to it.
        checkContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            currentItemView = new CheckItemView(context);
            currentItemView.setText(list.get(i).title);
            // The option sequence travels in FormData.date and is stored on the row as its
            // sub-option sequence; showRankPopup later reads it back as the key for ranking.
            currentItemView.setSubOptionSeq(list.get(i).date);
            currentItemView.setGalleryList(list.get(i).items);
            // note holds the option's value, which getItemValue returns while the row is checked.
            currentItemView.setSubOptionValue(list.get(i).note);

            if(showImage && !list.get(i).items.isEmpty()){
                // In image mode the first gallery entry's name, if there is one, is used as the
                // thumbnail URL.
                currentItemView.setImageUrl(list.get(i).items.get(0).name);
            }
            currentItemView.setShowRank(showRank);
            currentItemView.setShowImage(showImage);
            // Position i in the list, so image rows are numbered in display order.
            currentItemView.setImagePosition(i);

            // A remark of "Y" makes the row show its edit field; any other value leaves the row's
            // default.
            if(list.get(i).remark.equals("Y")){
                currentItemView.setEditVisibility(true);
            }
            // Only "Y" checks the row; null or any other state unchecks it, so every row's check
            // state is set explicitly.
            if("Y".equals(list.get(i).state)){
                currentItemView.setChecked(true);
            } else{
                currentItemView.setChecked(false);
            }
            checkContainer.addView(currentItemView);
        }
    }

    //Rank 팝업 띄우기
    public void showRankPopup(){

        //선택한 아이템 가져오기
        ArrayList<ContactInfo> items = new ArrayList<>();
        boolean isCheck = false; //체크 된 아이템이 하나라도 있는지 확인
        // Collects each checked row as a ContactInfo with its label in name and its option
        // sequence in email, keeping container order.
        for (int i = 0; i<checkContainer.getChildCount(); i++){
            if(((CheckItemView)checkContainer.getChildAt(i)).isChecked()){
                ContactInfo item = new ContactInfo();
                item.name = ((CheckItemView)checkContainer.getChildAt(i)).getText();
                item.email = ((CheckItemView)checkContainer.getChildAt(i)).getSubOptionSeq();
                items.add(item);
                isCheck = true;
            }
        }

        //무조건 하나는 선택된 아이템이 있도록 설정
        if(isCheck == true){
            // No popup appears when no row is checked; the popup receives the checked rows in
            // container order.
            PreferencePopUp popup = new PreferencePopUp(context,items);
            popup.titleText = context.getString(R.string.btn_preference_title);
            // The left button only dismisses, so nothing from the popup is written back.
            popup.setLeftButtonText(null, 0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                        }
                    }
            );
            popup.setRightButtonText(null, 0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Dismiss
                            popup.dismiss();

                            // Copies the popup adapter's list after dismissing; each entry's email
                            // still carries the option sequence, and its phone is taken as the
                            // rank text.
                            ArrayList<ContactInfo> selectedItems = new ArrayList<>();
                            selectedItems.addAll(popup.adapter.items);

                            // checkItems is filled only by setViewItem, so this handler relies on
                            // setViewItem having run; an empty list ends it early.
                            if(checkItems.size() == 0){
                                return;
                            }
                            //노트값 설정하기
                            for (int i = 0; i<checkItems.size(); i++){
                                for (int j = 0; j<selectedItems.size(); j++){
                                    // Pairs option i with popup entry j when the option's date and
                                    // the entry's email compare equal with ==. Because checkItems
                                    // and the container were filled from the same list in the same
                                    // order, index i also addresses the matching row.
                                    if(checkItems.get(i).date == selectedItems.get(j).email){
                                        // The option's note is overwritten with the rank text,
                                        // replacing the value setViewItem put there.
                                        checkItems.get(i).note = selectedItems.get(j).phone;
                                        //체크박스 업데이트
                                        updateRankTextAt(i, checkItems.get(i).note);
                                    }
                                }
                            }
                        }
                    }
            );
            popup.show();
        }
    }

    //Rank 팝업 에서 선택한 순번을 부모에 넣어주는 함수
    private void updateRankTextAt(int index ,String rankText) {
        // Only a checked row receives the rank; an unchecked row at that index keeps its old rank
        // text.
        CheckItemView itemView = (CheckItemView) checkContainer.getChildAt(index);
        if (itemView.isChecked() == true) {
            itemView.setRankText(rankText);
        }
    }


    //Rank Text 가져오는 함수
    public String getItemOrder(int idx) {
        String result = "";
        // Same pattern as getItemText: the rank text written by the popup is returned only for a
        // checked row, otherwise "".
        CheckItemView itemView = (CheckItemView) checkContainer.getChildAt(idx);
        if (itemView.isChecked() == true) {
            result = itemView.getRankText();
        }
        return result;
    }

    //SubOptionValue 값 가져오는 함수
    public String getItemValue(int idx) {
        String result = "";
        // Returns the sub-option value that setItems took from the FormData note, only while the
        // row is checked.
        CheckItemView itemView = (CheckItemView) checkContainer.getChildAt(idx);
        if (itemView.isChecked() == true) {
            result = itemView.getSubOptionValue().toString();
        }
        return result;
    }

    /**
     * Sets the type and flags first because setItems copies showImage and showRank onto each row;
     * then builds the option list, and finally keeps that list in checkItems for the rank popup.
     */
    public void setViewItem(ReportForm.ReportSub reportSub){

        int minCheck  = reportSub.getReportSubMinCheck();
        int maxCheck = reportSub.getReportSubMaxCheck();
        String type = reportSub.getReportSubType();
        setType(type);
        if(type.equals("CD")){
            showImage = true;
            if(reportSub.getReportSubOrderYn().equals("Y")){
                showRank = true;
                preferenceButton.setVisibility(VISIBLE);
            }

        }
        setMinCheck(minCheck);
        setMaxCheck(maxCheck);
        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        setRequired(reportSub.getReportSubRequiredYn());
        setStrSortNum(reportSub.getReportSubSortNum());
        setReportSubTheme(reportSub.getReportSubTheme());

        ArrayList<FormData> items = new ArrayList<FormData>();
        for(int i=0; i<reportSub.getReportSubOptions().size(); i++){
            FormData item01 = new FormData();

            // 일반 체크 리스트
            if(showImage == false){

                // Plain mode takes every option and maps its title, default check, sequence, etc
                // flag and value onto FormData title, state, date, remark and note.
                item01.title = (reportSub.getReportSubOptions().get(i).getReportSubOptionTitle());
                item01.state = (reportSub.getReportSubOptions().get(i).getReportSubDefaultCheckYn());
                item01.date = (reportSub.getReportSubOptions().get(i).getReportSubOptionSeq());
                item01.remark = (reportSub.getReportSubOptions().get(i).getReportSubOptionEtcYn());
                item01.note = (reportSub.getReportSubOptions().get(i).getReportSubOptionValue());

            }
            // 이미지 체크 리스트
            else{

                // Image mode keeps only options whose use flag is "Y", so row indexes can differ
                // from the report's option indexes. For example, options A(Y), B(N), C(Y) become
                // rows 0 and 1 for A and C.
                if(reportSub.getReportSubOptions().get(i).getReportSubOptionUseYn().equals("Y")){

                    item01.title = (reportSub.getReportSubOptions().get(i).getReportSubOptionTitle());
                    item01.state = (reportSub.getReportSubOptions().get(i).getReportSubDefaultCheckYn());
                    item01.date = (reportSub.getReportSubOptions().get(i).getReportSubOptionSeq());
                    item01.remark = (reportSub.getReportSubOptions().get(i).getReportSubOptionEtcYn());
                    item01.note = (reportSub.getReportSubOptions().get(i).getReportSubOptionValue());

                    // Each option URL becomes a SignatureItem with its sub-title in data and its
                    // URL in name; setItems uses the first name as the thumbnail.
                    for(int z=0; z<reportSub.getReportSubOptions().get(i).getReportSubOptionUrls().size(); z++){
                        SignatureItem signatureItem = new SignatureItem();
                        signatureItem.data = (reportSub.getReportSubOptions().get(i).getReportSubOptionUrls().get(z).getAnswerSubTitle());
                        signatureItem.name = (reportSub.getReportSubOptions().get(i).getReportSubOptionUrls().get(z).getAnswerSubUrl());
                        item01.items.add(signatureItem);


                    }

                }
                else{
                    continue;
                }
            }

            items.add(item01);
        }
        setItems(items);
        //First checkItems 보관하기
        checkItems = new ArrayList<>();
        // addAll copies references, so checkItems holds the same FormData objects that built the
        // rows, and the popup's rank notes land in those entries.
        checkItems.addAll(items);


    }

    /**
     * Scans the container, so the count reflects the user's current checks rather than the initial
     * state flags.
     */
    public int getCheckedCount() {
        int result = 0;
        for (int i = 0; i < checkContainer.getChildCount(); i++) {
            if (((CheckItemView) checkContainer.getChildAt(i)).isChecked() == true) {
                result++;
            }
        }
        return result;
    }

    public int getItemCount() {
        return checkContainer.getChildCount();
    }

    public TextView getTextView() {
        return titleView;
    }

    public String getTitleText() { return titleView.getText().toString(); }

    public BrieFormCheckList(Context context) {
        super(context);
        init(context);
    }
    public BrieFormCheckList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates template_check with attach set to true, so the layout's views become children of
     * this view and findViewById can locate them.
     */
    public final void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_check, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        checkContainer = (LinearLayout) findViewById(R.id.ll_check);
        preferenceButton = (android.widget.Button) findViewById(R.id.btn_preference);
        // The preference button is the only trigger for the rank popup.
        preferenceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRankPopup();
            }
        });
    }

    /**
     * A negative idx is ignored, so -1 can stand for no selection; any other index must name an
     * existing row.
     */
    public void setSelected(int idx) {
        if (idx < 0) return;
        CheckItemView itemView = (CheckItemView) checkContainer.getChildAt(idx);
        itemView.setChecked(true);
    }

    /**
     * Stores the title in the base item through setTitle, shows it in titleView, then logs it with
     * the class tag.
     */
    public void setTitleText(String text) {
        setTitle(text);
        titleView.setText(text);
        StringUtils.logWithPrefix("setTitleText : ", text, tag);
    }
}
