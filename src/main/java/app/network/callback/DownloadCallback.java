package app.network.callback;

import android.annotation.SuppressLint;

import app.tasks.FileDownloadTask;
import com.valmeto.echeckform.mfmc.R;
import g.j0;
import j.a0;
import j.d_2;
import j.f_2;

import java.util.Date;

/**
 * Handles the reply of a file download request. A successful reply with a body hands the stream to
 * FileDownloadTask; any other outcome posts an error under notificationId.
 */
public class DownloadCallback implements f_2<j0> {
    public final DownloadNotifier downloader;
    public final String url;
    public final String fileName;
    public final int notificationId;

    public DownloadCallback(DownloadNotifier downloader, String url, String fileName, int notificationId) {
        this.downloader = downloader;
        this.url = url;
        this.fileName = fileName;
        this.notificationId = notificationId;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void a(d_2<j0> call, a0<j0> response) {
        // Both checks are required, because a successful status can still arrive without a body to
        // stream.
        if (response.a() && response.b != null) {
            // Epoch milliseconds cast to int wrap around, so this value only orders events loosely
            // and can be negative.
            int downloadStartTime = (int) ((new Date()).getTime());
            downloader.downloadStartTime = downloadStartTime;
            FileDownloadTask fileDownloadTask = new FileDownloadTask(downloader.context, downloader.handler);
            fileDownloadTask.callback = new FileDownloadTask.DownloadCallback() {

            };
            fileDownloadTask.execute(response.b, url, fileName);
        } else {
            // For HTTP errors the server's status code, not "-998", is sent as the result code.
            downloader.sessionStore.sendResult(null, notificationId, downloader.handler, String.valueOf(response.a.f_4), downloader.context.getString(R.string.network_error), 10, "download page : cannot find server");
        }
    }

    @Override
    public void b(d_2<j0> call, Throwable t) {
        downloader.sessionStore.sendResult(null, notificationId, downloader.handler, "-998", downloader.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
