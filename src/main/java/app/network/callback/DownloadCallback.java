/*
 * Handles the reply to a file download. A successful reply with a body goes to a FileDownloadTask,
 * run with the body, url and file name, which reports back through a DownloadProgressListener. Any
 * other reply, or a network failure, is posted as an error through the DownloadNotifier's
 * ResponseHandler, tagged with notificationId instead of a request code.
 */
package app.network.callback;

import android.annotation.SuppressLint;

import app.tasks.FileDownloadTask;
import com.valmeto.echeckform.mfmc.R;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.Date;

public class DownloadCallback implements Callback<ResponseBody> {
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
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The task starts only with a 2xx status and a non-null body. A 404 reply, for example,
        // goes to the else branch and posts "404" as the code.
        if (response.isSuccessful() && response.body() != null) {
            int downloadStartTime = (int) ((new Date()).getTime());
            downloader.downloadStartTime = downloadStartTime;
            FileDownloadTask fileDownloadTask = new FileDownloadTask(downloader.context, downloader.handler);
            fileDownloadTask.callback = new DownloadProgressListener(this);
            fileDownloadTask.execute(response.body(), url, fileName);
        } else {
            downloader.responseHandler.sendResult(null, notificationId, downloader.handler, String.valueOf(response.code()), downloader.context.getString(R.string.network_error), 10, "download page : cannot find server");
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        downloader.responseHandler.sendResult(null, notificationId, downloader.handler, "-998", downloader.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
