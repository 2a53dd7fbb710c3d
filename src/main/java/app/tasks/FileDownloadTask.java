/*
 * Writes an OkHttp response body to a file on a background thread, then reports the outcome and
 * drives a download notification. The caller passes the body, the file name and the directory to
 * execute. doInBackground stores the name and directory in fields, streams the body to disk and
 * records any failure in lastError. onPostExecute reads lastError to send a success or error
 * result through the ResponseHandler to the handler. At each stage a progress value is published,
 * which onProgressUpdate maps to a start, progress, complete or failed notification.
 */
package app.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.valmeto.echeckform.mfmc.R;

import app.api2.ResponseHandler;
import app.network.callback.DownloadProgressListener;

import util.log.Logger;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 * FileName : FileDownloadTask.java
 *
 * <br>
 * [설 명] : 다운로드 태스크 <br>
 * </pre>
 *
 *
 */

public class FileDownloadTask extends AsyncTask {
    public final String TAG = FileDownloadTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    public Context context = null;

    /**
     * Handler that receives the result message built by notifier in onPostExecute.
     */
    public Handler handler = null;
    public ResponseHandler notifier = null;

    public int startTime = 0;

    /**
     * Set in doInBackground from the execute arguments and read again in onProgressUpdate to build
     * the completed file's path.
     */
    public String fileName = "";                           // 파일명
    public String fileDir = "";                            // 파일위치

    /**
     * Must be set before execute to a DownloadProgressListener whose owner chain is non-null.
     * onProgressUpdate casts it and reaches the notification through it, so otherwise the first
     * progress update throws.
     */
    public DownloadCallback callback = null;
    /**
     * Holds any exception caught while running; a non-null value at onPostExecute selects the
     * error result.
     */
    public Exception lastError;

    public interface DownloadCallback {
    }

    public FileDownloadTask(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        notifier = new ResponseHandler(context);
        startTime = (int) System.currentTimeMillis();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * <pre>
     * 1. 개요 : 파일 저장
     * </pre>
     *
     * @param response
     * @param fileName
     */
    public final boolean saveResponseToFile(ResponseBody response, String fileName, String fileDir) {
        // close failures are reported separately from read/write failures
        try {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // The file is created or overwritten inside fileDir; if the directory is missing,
                // the FileOutputStream constructor throws and the catch below handles it.
                File destinationFile = new File(new File(fileDir), fileName);

                byte[] buf = new byte[4096];
                int read = 0;

                // This call on the response runs before the body stream is read; the stream comes
                // from source().inputStream().
                response.contentLength();
                is = response.source().inputStream();

                fos = new FileOutputStream(destinationFile);
                // Copies in 4096-byte chunks and writes only the bytes actually read: a 10000-byte
                // body goes out as 4096, 4096 and 1808 bytes, then read returns -1.
                while ((read = is.read(buf)) != -1) {
                    fos.write(buf, 0, read);
                }
                fos.flush();

                // The finally block still closes both streams before this value is returned; a
                // close failure there is caught by the outer catch and turns the result into
                // false.
                return true;
            } catch (IOException e) {
                Logger.debug(TAG, "IOException1: " + e);
                // onPostExecute decides success from lastError, not from this method's return
                // value, so recording the error here is what marks the run as failed.
                lastError = e;
            } finally {

                if (is != null) {
                    is.close();
                }

                if (fos != null) {
                    fos.close();
                }
            }
            return false;
        } catch (IOException e) {
            Logger.debug(TAG, "IOException2: " + e);
            lastError = e;
            return false;
        }
    }

    @Override
    public Object doInBackground(Object... params) {

        try {
            // Arguments are positional: body, file name, directory. String.valueOf turns a null
            // name or directory into the text "null" rather than failing.
            ResponseBody response = (ResponseBody) params[0];
            fileName = String.valueOf(params[1]);
            fileDir = String.valueOf(params[2]);

            // Value 0 makes onProgressUpdate show the download-started notification.
            publishProgress(new Integer[]{0});

            /**
             * [1] 파일저장
             */

            saveResponseToFile(response, fileName, fileDir);
        } catch (Exception e) {
            Logger.debug(TAG, "Exception : " + e);
            // Bad arguments also end up here and mark the run as failed, such as a missing element
            // or a first argument that is not a ResponseBody.
            lastError = e;
        }

        // onPostExecute does not use this return value; it only looks at lastError.
        return null;
    }

    /**
     * The lint suppression covers the publishProgress calls below, which are made from the main
     * thread rather than the worker.
     */
    @SuppressLint("WrongThread")
    @Override
    public void onPostExecute(Object fileName) {

        super.onPostExecute((String) fileName);

        if (lastError == null) {
            // 100 switches the notification to the completed state with the saved file's path.
            publishProgress(new Integer[]{100});

            /**
             * [1] call api
             */
            this.notifier.sendResult(null, 81002, this.handler, "1", "", 10, "downLoadTask is success");
        } else {
            // -1 falls outside 0 to 100, so onProgressUpdate takes its last branch and shows the
            // failed notification.
            publishProgress(new Integer[]{-1});

            /**
             * [1] call api
             */
            this.notifier.sendResult(null, 81002, this.handler, "-998", context.getString(R.string.client_error0), 10, lastError.getMessage());
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        // This class only publishes Integer arrays, so the cast holds; the first element chooses
        // the notification text, and only values from 1 to 99 leave the last text argument null.
        Integer[] values2 = (Integer[]) values;
        // 0 return update download start
        if(values2[0]==0){
            ((DownloadProgressListener)callback).owner.downloader.showDownloadNotification(((DownloadProgressListener)callback).owner.downloader.downloadStartTime, "", ((DownloadProgressListener)callback).owner.url,
                    ((DownloadProgressListener)callback).owner.downloader.context.getString(R.string.download) + " - " + ((DownloadProgressListener)callback).owner.url,
                    ((DownloadProgressListener)callback).owner.downloader.context.getString(R.string.download) + " - " + ((DownloadProgressListener)callback).owner.url);
        }
        // 100 return update download complete
        else if(values2[0]==100) {
            ((DownloadProgressListener) callback).owner.downloader.showDownloadNotification(((DownloadProgressListener) callback).owner.downloader.downloadStartTime, fileDir + fileName, ((DownloadProgressListener) callback).owner.url,
                    ((DownloadProgressListener) callback).owner.downloader.context.getString(R.string.download_complete) + " - " + ((DownloadProgressListener) callback).owner.url,
                    ((DownloadProgressListener) callback).owner.downloader.context.getString(R.string.download_complete) + " - " + ((DownloadProgressListener) callback).owner.url);
        }
        // 0~99 progress update
        else if (values2[0].intValue() > 0 && values2[0].intValue()<100) {
            ((DownloadProgressListener) callback).owner.downloader.showDownloadNotification(((DownloadProgressListener) callback).owner.downloader.downloadStartTime, "", ((DownloadProgressListener) callback).owner.url,
                    ((DownloadProgressListener) callback).owner.downloader.context.getString(R.string.downloading) + " - " + ((DownloadProgressListener) callback).owner.url, null);
        }
        // return error
        else{
            ((DownloadProgressListener) callback).owner.downloader.showDownloadNotification(((DownloadProgressListener) callback).owner.downloader.downloadStartTime, "",  ((DownloadProgressListener) callback).owner.url,
                    ((DownloadProgressListener) callback).owner.downloader.context.getString(R.string.download_failed) + " - " + ((DownloadProgressListener)callback).owner.url,
                    ((DownloadProgressListener) callback).owner.downloader.context.getString(R.string.download_failed) + " - " + ((DownloadProgressListener)callback).owner.url);
        }
    }

}
