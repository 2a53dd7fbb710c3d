/*
 * Opens the ImageGallery activity for a check row, passing its gallery list and label text as
 * extras; the row's context must be an Activity, or the cast fails with ClassCastException.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valmeto.echeckform.activity.ImageGallery;
import util.log.Logger;

public class RadioGalleryClickListener implements View.OnClickListener {
    public final CheckItemView item;
    public RadioGalleryClickListener(CheckItemView checkItemView) {
        item = checkItemView;
    }

    @Override
    public void onClick(View view) {
        Logger.debug(item.tag, "text click : " + "check value : " + item.textView.getText());

        Intent intent = new Intent(item.context, ImageGallery.class);
        intent.putExtra("imageGalleryList", item.getGalleryList());
        intent.putExtra("imageItemTitle", item.textView.getText());

        ((Activity)item.context).startActivity(intent);
    }
}
