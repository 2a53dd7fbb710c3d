package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.main.common.api.ApiClient;
import app.api2.ResponseHandler;
import app.request.ManualParams;
import app.response.ManualList;

import com.valmeto.echeckform.mfmc.R;

import j.a0;
import j.d_2;
import j.f_2;

/**
 * Manual list requests; results and failures arrive on the handler tagged with the request code.
 */
public class ItemService {

    /**
     * Asynchronous: returns at once and reports later through the handler.
     */
    public void loadItems(int requestCode, ManualParams params) {
        requester.apiService.getManualList(params)
                .C(new f_2<ManualList>() {
                    @Override
                    public void a(d_2<ManualList> call, a0<ManualList> resp) {
                        helper.handleResponse(requestCode, resp, handler);
                    }

                    @Override
                    public void b(d_2<ManualList> call, Throwable t) {
                        // Failure before any response is reported as -998 with the exception
                        // message.
                        helper.sendResult(null, requestCode, handler, "-998",
                                context.getString(R.string.network_error), 10, t.getMessage());
                    }
                });
    }

    public interface ItemListener {
    }

    /**
     * Stays null unless set by a caller; the PDF callback casts it and needs it set first.
     */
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
     * Same as the two-argument form but builds the client with the given type.
     */
    public ItemService(Context context, Handler handler, String type) {
        this.context = context;
        this.requester = new ApiClient(this.context, handler, type);
        this.helper = new ResponseHandler(this.context);
        this.handler = handler;
    }
}
