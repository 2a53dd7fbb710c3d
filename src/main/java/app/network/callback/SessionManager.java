package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.main.common.api.ApiClient;
import app.api2.ResponseHandler;

/**
 * Holds the client, handler and response helper that the session callbacks report through.
 */
public class SessionManager {

	public Context context;
	public ApiClient requester;
	public ResponseHandler helper;
	public Handler handler;
	public SessionManager(Context context, Handler handler) {
		this.context = context;
		this.requester = new ApiClient(this.context, handler);
		this.helper = new ResponseHandler(this.context);
		this.handler = handler;
	}
}
