/*
 * Callback reporting load progress as current out of total for one URI.
 */
package app.imageloader.listener;

import android.view.View;

public interface ImageProgressListener {
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
