/*
 * Builds one checkbox option row by inflating its template and wiring the checkbox, label and
 * image button to click listeners that are each handed this row. Callers fill the row through
 * setters for text, rank, sub-option value and gallery data, and read the same values back through
 * the getters when the form is collected. The image button shows a remote picture loaded by
 * Picasso, and tapping it opens a gallery of the list stored by setGalleryList.
 */
package app.form.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.model.SignatureItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import util.log.Logger;

/**
 * This class contains the display of an individual checkbox option.
 */
public class CheckItemView extends LinearLayout {

    public CheckBox            checkBox  = null;
    public ImageButton         imageButton  = null;
    public TextView            textView  = null;

    public EditText            editText = null;
    public TextView            rankView = null;
    public TextView            subOptionView = null;

    /**
     * Null until setGalleryList runs, so getGalleryList returns null for rows that never had a
     * gallery assigned.
     */
    public ArrayList<SignatureItem> galleryList;
    /**
     * Nothing in this class reads it; it is only kept for callers through getImagePosition.
     */
    public int                 imagePosition = 0;

    public final String        tag       = this.getClass().getSimpleName();
    public String subOptionSeq = "";

    /**
     * Assigned at the end of the constructor; the gallery listener reads it only at click time,
     * after construction, to start the gallery activity.
     */
    public Context             context    = null;

    public CheckItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_check_item, this, true);

        checkBox = (CheckBox) findViewById(R.id.cb_item);
        textView = (TextView) findViewById(R.id.tv_item);
        imageButton = (ImageButton) findViewById(R.id.ib_item_check);
        editText = (EditText) findViewById(R.id.ed_check_image);
        rankView = (TextView) findViewById(R.id.tv_rank);
        subOptionView = (TextView) findViewById(R.id.tv_subOptionValue_check);

        // The listeners are handed this whole row; the gallery one, for example, reads its
        // context, label and gallery list when clicked.
        checkBox.setOnClickListener(new CheckBoxClickListener(this));

        textView.setOnClickListener(new TextClickListener(this));
        imageButton.setOnClickListener(new RadioGalleryClickListener(this));

        this.context = context;
    }

    public void setImageUrl(String fullImageUrl) {
        Logger.debug(tag, "fullImageUrl : " + fullImageUrl);

        // Picasso loads asynchronously: the placeholder shows while the request runs, the error
        // drawable replaces it on failure, and noFade makes the loaded image appear without a
        // fade-in; the null callback means there is no completion hook.
        RequestCreator imageRequest = Picasso.get().load(fullImageUrl);
        imageRequest.placeholder(R.drawable.img_default);
        imageRequest.error(R.drawable.img_error);
        imageRequest.noFade();
        imageRequest.into(imageButton, null);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public ArrayList<SignatureItem> getGalleryList() {
        return galleryList;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public String getRankText() {
        return rankView.getText().toString();
    }

    public String getSubOptionSeq() {
        return subOptionSeq;
    }

    public String getSubOptionValue() {
        return subOptionView.getText().toString();
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Set the state of the checkbox.
     *
     * @param value
     *            true means checked, false means not checked
     */
    public void setChecked(boolean value) {
        checkBox.setChecked(value);
    }

    // Only ever makes the edit field visible; false leaves it unchanged
    public void setEditVisibility(boolean value){
        if(value){
            editText.setVisibility(View.VISIBLE);
        }
    }

    public void setGalleryList(ArrayList<SignatureItem> galleryList){
        // Copies into a fresh list so later changes to the caller's list do not affect this row; a
        // null argument makes addAll throw NullPointerException.
        this.galleryList = new ArrayList<>();
        this.galleryList.addAll(galleryList);
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setRankText(String value) {
        // The text is only stored while the label is visible, so setShowRank(true) must run before
        // this or the value is dropped.
        if (rankView.getVisibility() == View.VISIBLE)
            rankView.setText(value);
    }

    public void setShowImage(boolean value){
        // Like setEditVisibility, false leaves the image button's current visibility unchanged
        // rather than hiding it.
        if(value){
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    // Toggle visibility of the rank label
    public void setShowRank(boolean value){
        if(value){
            rankView.setVisibility(View.VISIBLE);
        } else{
            rankView.setVisibility(View.GONE);
        }
    }

    public void setSubOptionSeq(String value) {
        subOptionSeq = value;
    }

    public void setSubOptionValue(String value) {
        subOptionView.setText(value);
    }

    public void setText(String value) {
        textView.setText(value);
    }
}
