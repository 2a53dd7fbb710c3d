package app.network.callback;

import app.response.DeviceList;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback for a DeviceList call owned by a DeviceRequestHolder. Replies and failures both go to the
 * owner's handler under the requestCode given here.
 */
public class DeviceServiceDetailCallback implements Callback<DeviceList> {
    public final DeviceRequestHolder owner;
    public final int requestCode;

    public DeviceServiceDetailCallback(DeviceRequestHolder owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    /**
     * Retrofit calls this for every HTTP reply, error statuses included; handleResponse sorts
     * them.
     */
    @Override
    public void onResponse(Call<DeviceList> call, Response<DeviceList> response) {
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    /**
     * Retrofit calls this when no reply arrives, such as a network error, cancellation or a
     * conversion failure.
     */
    @Override
    public void onFailure(Call<DeviceList> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
