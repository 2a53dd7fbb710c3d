package app.network.callback;

import app.response.AppVersionResponse;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for an AppVersionResponse call owned by an ActivityRequestHelper. Results reach the
 * owner's handler under the requestCode given here.
 */
public class ResponseCallbackO implements f_2<AppVersionResponse> {
    public final ActivityRequestHelper owner;
    public final int requestCode;

    public ResponseCallbackO(ActivityRequestHelper owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<AppVersionResponse> call, a0<AppVersionResponse> response) {
        owner.sessionStore.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<AppVersionResponse> call, Throwable t) {
        // The error text comes from the owner's activity, since ActivityRequestHelper keeps an
        // Activity rather than a plain context; otherwise this matches the other callbacks.
        owner.sessionStore.sendResult(null, requestCode, owner.handler, "-998", owner.activity.getString(R.string.network_error), 10, t.getMessage());
    }
}
