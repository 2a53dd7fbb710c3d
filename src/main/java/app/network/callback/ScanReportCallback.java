package app.network.callback;

import app.response.ScanTemplate;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback for a ScanTemplate call owned by a QrReportRequestHolder. Results reach the owner's handler
 * tagged with the requestCode passed in at construction.
 */
public class ScanReportCallback implements Callback<ScanTemplate> {
    /**
     * Both fields are final. The holder's responseHandler, handler and context are read only when
     * the scan reply arrives.
     */
    public final QrReportRequestHolder owner;
    public final int requestCode;

    public ScanReportCallback(QrReportRequestHolder owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    /**
     * A ScanTemplate reply with any HTTP status is handed unread to responseHandler, which decides
     * what requestCode reports.
     */
    @Override
    public void onResponse(Call<ScanTemplate> call, Response<ScanTemplate> response) {
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void onFailure(Call<ScanTemplate> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
