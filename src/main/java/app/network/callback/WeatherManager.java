/*
 * Owns the clients and routing used by the receiver, report and weather callbacks. apiClient is
 * the plain client, and weatherClient is built with the "TypeGetWeather" type string. The
 * callbacks read helper, handler and context from here.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.core.PreferenceStore;

import com.google.gson.Gson;

public class WeatherManager {

	public Context context;
	public ApiClient apiClient;
	public ApiClient weatherClient;
	public ResponseHandler helper;
	public Handler handler;
	public PreferenceStore loginInfo;

	public WeatherManager(Context context, Handler handler) {
		new Gson();
		this.context = context;
		this.apiClient = new ApiClient(this.context, handler);
		this.weatherClient = new ApiClient(this.context, handler, "TypeGetWeather");
		this.helper = new ResponseHandler(this.context);
		this.handler = handler;
		// loginInfo gives access to the PreferenceStore for this context.
		this.loginInfo = new PreferenceStore(this.context);
	}
}
