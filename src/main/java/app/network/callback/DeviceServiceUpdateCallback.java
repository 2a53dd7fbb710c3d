package app.network.callback;

import app.response.ResultResponse;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit callback for a device service update. It forwards each ResultResponse reply to the
 * DeviceRequestHolder's ResponseHandler, tagged with the request code. A failure without a reply
 * is sent as "-998" to the same holder's Handler.
 */
public class DeviceServiceUpdateCallback implements Callback<ResultResponse> {

	@Override
	public void onResponse(Call<ResultResponse> call, Response<ResultResponse> resp) {

		serviceHolder.responseHandler.handleResponse(requestCode, resp, serviceHolder.handler);

	}

	@Override
	public void onFailure(Call<ResultResponse> call, Throwable t) {


		serviceHolder.responseHandler.sendResult(null, requestCode, serviceHolder.handler, "-998", serviceHolder.context.getString(R.string.network_error), 10, t.getMessage());
	}
	public final DeviceRequestHolder serviceHolder;
	public final int requestCode;

	public DeviceServiceUpdateCallback(DeviceRequestHolder serviceHolder, int requestCode) {
			this.serviceHolder = serviceHolder;
		    this.requestCode = requestCode;
	}
}
