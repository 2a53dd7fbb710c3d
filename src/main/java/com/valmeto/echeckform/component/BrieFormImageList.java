/*
 * Manages a growable list of image rows for a report sub-item of type "D"; each row is an
 * ImageItemView in imageContainer. Rows come from the Add button, setImagePath or setItemCount, or
 * arrive as fixed template rows from setFixedImages. imageLimit caps the Add path: the button is
 * hidden once the count reaches the limit, and updateLayout shows it again when rows drop below
 * it. refreshItems prunes rows that have neither an image path nor a fixed file index, and
 * isValid, when the required flag is "Y", needs at least one row with a path or an existing image.
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.form.widget.FormItemView;
import app.form.widget.ImageItemView;
import app.response.ReportForm;

// 이미지

public class BrieFormImageList extends FormItemView implements ImageItemView.OnImageClickListener, View.OnClickListener {
    public Context context = null;
    public final String tag = getClass().getSimpleName();

    // UI---------------------------------------------------
    public TextView titleView;
    public android.widget.Button addButton;
    public LinearLayout imageContainer;

    // Listener---------------------------------------------
    public OnItemClickListener itemClickListener = null;

    //variable----------------------------------------------
    public int imageLimit = Integer.MAX_VALUE;
    /**
     * Passed to rows only when addImageItem or setFixedImages creates them; changing it later does
     * not update existing rows.
     */
    public Boolean useDescription = true;
    /**
     * Number of template rows placed by the last setFixedImages call.
     */
    public int fixedImageCount = 0;
    /**
     * Given to every row from addImageItem; with its default empty value, refreshItems treats such
     * rows as non-fixed.
     */
    public String fixedFileIdx = "";

    //**********************************************************************************************
    //****************************************Listeners*********************************************
    //**********************************************************************************************

    public interface OnItemClickListener {
        void onItemClick(BrieFormImageList imageList, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    //**********************************************************************************************
    //****************************************View.OnClickListener**********************************
    //**********************************************************************************************
    public void onClick(View v) {

        //********** Add 버튼 클릭 **********//
        if (v.getId() == R.id.btn_add) {

            //********** 최대 Image 개수에 다다름. Add 버튼 비활성화 처리 필요 **********//
            if (imageContainer.getChildCount() >= imageLimit) {
                // At the limit a tap adds nothing and disables the button.
                addButton.setEnabled(false);
            }

            //********** 아직 최대 Image 개수에 다다르지 않았으므로 계속 버튼 활성화되어 있어야 함 **********//
            else {
                addButton.setEnabled(true);
                // Below the limit the button stays enabled and one row is appended; addImageItem
                // then hides the button if that row reaches the limit. For example, with limit 2
                // and one row, this tap adds the second row and the button disappears.
                addImageItem();
            }
        }
    }

    public boolean isValid() {
        boolean result = true;
        if ("Y".equals(getRequired())) {
            result = false;
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                ImageItemView itemView = (ImageItemView) imageContainer.getChildAt(i);
                // A row counts when it has a non-empty path or reports that its image exists; the
                // first such row ends the scan.
                if((itemView.getImagePath() != null && itemView.getImagePath().length() > 0) || itemView.getImageExist()){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * idx must be below getItemCount(); the path may be null for a row with no chosen image, as
     * isValid and refreshItems allow.
     */
    public String getImagePath(int idx) {
        String result = "";
        ImageItemView itemView = (ImageItemView) imageContainer.getChildAt(idx);
        result = itemView.getImagePath();
        return result;
    }

    public String getItemText(int idx) {
        String result = "";
        ImageItemView itemView = (ImageItemView) imageContainer.getChildAt(idx);
        result = itemView.getText();
        return result;
    }

    public int getFixedImageCount(){
        return this.fixedImageCount;
    }

    public int getItemCount() {
        return imageContainer.getChildCount();
    }

    public TextView getTextView() {
        return titleView;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public Boolean getUseDescription(){
        return useDescription;
    }
    public String getItemUploadKey(int idx) {
        String result = "";
        ImageItemView itemView = (ImageItemView) imageContainer.getChildAt(idx);
        result = itemView.getUploadKey();
        return result;
    }


    /**
     * Sets type "D", inflates template_image_list with attach set to true, and routes Add taps to
     * onClick through this.
     */
    public final void init(Context context) {
        this.context = context;

        setType("D");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_image_list, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        addButton = (android.widget.Button) findViewById(R.id.btn_add);
        imageContainer = (LinearLayout) findViewById(R.id.ll_images);

        addButton.setOnClickListener(this);
    }

    public BrieFormImageList(Context context) {
        super(context);
        init(context);
    }

    public BrieFormImageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void refreshItems() {
        Logger.debug(tag, "rearrangeItem");

        // Walks from the last row down, so removing a row does not shift the indexes still to be
        // visited.
        for (int i = imageContainer.getChildCount() - 1; i >= 0; i--) {
            String path = ((ImageItemView) imageContainer.getChildAt(i)).getImagePath();
            String idx = ((ImageItemView) imageContainer.getChildAt(i)).getFixedFileIdx();
            // Drops rows with no path unless they carry a fixed file index, so template rows from
            // setFixedImages survive even when empty. Remaining rows keep the index they were
            // given at creation.
            if ((path == null || path.length() == 0) && idx.isEmpty()) {
                imageContainer.removeViewAt(i);
            }
        }
    }

    /**
     * Adds at most one row, so idx may equal the current count but not exceed it.
     */
    public void setImagePath(int idx, String path) {
        if (idx >= imageContainer.getChildCount()) {
            addImageItem();
        }
        ((ImageItemView) imageContainer.getChildAt(idx)).setImagePath(path);
    }

    public void setFixedImages(ReportForm.ReportSub reportSub){

        //***** 고정이니까 기존에 있는 데이터를 지우고 입력받음 *****//
        imageContainer.removeAllViews();
        // Replaces all rows with one per template upload and records how many were placed.
        this.fixedImageCount = reportSub.getTemplateDetailUpload().size();

        for (int i = 0; i < reportSub.getTemplateDetailUpload().size(); i++) {

            ImageItemView itemView = new ImageItemView(context);

            // The index equals the child count before adding, which is i here because the
            // container was just cleared.
            itemView.setIndex(imageContainer.getChildCount());
            itemView.setOnImageClickListener(this);
            itemView.setUseDescription(useDescription);
            itemView.setImageUrl(reportSub.getTemplateDetailUpload().get(i).getFileUploadPath());
            //템플릿 제목 텍스트 표출
            itemView.setFixedText(reportSub.getTemplateDetailUpload().get(i).getFileUploadValue());
            //템플릿 고유. 파일 인덱스번호 전달
            itemView.setFixedFileIdx(reportSub.getTemplateDetailUpload().get(i).getFileUploadIdx());

            imageContainer.addView(itemView);
        }

        //********** 이미지 아이템이 최대까지 채워졌으면 Add 버튼 없애기 **********//
        if (imageContainer.getChildCount() >= imageLimit) {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a row was removed: shows the Add button again while the list is below its limit.
     */
    public void updateLayout() {
        if (imageContainer.getChildCount() < imageLimit) {
            addButton.setVisibility(View.VISIBLE);
        }
        requestLayout();
    }

    /**
     * Only stores the value; the Add button's visibility changes on the next add, removal or
     * fixed-image load.
     */
    public void setImageLimit(int limit){
        imageLimit = limit;
    }

    /**
     * Appends count rows numbered from 0 within this call; unlike addImageItem it leaves
     * description use and fixed index at the row defaults and does not touch the Add button.
     */
    public void setItemCount(int count) {
        for (int i = 0; i < count; i++) {
            ImageItemView itemView = new ImageItemView(context);

            itemView.setIndex(i);
            itemView.setOnImageClickListener(this);
            imageContainer.addView(itemView);
        }
    }

    public void setTitleText(String text) {
        setTitle(text);
        titleView.setText(text);
    }

    public void setUseDescription (Boolean use){
        useDescription = use;
    }

    /**
     * parseInt throws NumberFormatException when the image limit is not an integer. No rows are
     * created here; fixed images come from setFixedImages.
     */
    public void setViewItem(ReportForm.ReportSub reportSub){
        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        setImageLimit(Integer.parseInt(reportSub.getReportSubImageLimit()));

        setRequired(reportSub.getReportSubRequiredYn());


        setStrSortNum(reportSub.getReportSubSortNum());
        setReportSubTheme(reportSub.getReportSubTheme());
        setReportDefaultText(reportSub.getReportSubDefaultText());

    }


    public void addImageItem(){
        //********** 새 Image Item 추가 **********//
        {
            ImageItemView itemView = new ImageItemView(context);

            // The new row's index is the count before it is added, so appended rows are numbered
            // 0, 1, 2 and so on.
            itemView.setIndex(imageContainer.getChildCount());
            itemView.setOnImageClickListener(this);
            itemView.setUseDescription(useDescription);
            itemView.setFixedFileIdx(fixedFileIdx);

            imageContainer.addView(itemView);
        }

        //********** 이미지 아이템이 최대까지 채워졌으면 Add 버튼 없애기 **********//
        if (imageContainer.getChildCount() >= imageLimit) {
            addButton.setVisibility(View.GONE);
        }

    }
}
