package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.ResultResponse;

/**
 * Same routing as ResultCallback, but bound to the lighter ServerRequestManagerLite, which has no
 * preference store.
 */
public class ResultCallbackLite implements j.f_2<ResultResponse> {
    public final ServerRequestManagerLite manager;
    public final int requestCode;

    public ResultCallbackLite(ServerRequestManagerLite manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void a(j.d_2<ResultResponse> call, j.a0<ResultResponse> response) {
        this.manager.responseHandler.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void b(j.d_2<ResultResponse> call, Throwable t) {
        // A failure with no response is reported as "-998" with order 10, so the caller stays on
        // the current page.
        this.manager.responseHandler.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
