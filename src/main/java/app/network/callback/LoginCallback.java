/*
 * Handles the CustomerInfo reply through ServerRequestManager's ResponseHandler; the cookie
 * handling there applies only if this callback was given request code 70020 or 70021.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.CustomerInfo;

public class LoginCallback implements retrofit2.Callback<CustomerInfo> {
    public final ServerRequestManager manager;
    public final int requestCode;

    public LoginCallback(ServerRequestManager manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<CustomerInfo> call, retrofit2.Response<CustomerInfo> response) {
        this.manager.responseHandler.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void onFailure(retrofit2.Call<CustomerInfo> call, Throwable t) {
        // onFailure always uses order 10, even for request codes to which handleResponse would
        // give a different order.
        this.manager.responseHandler.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
