/*
 * Retrofit callback for the notice list. SessionManager uses it both for the first page (70900)
 * and for further pages (70901), so the stored request code is the only thing that tells the two
 * replies apart.
 */
package app.network.callback;

import app.response.NoticeList;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class NoticeListCallback implements Callback<NoticeList> {

	@Override
	public void onResponse(Call<NoticeList> call, Response<NoticeList> resp) {
		sessionManager.helper.handleResponse(requestCode, resp, sessionManager.handler);
	}

	@Override
	public void onFailure(Call<NoticeList> call, Throwable t) {
		sessionManager.helper.sendResult(null, requestCode, sessionManager.handler, "-998", sessionManager.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final SessionManager sessionManager;
	public final int requestCode;

	public NoticeListCallback(SessionManager sessionManager, int requestCode) {
		this.sessionManager = sessionManager;
		this.requestCode = requestCode;
	}
}
