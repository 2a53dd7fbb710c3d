package app.network.callback;

import app.response.ResultResponse;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback for a ResultResponse call owned by a TempListRequestHolder. Results reach the owner's handler
 * tagged with the requestCode passed in at construction.
 */
public class TempStatusCallback implements Callback<ResultResponse> {
    public final TempListRequestHolder owner;
    public final int requestCode;

    /**
     * Both fields are final. The holder supplies the responseHandler, handler and context used on
     * both callback paths.
     */
    public TempStatusCallback(TempListRequestHolder owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        // Any reply carrying an HTTP status, success or error, is passed unchanged to
        // responseHandler, which decides what requestCode reports.
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void onFailure(Call<ResultResponse> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
