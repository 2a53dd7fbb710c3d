/*
 * Saves a signature bitmap as a JPEG in the app's temp directory on a background thread, then
 * re-reads that file as base64 and returns it as a data URI string. onPostExecute sends that
 * string as a success result and sends an error result when lastError is set. It sends nothing
 * when the bitmap was null.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.valmeto.echeckform.mfmc.R;

import app.api2.ResponseHandler;
import app.core.BrieFormUtil;
import app.core.ImageUtils;

import util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <pre>
 * FileName : SignImageTask.java
 *
 * <br>
 * [설 명] : Sign이미지 Temp 폴더로 저장 후 리턴 <br>
 * </pre>
 *
 *
 */

public class SignImageTask extends AsyncTask {
    public final String TAG = SignImageTask.class.getSimpleName();

    public Handler handler = null;
    public ResponseHandler notifier = null;

    public Context context = null;
    public Exception lastError;

    public SignImageTask(Context context, Handler handler) {

        this.handler = handler;
        this.context = context;
        this.notifier = new ResponseHandler(context);
    }

    @Override
    public Object doInBackground(Object... signDataArray) {
        // Only the first argument is used; a null bitmap skips file writing and the method returns
        // null.
        Bitmap signData = (Bitmap)signDataArray[0];
        Bitmap bitmap = null;

        if(signData == null){
            Logger.debug(TAG, "signData is null");
        } else{
            // Each run writes a new file under the temp directory, named by
            // BrieFormUtil.createImageFileName.
            File signFile = new File(BrieFormUtil.getTempDir(context), BrieFormUtil.createImageFileName());
            FileOutputStream osStream = null;

            try {
			    signFile.createNewFile();

			    osStream = new FileOutputStream(signFile);
			    // JPEG at quality 60; the next steps re-read this file and encode it as base64.
			    signData.compress(Bitmap.CompressFormat.JPEG, 60, osStream);
			    Logger.debug(TAG, "SIGN_IMAGE_PATH : " + signFile.getPath());

			    String imagePath = "data:image/png;base64,"+ ImageUtils.encodeImageToBase64(signFile.getPath());

			    return imagePath;

			} catch (Exception e) {
			    Logger.debug(TAG, "Exception : " + e);
			    // A failure leaves the return value null and lastError set, which selects the
			    // error result.
			    lastError = e;
			} finally {
                try {
                    if (osStream != null) {
                        osStream.close();
                    } else {
                        Logger.debug(TAG, "osStream is null");
                    }
                } catch (IOException e) {
                    // A close failure is only logged, so it does not change the outcome.
                    Logger.debug(TAG, "IOException : " + e);
                }
            }
        }

        return bitmap;
    }

    @Override
    public void onPostExecute(Object imgPath) {
        String path = (String)imgPath;

        super.onPostExecute(path);

        // Three outcomes: a non-empty string sends success with the data URI, a null result
        // without an error sends nothing, and a recorded error sends the client error result.
        if (lastError == null && path != null && path.length() > 0) {
            /**
             * [1] call api
             */
            this.notifier.sendResult(path, 81001, this.handler, "1", "", 10, "SignTask is success");
        } else if(lastError == null){
        } else {
            /**
             * [1] call api
             */
            this.notifier.sendResult(null, 81001, this.handler, "-998", context.getString(R.string.client_error0), 10, lastError.getMessage());
        }
    }
}
