package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.main.common.api.ApiClient;
import app.api2.ResponseHandler;

/**
 * Holds the client, handler and response helper that the data callbacks report through.
 */
public class DataManager {

	public Context context;
	public Handler handler;
	public ApiClient requester;
	public ResponseHandler helper;

	public DataManager(Context context, Handler handler) {
		this.context = context;
        this.handler = handler;
		this.requester = new ApiClient(this.context, handler);
		this.helper = new ResponseHandler(this.context);

	}
}
