/*
 * One selectable row in a radio list: a radio button, a label, an optional image button and a
 * sub-option text, inflated from template_radio_item. The constructor wires RadioCheckedListener
 * to the button, a label tap that checks the button, and an image tap that opens the gallery with
 * galleryList. checkedChangedListener must point at the owning list before the row is checked,
 * since RadioCheckedListener casts it.
 */
package app.form.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.model.SignatureItem;

import java.util.ArrayList;
import util.log.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RadioItemView extends LinearLayout
{
    public final String tag = getClass().getSimpleName();
    public ImageButton imageButton;
    public TextView labelView;
    public RadioButton radioButton;
    public TextView subOptionView;
    /**
     * Null until setGalleryList is called. ImageGalleryClickListener passes it to the gallery
     * screen as is.
     */
    public ArrayList<SignatureItem> galleryList;
    public int imagePosition = 0;
    // 팝업 컨트롤을 위한 변수
    public OnCheckedChangedListener checkedChangedListener = null;

    public RadioItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_radio_item, this, true);

        radioButton = (RadioButton) findViewById(R.id.rb_item);
        labelView = (TextView) findViewById(R.id.tv_item);
        imageButton = (ImageButton) findViewById(R.id.ib_item_radio);
        subOptionView = (TextView) findViewById(R.id.tv_subOptionValue);
        radioButton.setOnCheckedChangeListener(new RadioCheckedListener(this));
        labelView.setOnClickListener(new RadioLabelClickListener(this));
        imageButton.setOnClickListener(new ImageGalleryClickListener(this));
    }

    /**
     * Loads the image into the image button with placeholder and error drawables and no fade-in.
     */
    public void setImageUrl(String fullImageUrl) {
        Logger.debug(tag, "fullImageUrl : " + fullImageUrl);
        RequestCreator ir = Picasso.get().load(fullImageUrl);
        ir.placeholder(R.drawable.img_default);
        ir.error(R.drawable.img_error);
        ir.noFade();
        ir.into(imageButton, null);
    }

    public ArrayList<SignatureItem> getGalleryList() {
        return galleryList;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public String getSubOptionValue() { return subOptionView.getText().toString(); }

    public String getText() {
        return labelView.getText().toString();
    }

    public void setChecked(boolean value) {
        radioButton.setChecked(value);
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list are not seen here.
     * The argument must not be null, because addAll would throw.
     */
    public void setGalleryList(ArrayList<SignatureItem> galleryList) {
        this.galleryList = new ArrayList<>();
        this.galleryList.addAll(galleryList);
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener pListener) { this.checkedChangedListener = pListener; }

    /**
     * Only shows the button; passing false leaves its visibility unchanged.
     */
    public void setShowImage(boolean isShow) {
        if (isShow) {
            imageButton.setVisibility(VISIBLE);
        }
    }

    public void setSubOptionValue(String value) { subOptionView.setText(value); }

    public void setText(String labelText) {
        labelView.setText(labelText);
    }

    /**
     * Has no methods and only marks the type of checkedChangedListener.
     */
    public interface OnCheckedChangedListener {}
}
