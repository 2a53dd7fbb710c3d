package app.network.callback;

import app.response.ConfirmResponse;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Forwards a confirm reply through the holder's session store with the request code.
 */
public class ServiceResultCallbackC implements f_2<ConfirmResponse> {

	@Override
	public void a(d_2<ConfirmResponse> call, a0<ConfirmResponse> resp) {

		serviceHolder.sessionStore.handleResponse(requestCode, resp, serviceHolder.handler);

	}

	@Override
	public void b(d_2<ConfirmResponse> call, Throwable t) {


		// Failure before any response is reported as -998 with the network error text.
		serviceHolder.sessionStore.sendResult(null, requestCode, serviceHolder.handler, "-998", serviceHolder.context.getString(R.string.network_error), 10, t.getMessage());
	}
	public final RequestHolderC serviceHolder;
	public final int requestCode;

	public ServiceResultCallbackC(RequestHolderC serviceHolder, int requestCode) {
		this.serviceHolder = serviceHolder;
		this.requestCode = requestCode;
	}
}
