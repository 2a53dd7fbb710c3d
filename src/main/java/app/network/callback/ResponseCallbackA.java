package app.network.callback;

import app.response.StaticsListResponse;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for a StaticsListResponse call tied to the RequestHolderA that started it. Every reply,
 * good or bad, ends with a result posted to the owner's handler under the same requestCode.
 */
public class ResponseCallbackA implements f_2<StaticsListResponse> {
    public final RequestHolderA owner;
    public final int requestCode;

    public ResponseCallbackA(RequestHolderA owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<StaticsListResponse> call, a0<StaticsListResponse> response) {
        owner.sessionStore.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<StaticsListResponse> call, Throwable t) {
        // Transport failure: no response object exists, so a fixed "-998" code, the network_error
        // text and result type 10 are sent, with the throwable's message as detail.
        owner.sessionStore.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
