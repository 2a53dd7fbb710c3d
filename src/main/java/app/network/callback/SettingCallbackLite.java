/*
 * Handles the SettingList reply through ServerRequestManagerLite's ResponseHandler; the list is
 * attached as data only when the reply's result is "1".
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.SettingList;

public class SettingCallbackLite implements retrofit2.Callback<SettingList> {
    public final ServerRequestManagerLite manager;
    public final int requestCode;

    public SettingCallbackLite(ServerRequestManagerLite manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<SettingList> call, retrofit2.Response<SettingList> response) {
        this.manager.responseHandler.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void onFailure(retrofit2.Call<SettingList> call, Throwable t) {
        // A transport failure without a reply is sent as "-998" with order 10 and the exception
        // message.
        this.manager.responseHandler.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
