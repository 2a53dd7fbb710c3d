/*
 * Keeps a static, process-wide list of ImageEntry objects. recycleAll frees their bitmaps and then
 * empties the list.
 */
package image.viewer;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapCache {

	public static ArrayList<ImageEntry> entries = new ArrayList<ImageEntry>();

	public static synchronized void recycleAll() {
		for (int i=0; i< entries.size(); i++) {
			ImageEntry entry = entries.get(i);
			if (entry.bitmap != null) {
				entry.bitmap.recycle();
				// Clearing the field after recycle stops any other holder of this entry from
				// drawing a recycled bitmap.
				entry.bitmap = null;
			}
		}
		entries.clear();
	}
}
