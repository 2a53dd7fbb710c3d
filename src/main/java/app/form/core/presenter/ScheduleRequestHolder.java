/*
 * Bundles the context, handler, API client and response handler that the schedule callbacks read
 * through their owner field when a reply or failure comes back.
 */
package app.form.core.presenter;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;

public class ScheduleRequestHolder {
    public ApiClient apiClient;
    public ResponseHandler responseHandler;
    public Context context;
    public Handler handler;

    public ScheduleRequestHolder(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.apiClient = new ApiClient(this.context, handler);
        this.responseHandler = new ResponseHandler(this.context);
    }
}
