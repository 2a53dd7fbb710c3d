/*
 * Handles an ApprovalLineResponse for a DataManager; the manager's helper maps the reply and posts
 * it to the manager's handler under this request code.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.ApprovalLineResponse;

public class ScheduleCallback implements retrofit2.Callback<ApprovalLineResponse> {
    public final DataManager manager;
    public final int requestCode;

    public ScheduleCallback(DataManager manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<ApprovalLineResponse> call, retrofit2.Response<ApprovalLineResponse> response) {
        this.manager.helper.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void onFailure(retrofit2.Call<ApprovalLineResponse> call, Throwable t) {
        // When no HTTP reply arrives, it sends "-998", order 10 and the exception text as the log
        // message.
        this.manager.helper.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
