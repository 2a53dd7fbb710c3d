/*
 * Turns the ProgressTask events of one report download into calls to
 * ViewReport.showDownloadNotification, each passing the same downloadId and file name with a
 * status line built from a string resource, " - " and the file name.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.Toast;

import app.api.ProgressTask;

import com.valmeto.echeckform.activity.ViewReport;
import com.valmeto.echeckform.mfmc.R;

public class ReportDownloadCallback implements ProgressTask.ProgressListener {
    /**
     * Identifier given to every notification call of this download, fixed at construction.
     */
    private final int downloadId;
    private final ViewReport report;
    private final String fileName;

    public ReportDownloadCallback(final ViewReport report, int downloadId, String fileName) {
        this.report = report;
        this.downloadId = downloadId;
        this.fileName = fileName;
    }

    @Override
    public void onStart(int reportMode, int totalSize, String filePath) {
        report.showDownloadNotification(downloadId,
                "",
                fileName,
                report.getString(R.string.download) + " - " + fileName,
                report.getString(R.string.download) + " - " + fileName);
    }

    @Override
    public void onProgress(int reportMode, int progress) {
        // Progress events repeat the downloading text and pass null as the last argument, where
        // the start, completion and failure events pass the full text again.
        report.showDownloadNotification(downloadId,
                "",
                fileName,
                report.getString(R.string.downloading) + " - " + fileName,
                null);
    }

    @Override
    public void onComplete(int reportMode, int totalSize, String filePath) {
        Context context = report.getApplicationContext();
        Toast.makeText(context, "다운로드 완료", Toast.LENGTH_LONG);

        // Completion is the only event that hands over the saved file path; the other three pass
        // an empty string.
        report.showDownloadNotification(downloadId,
                filePath,
                fileName,
                report.getString(R.string.download_complete) + " - " + fileName,
                report.getString(R.string.download_complete) + " - " + fileName
        );
    }

    @Override
    public void onError(int reportMode, int totalSize) {
        Context context = report.getApplicationContext();
        Toast.makeText(context, "다운로드 실패", Toast.LENGTH_LONG);

        report.showDownloadNotification(downloadId,
                "",
                fileName,
                report.getString(R.string.download_failed) + " - " + fileName,
                report.getString(R.string.download_failed) + " - " + fileName
        );
    }
}
