/*
 * No-op ImageLoadingListener, so callers can subclass it and override only the callbacks they
 * need.
 */
package app.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import app.imageloader.lib.core.model.LoadingInfo;

public class SimpleImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, LoadingInfo info) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
