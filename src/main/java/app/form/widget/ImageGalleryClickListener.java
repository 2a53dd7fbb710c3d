/*
 * Opens the ImageGallery screen when a radio item's image button is tapped. The item's gallery
 * list and label text travel as the intent extras "imageGalleryList" and "imageItemTitle".
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valmeto.echeckform.activity.ImageGallery;
import util.log.Logger;

public class ImageGalleryClickListener implements View.OnClickListener {

    public final RadioItemView radioItem;

    public ImageGalleryClickListener(RadioItemView radioItem) {
        this.radioItem = radioItem;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(radioItem.tag, "text click : check value : "+radioItem.labelView.getText());
        // The view's context is cast to Activity to start the screen, so the button must sit in an
        // Activity-backed view.
        Intent intent = new Intent(v.getContext(), ImageGallery.class);
        intent.putExtra("imageGalleryList", radioItem.getGalleryList());
        intent.putExtra("imageItemTitle", radioItem.labelView.getText());
        ((Activity)v.getContext()).startActivity(intent);
    }
}
