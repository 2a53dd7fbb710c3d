/*
 * Holds the Context, Handler, ResponseHandler and an ApiClient built with the "TypeExternal" type
 * string. ApiCallback reads these fields to report errors from external calls.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;

public class ExternalApiManager {

    public ApiListener listener;

	public Context context;
	public Handler handler;
	public ApiClient requester;
	public ResponseHandler helper;

	public ExternalApiManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		new ApiClient(context, handler);
		// Only this client, built with the type string, is kept. Requests made through requester
		// use it.
		requester = new ApiClient(this.context, handler, "TypeExternal");

		helper = new ResponseHandler(this.context);

	}

	public interface ApiListener {
	}

}
