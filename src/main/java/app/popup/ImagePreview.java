package app.popup;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valmeto.echeckform.mfmc.R;

/**
 * One image of an order, loaded from its URL into a view that the screen adds to its image list.
 */
public class ImagePreview extends ImageView {

    public final String url;

    public ImagePreview(Activity activity, String url) {
        super(activity);
        this.url = url;
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With full width and wrap-content height, the height follows the image's aspect ratio.
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        RequestCreator request = Picasso.get().load(url);
        // The same drawable for loading and failure, so a failed image looks like one still
        // loading.
        request.placeholder(R.drawable.bg_input_template);
        request.error(R.drawable.bg_input_template);
        request.into(this, null);
    }
}
