package app.network.callback;

import app.tasks.FileDownloadTask;

/**
 * The progress callback a DownloadCallback hands to FileDownloadTask. The task reaches the
 * notifier and the file name of the download through owner.
 */
public class DownloadProgressListener implements FileDownloadTask.DownloadCallback {
    /**
     * The link back to the DownloadCallback that created this listener. It is final and set only
     * in the constructor.
     */
    public final DownloadCallback owner;

    public DownloadProgressListener(DownloadCallback owner) {
        this.owner = owner;
    }
}
