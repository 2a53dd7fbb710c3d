package app.network.callback;

import app.response.ConfirmResponse;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit callback for a device code check. It reads the ResponseHandler, Handler and Context
 * from a DeviceRequestHolder and forwards every HTTP response through handleResponse. A transport
 * failure is reported as "-998" with the network_error string and the exception message.
 */
public class DeviceCodeCheckCallback implements Callback<ConfirmResponse> {

	@Override
	public void onResponse(Call<ConfirmResponse> call, Response<ConfirmResponse> resp) {

		serviceHolder.responseHandler.handleResponse(requestCode, resp, serviceHolder.handler);

	}

	@Override
	public void onFailure(Call<ConfirmResponse> call, Throwable t) {


		serviceHolder.responseHandler.sendResult(null, requestCode, serviceHolder.handler, "-998", serviceHolder.context.getString(R.string.network_error), 10, t.getMessage());
	}
	public final DeviceRequestHolder serviceHolder;
	public final int requestCode;

	public DeviceCodeCheckCallback(DeviceRequestHolder serviceHolder, int requestCode) {
		this.serviceHolder = serviceHolder;
		this.requestCode = requestCode;
	}
}
