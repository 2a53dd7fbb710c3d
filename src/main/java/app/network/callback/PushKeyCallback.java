/*
 * Handles the ResultResponse of a ServerRequestManager request. The reply goes through the
 * manager's ResponseHandler and ends as a Message on the manager's handler.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.ResultResponse;

public class PushKeyCallback implements retrofit2.Callback<ResultResponse> {
    public final ServerRequestManager manager;
    public final int requestCode;

    public PushKeyCallback(ServerRequestManager manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<ResultResponse> call, retrofit2.Response<ResultResponse> response) {
        this.manager.responseHandler.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void onFailure(retrofit2.Call<ResultResponse> call, Throwable t) {
        // For transport errors the result is built here without handleResponse: "-998", network
        // error text, order 10.
        this.manager.responseHandler.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
