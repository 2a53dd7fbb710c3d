/*
 * Issues the menu request and owns the Context, Handler, ApiClient and ResponseHandler it needs.
 * loadMenu enqueues the call and routes the CategoryList reply through the ResponseHandler to the
 * Handler under the caller's request code. The constructor must have built the requester before
 * loadMenu is called.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.request.TestApiParams;
import app.response.CategoryList;

import com.valmeto.echeckform.mfmc.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class RecordService {

    public Context context;
    public Handler handler;
    public ApiClient requester;
    public ResponseHandler helper;

    public void loadMenu(int requestCode, TestApiParams params)  {

        // The call runs asynchronously and the method returns at once. Any HTTP reply goes to
        // handleResponse. A transport failure sends "-998" with the network_error string and the
        // exception message.
        requester.service.getMenu(params)
                .enqueue(new Callback<CategoryList>() {
                    @Override
                    public void onResponse(Call<CategoryList> call, Response<CategoryList> resp) {
                        helper.handleResponse(requestCode, resp, handler);
                    }

                    @Override
                    public void onFailure(Call<CategoryList> call, Throwable t) {
                        helper.sendResult(null, requestCode, handler, "-998",
                                context.getString(R.string.network_error), 10, t.getMessage());
                    }
                });

    }

    public RecordService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        requester = new ApiClient(this.context, handler);
        helper = new ResponseHandler(this.context);
    }
}
