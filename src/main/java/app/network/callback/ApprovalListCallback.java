/*
 * Retrofit callback for the approval list request. Every HTTP response, success or error, goes to
 * DataManager's ResponseHandler. A transport failure is reported with code "-998" and the
 * exception message, through DataManager's Handler and tagged with the request code.
 */
package app.network.callback;

import app.response.SignOffListResponse2;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ApprovalListCallback implements Callback<SignOffListResponse2> {


	@Override
	public void onResponse(Call<SignOffListResponse2> call, Response<SignOffListResponse2> resp) {
		dataManager.helper.handleResponse(requestCode, resp, dataManager.handler);
	}

	@Override
	public void onFailure(Call<SignOffListResponse2> call, Throwable t) {
		dataManager.helper.sendResult(null, requestCode, dataManager.handler, "-998", dataManager.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final DataManager dataManager;
	public final int requestCode;

	public ApprovalListCallback(DataManager dataManager, int requestCode) {
		this.dataManager = dataManager;
		this.requestCode = requestCode;
	}
}
