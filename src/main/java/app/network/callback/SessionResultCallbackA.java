package app.network.callback;

import app.response.NoticeList;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Forwards a notice list reply to the session manager's handler with the request code.
 */
public class SessionResultCallbackA implements f_2<NoticeList> {

	@Override
	public void a(d_2<NoticeList> call, a0<NoticeList> resp) {
		sessionManager.helper.handleResponse(requestCode, resp, sessionManager.handler);
	}

	@Override
	public void b(d_2<NoticeList> call, Throwable t) {
		// Failure before any response is reported as -998 with the network error text.
		sessionManager.helper.sendResult(null, requestCode, sessionManager.handler, "-998", sessionManager.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final SessionManager sessionManager;
	public final int requestCode;

	public SessionResultCallbackA(SessionManager sessionManager, int requestCode) {
		this.sessionManager = sessionManager;
		this.requestCode = requestCode;
	}
}
