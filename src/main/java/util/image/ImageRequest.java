package util.image;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * One image load of ImageLoader, run by Picasso: placeholder and error images, fitToView to
 * scale the image to the view's size, then into(view, callback).
 */
public class ImageRequest {
    public final String url;
    public boolean fitToView = false;
    public int placeholderResId = 0;
    public int errorResId = 0;

    public ImageRequest(String url) {
        this.url = url;
    }

    public void placeholder(int resId) {
        placeholderResId = resId;
    }

    public void error(int resId) {
        errorResId = resId;
    }

    public void into(ImageView imageView, Callback callback) {
        RequestCreator creator = Picasso.get().load(url);
        if (placeholderResId != 0) {
            creator.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            creator.error(errorResId);
        }
        if (fitToView) {
            creator.fit();
        }
        creator.into(imageView, callback);
    }
}
