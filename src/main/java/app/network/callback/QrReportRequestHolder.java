/*
 * Starts a scan-report request through its ApiClient. It keeps the context, handler and
 * ResponseHandler that ScanReportCallback reads through its owner field once the reply or failure
 * arrives.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.request.ScanParams;

public class QrReportRequestHolder {
    public ApiClient apiClient;
    public ResponseHandler responseHandler;
    public Context context;
    public Handler handler;

    public QrReportRequestHolder(Context context, Handler handler) {
        this.context = context;
        this.apiClient = new ApiClient(this.context, handler);
        this.responseHandler = new ResponseHandler(this.context);

        this.handler = handler;
    }

    /**
     * Looks up the templates linked to a scanned code; the reply arrives as 70200.
     */
    public void requestQRReport(ScanParams params) {
        // The callback holds this instance, so the reply is posted on the handler given at
        // construction.
        apiClient.service.scanReport(params).enqueue(new ScanReportCallback(this, 70200));
    }
}
