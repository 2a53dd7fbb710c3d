/*
 * Same role as ServerRequestManager but without the tag and the PreferenceStore; the Lite
 * callbacks read its responseHandler, handler and context.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;

public class ServerRequestManagerLite {
    public Context context;

    public ApiClient apiClient;
    public Handler handler;

    public ResponseHandler responseHandler;

    public ServerRequestManagerLite(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        apiClient = new ApiClient(this.context, this.handler);
        responseHandler = new ResponseHandler(this.context);
    }
}
