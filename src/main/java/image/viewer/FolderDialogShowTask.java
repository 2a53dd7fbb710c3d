package image.viewer;

import com.valmeto.echeckform.imageviewer.ImageFolderList;

/**
 * A Runnable that opens ImageFolderList's progress dialog on whichever thread runs it, so the call
 * can be posted to a Handler.
 */
public class FolderDialogShowTask implements Runnable {

	@Override
	public void run() {
		folderList.progressDialog.show();
	}

	public final ImageFolderList folderList;

	public FolderDialogShowTask(ImageFolderList folderList) {
		this.folderList = folderList;
	}
}
