/*
 * Holds what the callbacks in this package need: the caller's Context and Handler, an ApiClient
 * built from both, a ResponseHandler and a PreferenceStore. Callbacks read responseHandler,
 * handler and context directly, and the constructor sets all of them.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.core.PreferenceStore;
import app.api2.ApiClient;
import app.api2.ResponseHandler;

public class ServerRequestManager {
    public final String tag = ServerRequestManager.class.getSimpleName();
    public Context context;

    public ApiClient client;
    public Handler handler;
    public PreferenceStore prefs;
    public ResponseHandler responseHandler;

    public ServerRequestManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        client = new ApiClient(this.context, this.handler);
        responseHandler = new ResponseHandler(this.context);
        prefs = new PreferenceStore(this.context);
    }
}
