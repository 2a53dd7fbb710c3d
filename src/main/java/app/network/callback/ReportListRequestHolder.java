/*
 * Issues the report requests: listing, fetching one report, deleting or restoring, and setting the
 * important flag. Each call is enqueued with the caller's requestCode. Every outcome, reply or
 * network failure, is posted through the shared ResponseHandler to the handler given at
 * construction. The list and detail calls use anonymous callbacks that read this holder's fields
 * directly. The delete and option calls use ReportDeleteCallback and ReportOptionCallback, which
 * read those fields through their owner.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.request.ReportListParams;
import app.response.ReportList;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ReportListRequestHolder {
    public ApiClient apiClient;
    public ResponseHandler responseHandler;
    public Context context;
    public Handler handler;

    public ReportListRequestHolder(Context context, Handler handler) {
        this.context = context;
        this.apiClient = new ApiClient(this.context, handler);
        this.responseHandler = new ResponseHandler(this.context);

        this.handler = handler;
    }

    /**
     * Lists reports for the given params. The ReportList reply reaches the handler under whatever
     * requestCode the caller passes in.
     */
    public void fetchList(int requestCode, ReportListParams requestParams) {
        Call<ReportList> call = apiClient.service.listReports(requestParams);
        call.enqueue(new Callback<ReportList>() {
            @Override
            public void onResponse(Call<ReportList> call, Response<ReportList> response) {
                responseHandler.handleResponse(requestCode, response, handler);
            }

            @Override
            public void onFailure(Call<ReportList> call, Throwable t) {
                // A network failure is posted as "-998" with the network_error text and the
                // throwable's message.
                responseHandler.sendResult(null, requestCode, handler, "-998", context.getString(R.string.network_error), 10, t.getMessage());
            }
        });
    }

    /**
     * Fetches one report's detail. The reply body is left untyped as Object, so ResponseHandler
     * receives whatever the converter produces.
     */
    public void fetchItem(int requestCode, ReportListParams requestParams) {
        Call<Object> call = apiClient.service.getReportDetail(requestParams);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                responseHandler.handleResponse(requestCode, response, handler);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseHandler.sendResult(null, requestCode, handler, "-998", context.getString(R.string.network_error), 10, t.getMessage());
            }
        });
    }

    /**
     * Deletes (70390) or restores (70391) a sent report; the reply arrives on handler tagged with
     * requestCode.
     */
    public void execute(int requestCode, ReportListParams requestParams) {
        apiClient.service.deleteReport(requestParams).enqueue(new ReportDeleteCallback(this, requestCode));
    }

    /**
     * Sets or clears the star (important flag) of a report through mobile.option.
     */
    public void updateImportant(int requestCode, ReportListParams requestParams) {
        apiClient.service.postOption(requestParams).enqueue(new ReportOptionCallback(this, requestCode));
    }
}
