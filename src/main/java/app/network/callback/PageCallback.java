package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import app.response.ReportForm;

/**
 * Delivers a ReportForm reply via the manager's helper, tagged with this request code.
 */
public class PageCallback implements j.f_2<ReportForm> {
    public final WeatherManager manager;
    public final int requestCode;

    public PageCallback(WeatherManager manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

    @Override
    public void a(j.d_2<ReportForm> call, j.a0<ReportForm> response) {
        this.manager.helper.handleResponse(this.requestCode, response, this.manager.handler);
    }

    @Override
    public void b(j.d_2<ReportForm> call, Throwable t) {
        // A failure with no response is reported as "-998" with order 10 and the network error
        // text.
        this.manager.helper.sendResult(null, this.requestCode, this.manager.handler, "-998", this.manager.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
