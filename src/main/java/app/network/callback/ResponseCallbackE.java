package app.network.callback;

import app.response.ReportListResponse;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for a ReportListResponse call owned by a RequestHolderE. Results reach the owner's
 * handler tagged with the requestCode passed in at construction.
 */
public class ResponseCallbackE implements f_2<ReportListResponse> {
    public final RequestHolderE owner;
    public final int requestCode;

    public ResponseCallbackE(RequestHolderE owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<ReportListResponse> call, a0<ReportListResponse> response) {
        owner.sessionStore.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<ReportListResponse> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.sessionStore.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
