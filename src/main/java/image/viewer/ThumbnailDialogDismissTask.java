/*
 * A Runnable that closes ImageThumbnailList's progress dialog on the thread that runs it.
 */
package image.viewer;

import com.valmeto.echeckform.imageviewer.ImageThumbnailList;

public class ThumbnailDialogDismissTask implements Runnable {

	@Override
	public void run() {
		// Dismissal happens only while the dialog is showing, so running this task twice does no
		// harm.
		if (thumbnailList.progressDialog.isShowing()) {
			thumbnailList.progressDialog.dismiss();
		}
	}

	public final ImageThumbnailList thumbnailList;

	public ThumbnailDialogDismissTask(ImageThumbnailList thumbnailList) {
		this.thumbnailList = thumbnailList;
	}
}
