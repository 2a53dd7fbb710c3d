/*
 * Retrofit callback for a statistics group list. It reads its ResponseHandler, Handler and Context
 * from a StaticsRequestHolder. Every HTTP reply goes through handleResponse, and a transport
 * failure is reported as "-998" with the exception message.
 */
package app.network.callback;

import app.response.StaticsGroupListResponse;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class StaticsGroupListCallback implements Callback<StaticsGroupListResponse> {

	@Override
	public void onResponse(Call<StaticsGroupListResponse> call, Response<StaticsGroupListResponse> resp) {

		serviceHolderB.responseHandler.handleResponse(requestCode, resp, serviceHolderB.handler);

	}

	@Override
	public void onFailure(Call<StaticsGroupListResponse> call, Throwable t) {


		serviceHolderB.responseHandler.sendResult(null, requestCode, serviceHolderB.handler, "-998", serviceHolderB.context.getString(R.string.network_error), 10, t.getMessage());
	}
	public final StaticsRequestHolder serviceHolderB;
	public final int requestCode;

	public StaticsGroupListCallback(StaticsRequestHolder serviceHolderB, int requestCode) {
		this.serviceHolderB = serviceHolderB;
		this.requestCode = requestCode;
	}
}
