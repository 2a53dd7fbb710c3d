package app.network.callback;

import app.response.StaticsListResponse;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback for a StaticsListResponse call tied to the StaticsRequestHolder that started it. Every reply,
 * good or bad, ends with a result posted to the owner's handler under the same requestCode.
 */
public class StaticsListCallback implements Callback<StaticsListResponse> {
    /**
     * Both fields are final. The holder supplies the responseHandler, handler and context that
     * both callback paths use.
     */
    public final StaticsRequestHolder owner;
    public final int requestCode;

    public StaticsListCallback(StaticsRequestHolder owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    /**
     * Any reply carrying an HTTP status, including error statuses, is classified by
     * responseHandler rather than here, under the same requestCode.
     */
    @Override
    public void onResponse(Call<StaticsListResponse> call, Response<StaticsListResponse> response) {
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void onFailure(Call<StaticsListResponse> call, Throwable t) {
        // Transport failure: no response object exists, so a fixed "-998" code, the network_error
        // text and result type 10 are sent, with the throwable's message as detail.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
