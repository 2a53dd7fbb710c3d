/*
 * Retrofit callback for the receiver's approval detail request. It leaves success and error
 * handling of the response to ResponseHandler.handleResponse. A thrown failure becomes a "-998"
 * report on DataManager's Handler carrying the exception message.
 */
package app.network.callback;

import app.response.ApprovalDetail;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ApprovalReceiverDetailCallback implements Callback<ApprovalDetail> {


	@Override
	public void onResponse(Call<ApprovalDetail> call, Response<ApprovalDetail> resp) {
		dataManager.helper.handleResponse(requestCode, resp, dataManager.handler);
	}

	@Override
	public void onFailure(Call<ApprovalDetail> call, Throwable t) {
		dataManager.helper.sendResult(null, requestCode, dataManager.handler, "-998", dataManager.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final DataManager dataManager;
	public final int requestCode;

	public ApprovalReceiverDetailCallback(DataManager dataManager, int requestCode) {
		this.dataManager = dataManager;
		this.requestCode = requestCode;
	}
}
