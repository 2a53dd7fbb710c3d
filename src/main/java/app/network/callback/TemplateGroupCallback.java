package app.network.callback;

import app.response.TemplateGroupListResponse;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback for a TemplateGroupListResponse call owned by a TemplateGroupPresenter. Every reply or failure
 * is posted to the owner's handler under the requestCode passed in at construction.
 */
public class TemplateGroupCallback implements Callback<TemplateGroupListResponse> {
    public final TemplateGroupPresenter owner;
    public final int requestCode;

    /**
     * requestCode is posted back with every result so the handler's receiver can tell which call
     * it belongs to.
     */
    public TemplateGroupCallback(TemplateGroupPresenter owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Call<TemplateGroupListResponse> call, Response<TemplateGroupListResponse> response) {
        // Retrofit calls onResponse for HTTP error replies too, so the whole Response goes to the
        // handler to sort out.
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void onFailure(Call<TemplateGroupListResponse> call, Throwable t) {
        // Failure path: "-998" and network_error are sent in place of a server reply, with the
        // exception message kept as the detail text.
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
