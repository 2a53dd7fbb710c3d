package app.network.callback;

import app.response.FacilityInfoResponse;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Forwards a facility info reply to the config service's handler with the request code.
 */
public class ConfigResultCallbackA implements f_2<FacilityInfoResponse> {

	@Override
	public void a(d_2<FacilityInfoResponse> call, a0<FacilityInfoResponse> resp) {

		configService.helper.handleResponse(requestCode, resp, configService.handler);
	}

	@Override
	public void b(d_2<FacilityInfoResponse> call, Throwable t) {

		// Failure before any response is reported as -998 with the network error text.
		configService.helper.sendResult(null, requestCode, configService.handler, "-998", configService.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final ConfigService configService;
	public final int requestCode;

	public ConfigResultCallbackA(ConfigService configService, int requestCode) {

		this.configService = configService;
		this.requestCode = requestCode;
	}
}
