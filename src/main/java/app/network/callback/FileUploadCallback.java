/*
 * Handles the reply to one image upload in a batch. Each image gets its own callback holding its
 * index into imageItems, while every callback of the batch shares one results list. A successful
 * upload adds a CheckRecord that copies label, rowIndex and columnIndex from its UploadItem and
 * stores the returned upload key. Errors are sent straight through the owner's
 * ResponseHandler.sendResult instead of handleResponse, so no result-code mapping or cookie
 * handling applies here.
 */
package app.network.callback;

import android.os.Handler;

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.response.UploadResult;
import app.api2.ResponseHandler;
import app.model.CheckRecord;
import app.model.UploadItem;

import java.util.ArrayList;

/**
 * Collects the upload key of one image per call into the shared results list; only the call that
 * completes the list reports the whole list.
 */
public class FileUploadCallback implements retrofit2.Callback<UploadResult> {
    /**
     * The owner supplies the ResponseHandler (helper), the Handler that receives messages, and the
     * Context used for message text.
     */
    public final WeatherManager owner;
    /**
     * Holds UploadItem entries; its size is the batch size that results is counted against.
     */
    public final ArrayList imageItems;
    public final int index;
    /**
     * Shared and changed by every callback of the batch.
     */
    public final ArrayList results;
    public final int requestCode;

    public FileUploadCallback(WeatherManager owner, ArrayList imageItems, int index, ArrayList results, int requestCode) {
        this.owner = owner;
        this.imageItems = imageItems;
        this.index = index;
        this.results = results;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<UploadResult> call, retrofit2.Response<UploadResult> response) {
        ResponseHandler responseHandler;
        int requestCode;
        Handler handler;
        String resultCode;
        String showingMessage;
        String logMessage;
        if (response.isSuccessful()) {
            // Only the exact string "1" counts as success; any other value, including "0", takes
            // the error path below.
            if (response.body().getResult().compareTo("1") == 0) {
                CheckRecord item = new CheckRecord();
                item.label = ((UploadItem) this.imageItems.get(this.index)).label;
                item.rowIndex = ((UploadItem) this.imageItems.get(this.index)).rowIndex;
                item.columnIndex = ((UploadItem) this.imageItems.get(this.index)).columnIndex;
                item.result = response.body().getUploadKey();
                // Results are appended in completion order, not index order, so the report waits
                // until every upload of the batch has finished.
                this.results.add(item);

                // Once every image is uploaded, report the collected upload keys
                if (this.results.size() == this.imageItems.size()) {
                    for (int i = 0; i < this.results.size(); i++) {
                        Logger.debug(ImageLoader.TAG, "TEST IMAGE LIST");
                        Logger.debug(ImageLoader.TAG, "getType : " + ((CheckRecord) this.results.get(i)).label);
                        Logger.debug(ImageLoader.TAG, "getIndex : " + ((CheckRecord) this.results.get(i)).rowIndex);
                        Logger.debug(ImageLoader.TAG, "getSubIndex : " + ((CheckRecord) this.results.get(i)).columnIndex);
                        Logger.debug(ImageLoader.TAG, "getUploadKey : " + ((CheckRecord) this.results.get(i)).result);
                    }
                    this.owner.helper.sendResult(this.results, this.requestCode, this.owner.handler, "1", "", 10, "");
                }
                return;
            }
            // A failed upload adds nothing to results, so the list can never reach
            // imageItems.size() for this batch and no success report follows. With three images
            // where the third fails, results stops at 2 of 3 and only this "-1" message is sent,
            // carrying the server's message in the log text.
            responseHandler = this.owner.helper;
            requestCode = this.requestCode;
            handler = this.owner.handler;
            resultCode = "-1";
            showingMessage = this.owner.context.getString(R.string.network_error);
            logMessage = response.body().getResultMessage();
        } else {
            responseHandler = this.owner.helper;
            requestCode = this.requestCode;
            handler = this.owner.handler;
            // On an unsuccessful HTTP response the result code is taken from response.code() and
            // turned into a string.
            resultCode = String.valueOf(response.code());
            showingMessage = this.owner.context.getString(R.string.network_error);
            logMessage = "normal page : cannot find server";
        }
        responseHandler.sendResult(null, requestCode, handler, resultCode, showingMessage, 10, logMessage);
    }

    @Override
    public void onFailure(retrofit2.Call<UploadResult> call, Throwable t) {
        // A transport failure is sent as "-998" with order 10 and adds nothing to results, with
        // the same effect on the batch as a failed upload.
        this.owner.helper.sendResult(null, this.requestCode, this.owner.handler, "-998", this.owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
