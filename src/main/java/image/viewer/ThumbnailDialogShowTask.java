/*
 * A Runnable that opens ImageThumbnailList's progress dialog when run, so showing it can be posted
 * to the thread that owns the dialog.
 */
package image.viewer;

import com.valmeto.echeckform.imageviewer.ImageThumbnailList;

public class ThumbnailDialogShowTask implements Runnable {

	@Override
	public void run() {
		thumbnailList.progressDialog.show();
	}

	public final ImageThumbnailList thumbnailList;

	public ThumbnailDialogShowTask(ImageThumbnailList thumbnailList) {
		this.thumbnailList = thumbnailList;
	}
}
