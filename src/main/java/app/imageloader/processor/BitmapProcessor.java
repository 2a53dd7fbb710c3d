package app.imageloader.processor;

import android.graphics.Bitmap;

/**
 * Single-step transform from an incoming bitmap to a result bitmap.
 */
public interface BitmapProcessor {
	/**
	 * Process incoming bitmap.
	 * 
	 * @param bitmap Incoming bitmap for processing
	 * @return Result bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
