/*
 * Unlike the other callbacks, it builds the result itself instead of calling handleResponse. A
 * success sends the WeatherResponse body with code "1", an empty message and a success log. An
 * error status sends a null body with the status as the code. A transport failure sends "-998".
 */
package app.network.callback;

import app.api2.ResponseHandler;
import app.response.WeatherResponse;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class WeatherReportCallback implements Callback<WeatherResponse> {

	@Override
	public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> resp) {

		ResponseHandler helper = weatherManager.helper;
		Object body;
		String code;
		String message;
		String log;
		if (resp.isSuccessful()) {
			body = resp.body();
			code = "1";
			message = "";
			log = "weather success";
		} else {
			body = null;
			// For example, a 503 reply is reported with code "503", the network_error message and
			// a log saying the server could not be found.
			code = String.valueOf(resp.code());
			message = helper.context.getString(R.string.network_error);
			log = "normal page : cannot find server";
		}
		helper.sendResult(body, requestCode, weatherManager.handler, code, message, 10, log);
	}

	@Override
	public void onFailure(Call<WeatherResponse> call, Throwable ex) {

		weatherManager.helper.sendResult(null, requestCode, weatherManager.handler, "-998", weatherManager.context.getString(R.string.network_error), 10, ex.getMessage());
	}

	public final WeatherManager weatherManager;
	public final int requestCode;

	public WeatherReportCallback(WeatherManager weatherManager, int requestCode) {
		this.weatherManager = weatherManager;
		this.requestCode = requestCode;
	}
}
