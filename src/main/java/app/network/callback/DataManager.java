/*
 * Bundles the Context, Handler, ApiClient and ResponseHandler that the approval callbacks read to
 * route their results. Every callback holding the same DataManager posts to the same Handler.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;

public class DataManager {

	public Context context;
	public Handler handler;
	public ApiClient apiClient;
	public ResponseHandler helper;

	public DataManager(Context context, Handler handler) {
		this.context = context;
        this.handler = handler;
		this.apiClient = new ApiClient(this.context, handler);
		this.helper = new ResponseHandler(this.context);

	}
}
