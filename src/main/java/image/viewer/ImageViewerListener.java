package image.viewer;

import com.valmeto.echeckform.imageviewer.ImageViewer;

import k.a.a.a.b.e_2;

/**
 * Listener for the image adapter; the adapter passed in is not kept.
 */
public class ImageViewerListener implements e_2 {

	public ImageViewerListener(ImageViewer.ImageAdapter imageAdapter) {
	}
}
