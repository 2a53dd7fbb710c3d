package app.network.callback;

import app.response.MenuGroupList;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for a MenuGroupList call owned by a ServerRequestManagerLite. Results go through the
 * owner's responseHandler to its handler under this requestCode.
 */
public class ResponseCallbackP implements f_2<MenuGroupList> {
    public final ServerRequestManagerLite owner;
    public final int requestCode;

    public ResponseCallbackP(ServerRequestManagerLite owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<MenuGroupList> call, a0<MenuGroupList> response) {
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<MenuGroupList> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
