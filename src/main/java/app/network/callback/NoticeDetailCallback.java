/*
 * Retrofit callback for one notice's detail. SessionManager.requestNoticeSelect creates it with
 * request code 70902. It forwards each response to SessionManager's ResponseHandler and reports
 * transport failures as "-998" through the same Handler.
 */
package app.network.callback;

import app.response.Notice2;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class NoticeDetailCallback implements Callback<Notice2> {

	@Override
	public void onResponse(Call<Notice2> call, Response<Notice2> resp) {
		sessionManager.helper.handleResponse(requestCode, resp, sessionManager.handler);
	}

	@Override
	public void onFailure(Call<Notice2> call, Throwable t) {
		sessionManager.helper.sendResult(null, requestCode, sessionManager.handler, "-998", sessionManager.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final SessionManager sessionManager;
	public final int requestCode;

	public NoticeDetailCallback(SessionManager sessionManager, int requestCode) {
		this.sessionManager = sessionManager;
		this.requestCode = requestCode;
	}
}
