package app.network.callback;

import app.response.ResultResponse;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for a ResultResponse call owned by a ServerRequestManagerLite. Results go through the
 * owner's responseHandler to its handler under this requestCode.
 */
public class ResponseCallbackQ implements f_2<ResultResponse> {
    public final ServerRequestManagerLite owner;
    public final int requestCode;

    public ResponseCallbackQ(ServerRequestManagerLite owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<ResultResponse> call, a0<ResultResponse> response) {
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<ResultResponse> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
