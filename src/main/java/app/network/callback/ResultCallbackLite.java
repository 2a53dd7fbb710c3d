/*
 * Handles a ResultResponse for ServerRequestManagerLite, passing the reply to that manager's
 * ResponseHandler along with its handler and this callback's request code.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.ResultResponse;

public class ResultCallbackLite implements retrofit2.Callback<ResultResponse> {
    public final ServerRequestManagerLite manager;
    public final int requestCode;

    public ResultCallbackLite(ServerRequestManagerLite manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<ResultResponse> call, retrofit2.Response<ResultResponse> response) {
        this.manager.responseHandler.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void onFailure(retrofit2.Call<ResultResponse> call, Throwable t) {
        // Transport failures skip handleResponse and are sent as "-998" with the network error
        // text and order 10.
        this.manager.responseHandler.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
