package app.network.callback;

import app.response.ScheduleDetail;
import com.valmeto.echeckform.mfmc.R;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Callback for a ScheduleDetail call owned by a RequestHolderH. Results reach the owner's handler
 * tagged with the requestCode passed in at construction.
 */
public class ResponseCallbackL implements f_2<ScheduleDetail> {
    public final RequestHolderH owner;
    public final int requestCode;

    public ResponseCallbackL(RequestHolderH owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void a(d_2<ScheduleDetail> call, a0<ScheduleDetail> response) {
        owner.sessionStore.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void b(d_2<ScheduleDetail> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.sessionStore.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
