/*
 * Routes the outcome of an AppVersionResponse call back to an ActivityRequestHelper. A reply goes
 * to the helper's ResponseHandler and is dispatched on its handler. A failure becomes a result
 * under the same requestCode.
 */
package app.network.callback;

import app.response.AppVersionResponse;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class AppVersionCallback implements Callback<AppVersionResponse> {
    public final ActivityRequestHelper owner;
    public final int requestCode;

    public AppVersionCallback(ActivityRequestHelper owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Call<AppVersionResponse> call, Response<AppVersionResponse> response) {
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void onFailure(Call<AppVersionResponse> call, Throwable t) {
        // A failure carries the fixed code "-998", the network_error text and the throwable's
        // message.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.activity.getString(R.string.network_error), 10, t.getMessage());
    }
}
