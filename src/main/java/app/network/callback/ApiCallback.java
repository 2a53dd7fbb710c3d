package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import g.j0;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Handles external API replies; only failures are reported through the manager's handler.
 */
public class ApiCallback implements f_2<j0> {

	@Override
	public void a(d_2<j0> call, a0<j0> resp) {
		// a successful response is not passed on: the listener declares no callbacks
		if (!resp.a()) {
			// The HTTP status from the response becomes the result code, with the generic network
			// error text.
			client.helper.sendResult(null, requestCode, client.handler, String.valueOf(resp.a.f_4), client.context.getString(R.string.network_error), 10, " external api error");
		}
	}

	@Override
	public void b(d_2<j0> call, Throwable t) {
		// A thrown error has no HTTP status, so the fixed code -998 marks it and the exception
		// message is logged.
		client.helper.sendResult(null, requestCode, client.handler, "-998", client.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final ExternalApiManager client;
	public final int requestCode;

	public ApiCallback(ExternalApiManager client, int requestCode) {
		this.client = client;
		this.requestCode = requestCode;
	}
}
