package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Passes an untyped weather reply straight to the shared response handler.
 */
public class ReportSendCallback implements Callback<Object> {

	/**
	 * The body is untyped Object and is not inspected here. Any reply with an HTTP status goes to
	 * helper.handleResponse.
	 */
	@Override
	public void onResponse(Call<Object> call, Response<Object> resp) {

		weatherManager.helper.handleResponse(requestCode, resp, weatherManager.handler);

	}

	@Override
	public void onFailure(Call<Object> call, Throwable ex) {

		// Failure before any response is reported as -998 with the exception message.
		weatherManager.helper.sendResult(null, requestCode, weatherManager.handler, "-998", weatherManager.context.getString(R.string.network_error), 10, ex.getMessage());
	}

	/**
	 * Fixed at construction. The WeatherManager supplies the helper, handler and context for both
	 * paths.
	 */
	public final WeatherManager weatherManager;
	public final int requestCode;

	public ReportSendCallback(WeatherManager weatherManager, int requestCode) {
		this.weatherManager = weatherManager;
		this.requestCode = requestCode;
	}
}
