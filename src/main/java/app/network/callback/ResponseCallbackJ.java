package app.network.callback;

import app.response.ReportTypeListResponse;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for a ReportTypeListResponse call owned by a RequestHolderF. Every reply or failure is
 * posted to the owner's handler under the requestCode passed in at construction.
 */
public class ResponseCallbackJ implements f_2<ReportTypeListResponse> {
    public final RequestHolderF owner;
    public final int requestCode;

    public ResponseCallbackJ(RequestHolderF owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<ReportTypeListResponse> call, a0<ReportTypeListResponse> response) {
        owner.sessionStore.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<ReportTypeListResponse> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.sessionStore.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
