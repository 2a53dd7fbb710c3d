/*
 * Requests the list of report forms for a template group. It keeps the context, handler and
 * ResponseHandler that TemplateListCallback reads through its owner to post the reply or failure.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.request.TemplateGroupParams;

public class ReportFormRequestHolder {
    public ApiClient apiClient;
    public ResponseHandler responseHandler;
    public Context context;
    public Handler handler;

    public ReportFormRequestHolder(Context context, Handler handler) {
        this.context = context;
        this.apiClient = new ApiClient(this.context, handler);
        this.responseHandler = new ResponseHandler(this.context);

        this.handler = handler;
    }

    /**
     * Lists the report forms (templates) of one template group; the reply arrives as 70103.
     */
    public void requestFormList(TemplateGroupParams params) {
        // The call is enqueued, so it runs asynchronously and this method returns nothing.
        apiClient.service.listTemplates(params).enqueue(new TemplateListCallback(this, 70103));
    }
}
