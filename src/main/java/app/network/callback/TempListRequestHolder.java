/*
 * Keeps the context, the handler, an ApiClient in field api and a ResponseHandler.
 * TempListCallback and TempStatusCallback read these through their owner when posting replies or
 * failures.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;

public class TempListRequestHolder {
    public ApiClient api;
    public ResponseHandler responseHandler;
    public Context context;
    public Handler handler;

    public TempListRequestHolder(Context context, Handler handler) {
        this.context = context;
        this.api = new ApiClient(this.context, handler);
        this.responseHandler = new ResponseHandler(this.context);

        this.handler = handler;
    }
}
