/*
 * Issues item-related requests and owns the Context, Handler, ApiClient and ResponseHandler that
 * its own callbacks and PdfStreamCallback read. loadManualList enqueues the request and routes the
 * reply through the ResponseHandler to the Handler under the caller's request code. Either
 * constructor must run before any request, since both build the requester used by loadManualList.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.request.ManualParams;
import app.response.ManualList;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ItemService {

    public void loadManualList(int requestCode, ManualParams params) {
        // enqueue runs the call asynchronously, so this method returns at once. The result, or a
        // "-998" failure report, arrives later on the Handler tagged with requestCode.
        requester.service.getManual(params)
                .enqueue(new Callback<ManualList>() {
                    @Override
                    public void onResponse(Call<ManualList> call, Response<ManualList> resp) {
                        helper.handleResponse(requestCode, resp, handler);
                    }

                    @Override
                    public void onFailure(Call<ManualList> call, Throwable t) {
                        helper.sendResult(null, requestCode, handler, "-998",
                                context.getString(R.string.network_error), 10, t.getMessage());
                    }
                });
    }

    public interface ItemListener {
    }

    public ItemListener listener = null;
    public Context context;
    public ApiClient requester;
    public ResponseHandler helper;
    public Handler handler;

    public ItemService(Context context, Handler handler) {
        this.context = context;
        this.requester = new ApiClient(this.context, handler);
        this.helper = new ResponseHandler(this.context);
        this.handler = handler;
    }

    /**
     * Same as the two-argument constructor, except the ApiClient is built with the given type
     * string, as ExternalApiManager does with "TypeExternal".
     */
    public ItemService(Context context, Handler handler, String type) {
        this.context = context;
        this.requester = new ApiClient(this.context, handler, type);
        this.helper = new ResponseHandler(this.context);
        this.handler = handler;
    }
}
