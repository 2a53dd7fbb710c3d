package app.network.callback;

import app.response.FacilityInfoResponse;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit callback for the facility info request. It reads its routing from ConfigService and
 * passes every HTTP response to ConfigService's ResponseHandler with the stored request code. A
 * transport failure is reported as code "-998" with the exception message.
 */
public class FacilityInfoCallback implements Callback<FacilityInfoResponse> {

	@Override
	public void onResponse(Call<FacilityInfoResponse> call, Response<FacilityInfoResponse> resp) {

		configService.helper.handleResponse(requestCode, resp, configService.handler);
	}

	@Override
	public void onFailure(Call<FacilityInfoResponse> call, Throwable t) {

		configService.helper.sendResult(null, requestCode, configService.handler, "-998", configService.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final ConfigService configService;
	public final int requestCode;

	public FacilityInfoCallback(ConfigService configService, int requestCode) {

		this.configService = configService;
		this.requestCode = requestCode;
	}
}
