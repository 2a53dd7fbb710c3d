package app.network.callback;

import app.response.Notice2;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Forwards a single notice reply to the session manager's handler with the request code.
 */
public class SessionResultCallbackB implements f_2<Notice2> {

	@Override
	public void a(d_2<Notice2> call, a0<Notice2> resp) {
		sessionManager.helper.handleResponse(requestCode, resp, sessionManager.handler);
	}

	@Override
	public void b(d_2<Notice2> call, Throwable t) {
		// Failure before any response is reported as -998 with the network error text.
		sessionManager.helper.sendResult(null, requestCode, sessionManager.handler, "-998", sessionManager.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final SessionManager sessionManager;
	public final int requestCode;

	public SessionResultCallbackB(SessionManager sessionManager, int requestCode) {
		this.sessionManager = sessionManager;
		this.requestCode = requestCode;
	}
}
