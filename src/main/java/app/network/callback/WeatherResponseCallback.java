package app.network.callback;

import app.response.ReceiverList;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Passes a receiver list reply to the shared handler under the caller's request code.
 */
public class WeatherResponseCallback implements f_2<ReceiverList> {

	@Override
	public void a(d_2<ReceiverList> call, a0<ReceiverList> resp) {
		weatherManager.helper.handleResponse(requestCode, resp, weatherManager.handler);
	}

	@Override
	public void b(d_2<ReceiverList> call, Throwable ex) {

		// Network failure is reported as -998 with the exception message, the same convention as
		// the other callbacks.
		weatherManager.helper.sendResult(null, requestCode, weatherManager.handler, "-998", weatherManager.context.getString(R.string.network_error), 10, ex.getMessage());
	}

	public final WeatherManager weatherManager;
	public final int requestCode;

	public WeatherResponseCallback(WeatherManager weatherManager, int requestCode) {
		this.weatherManager = weatherManager;
		this.requestCode = requestCode;
	}
}
