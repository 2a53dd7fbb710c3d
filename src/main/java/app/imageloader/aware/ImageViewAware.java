/*
 * Wraps an ImageView in ViewAware's weak-reference holder and adds a static reflective reader for
 * int fields declared on ImageView.
 */
package app.imageloader.aware;

import android.view.View;
import android.widget.ImageView;

import app.imageloader.util.Logger;

import java.lang.reflect.Field;

public class ImageViewAware extends ViewAware {


    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }
    public View getImageView() {
        return (ImageView) viewRef.get();
    }
    /**
     * Reads the named int field declared on ImageView from object; the value is returned only if
     * it lies strictly between 0 and Integer.MAX_VALUE. Any failure (missing field, non-ImageView
     * object, null value) is logged and gives 0. Example: a field holding 300 gives 300, while 0
     * or MAX_VALUE gives 0.
     */
    public static int getIntFieldValue(Object object, String fieldName) {
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                return fieldValue;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return 0;
    }
}
