/*
 * Holds the context, handler, ApiClient and ResponseHandler that StaticsListCallback reads through
 * its owner to post a StaticsListResponse reply or network failure on that handler.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;

public class StaticsRequestHolder {
    public ApiClient apiClient;
    public ResponseHandler responseHandler;
    public Context context;
    public Handler handler;

    public StaticsRequestHolder(Context context, Handler handler) {
        this.context = context;
        this.apiClient = new ApiClient(this.context, handler);
        this.responseHandler = new ResponseHandler(this.context);

        this.handler = handler;
    }
}
