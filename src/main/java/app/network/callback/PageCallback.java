/*
 * Handles a ReportForm reply for a WeatherManager, using that manager's helper ResponseHandler,
 * Handler and Context.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.ReportForm;

public class PageCallback implements retrofit2.Callback<ReportForm> {
    public final WeatherManager manager;
    public final int requestCode;

    public PageCallback(WeatherManager manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(retrofit2.Call<ReportForm> call, retrofit2.Response<ReportForm> response) {
        this.manager.helper.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void onFailure(retrofit2.Call<ReportForm> call, Throwable t) {
        // Transport failure without any HTTP reply: sends "-998", the network error text and order
        // 10, with the exception message as the log text.
        this.manager.helper.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
