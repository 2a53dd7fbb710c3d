/*
 * Callbacks for the stages of one image load, each given the image URI and target view.
 */
package app.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import app.imageloader.lib.core.model.LoadingInfo;

public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view, Bitmap loadedImage);
	void onLoadingFailed(String imageUri, View view);
	void onLoadingComplete(String imageUri, View view, LoadingInfo loadingInfo);
	void onLoadingCancelled(String imageUri, View view);
}
