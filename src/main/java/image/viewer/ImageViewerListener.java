package image.viewer;

import com.valmeto.echeckform.imageviewer.ImageViewer;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Receives photo taps from PhotoView's attacher for ImageViewer's adapter. The tap handler has no
 * statements, so a tap has no effect.
 */
public class ImageViewerListener implements PhotoViewAttacher.OnPhotoTapListener {

	public ImageViewerListener(ImageViewer.ImageAdapter imageAdapter) {
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
	}
}
