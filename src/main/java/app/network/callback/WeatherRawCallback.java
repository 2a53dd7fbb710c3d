package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Passes an untyped weather reply straight to the shared response handler.
 */
public class WeatherRawCallback implements f_2<Object> {

	@Override
	public void a(d_2<Object> call, a0<Object> resp) {

		weatherManager.helper.handleResponse(requestCode, resp, weatherManager.handler);

	}

	@Override
	public void b(d_2<Object> call, Throwable ex) {

		// Failure before any response is reported as -998 with the exception message.
		weatherManager.helper.sendResult(null, requestCode, weatherManager.handler, "-998", weatherManager.context.getString(R.string.network_error), 10, ex.getMessage());
	}

	public final WeatherManager weatherManager;
	public final int requestCode;

	public WeatherRawCallback(WeatherManager weatherManager, int requestCode) {
		this.weatherManager = weatherManager;
		this.requestCode = requestCode;
	}
}
