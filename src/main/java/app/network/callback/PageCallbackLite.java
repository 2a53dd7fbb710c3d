/*
 * Handles a ResultResponse for a DataManager: replies go through the manager's helper, and
 * messages reach its handler tagged with this request code.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.ResultResponse;

public class PageCallbackLite implements retrofit2.Callback<ResultResponse> {
    public final DataManager manager;
    public final int requestCode;

    public PageCallbackLite(DataManager manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<ResultResponse> call, retrofit2.Response<ResultResponse> response) {
        this.manager.helper.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void onFailure(retrofit2.Call<ResultResponse> call, Throwable t) {
        // Reached only when no HTTP reply arrived; reports "-998" with order 10 and the
        // throwable's message as the log text.
        this.manager.helper.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
