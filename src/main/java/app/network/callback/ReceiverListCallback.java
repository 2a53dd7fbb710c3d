/*
 * Retrofit callback for the receiver list. It hands every ReceiverList reply to WeatherManager's
 * ResponseHandler with the stored request code. A transport failure is sent as "-998" together
 * with the exception message.
 */
package app.network.callback;

import app.response.ReceiverList;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ReceiverListCallback implements Callback<ReceiverList> {

	@Override
	public void onResponse(Call<ReceiverList> call, Response<ReceiverList> resp) {
		weatherManager.helper.handleResponse(requestCode, resp, weatherManager.handler);
	}

	@Override
	public void onFailure(Call<ReceiverList> call, Throwable ex) {

		weatherManager.helper.sendResult(null, requestCode, weatherManager.handler, "-998", weatherManager.context.getString(R.string.network_error), 10, ex.getMessage());
	}

	public final WeatherManager weatherManager;
	public final int requestCode;

	public ReceiverListCallback(WeatherManager weatherManager, int requestCode) {
		this.weatherManager = weatherManager;
		this.requestCode = requestCode;
	}
}
