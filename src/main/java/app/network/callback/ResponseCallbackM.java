package app.network.callback;

import app.response.TemplateGroupListResponse;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for a TemplateGroupListResponse call owned by a RequestHolderG. Every reply or failure
 * is posted to the owner's handler under the requestCode passed in at construction.
 */
public class ResponseCallbackM implements f_2<TemplateGroupListResponse> {
    public final RequestHolderG owner;
    public final int requestCode;

    public ResponseCallbackM(RequestHolderG owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<TemplateGroupListResponse> call, a0<TemplateGroupListResponse> response) {
        owner.sessionStore.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<TemplateGroupListResponse> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.sessionStore.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
