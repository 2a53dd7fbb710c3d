package app.network.callback;

import app.response.ResultResponse;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Forwards a result reply through the holder's session store with the request code.
 */
public class ServiceResultCallbackA implements f_2<ResultResponse> {

	@Override
	public void a(d_2<ResultResponse> call, a0<ResultResponse> resp) {

		serviceHolder.sessionStore.handleResponse(requestCode, resp, serviceHolder.handler);

	}

	@Override
	public void b(d_2<ResultResponse> call, Throwable t) {


		// Failure before any response is reported as -998 with the network error text.
		serviceHolder.sessionStore.sendResult(null, requestCode, serviceHolder.handler, "-998", serviceHolder.context.getString(R.string.network_error), 10, t.getMessage());
	}
	public final RequestHolderC serviceHolder;
	public final int requestCode;

	public ServiceResultCallbackA(RequestHolderC serviceHolder, int requestCode) {
			this.serviceHolder = serviceHolder;
		    this.requestCode = requestCode;
	}
}
