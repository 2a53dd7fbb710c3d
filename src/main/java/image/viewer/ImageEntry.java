package image.viewer;

import android.graphics.Bitmap;

/**
 * Pairs an image path and timestamp with its decoded Bitmap. BitmapCache.recycleAll frees that
 * bitmap and resets it to null.
 */
public class ImageEntry {

	public long timestamp = 0L;
	public String path = "";
	public Bitmap bitmap = null;
}
