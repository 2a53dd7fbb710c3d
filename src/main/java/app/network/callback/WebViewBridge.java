/*
 * Supports a report web view. It parses scan replies from JSON, encrypts approval parameters into
 * a web view key, and turns bridge commands into javascript: URLs. On an exception, each method
 * posts a "-998" result with the network_error4 text under the caller's requestCode and returns
 * null, so callers must check for null.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.core.BrieFormUtil;
import app.crypto.AesHelper;
import app.request.ApprovalParams;
import app.response.ScanResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valmeto.echeckform.mfmc.R;
import util.log.Logger;

public class WebViewBridge {
    public Context context;
    public ResponseHandler responseHandler;
    public Handler handler;
    public AesHelper aesHelper;
    public Gson gson = new Gson();
    public final String tag = WebViewBridge.class.getSimpleName();

    public WebViewBridge(Context context, Handler handler) {
        // With a null handler no field is set, so every later method call would fail on
        // responseHandler or context.
        if (handler != null) {
            this.context = context;
            this.handler = handler;

            new ApiClient(this.context, this.handler);
            responseHandler = new ResponseHandler(context);
            aesHelper = new AesHelper(context);
        } else {
            Logger.debug(tag, "WebViewRequest is null");
        }
    }

    /**
     * Parses the JSON text into a ScanResponse with Gson. Malformed JSON posts an error and yields
     * null.
     */
    public ScanResponse parseResponse(int requestCode, String response) {
        try {
            return gson.fromJson(response, ScanResponse.class);
        } catch (Exception ex) {
            responseHandler.sendResult(null, requestCode, handler, "-998", context.getString(R.string.network_error4), 10, ex.getMessage());
            return null;
        }
    }

    /**
     * Serializes the approval params to JSON with BrieFormUtil, then encrypts that text with the
     * AesHelper built in the constructor. A failure in either step posts an error and returns
     * null.
     */
    public String buildWebViewKey(int requestCode, ApprovalParams approvalParams) {
        try {
            String webViewKey = BrieFormUtil.toJson(approvalParams);
            Logger.debug(tag, "setWebViewKey");
            return aesHelper.encrypt(webViewKey);
        } catch (Exception ex) {
            responseHandler.sendResult(null, requestCode, handler, "-998", context.getString(R.string.network_error4), 10, ex.getMessage());
            return null;
        }

    }

    // Maps a bridge command to the JavaScript call run in the web view; unknown commands give "".
    public String buildScriptCall(int requestCode, String command, String data) {
        try {

            // Only these five exact, case-sensitive names select a script. A null command throws
            // in the switch, and the catch turns that into an error result and null.
            int scrpt = -1;

            switch (command){
                case "EdReportSave" : scrpt = 0; break;
                case "EdReportTempSave" : scrpt = 1; break;
                case "EdReportNext" : scrpt = 2; break;
                case "EdReportPrev" : scrpt = 3; break;
                case "EdReportBarcode" : scrpt = 4; break;
            }

            switch (scrpt) {
                case 0:
                    // Save and barcode pass the data through toScriptArgument. Data that is not
                    // valid JSON throws there, so the method posts an error and returns null.
                    return "javascript:mobileSave(" + toScriptArgument(data) + ")";
                case 1:
                    return "javascript:mobileTempSave()";
                case 2:
                    return "javascript:mobileNext()";
                case 3:
                    return "javascript:mobilePrev()";
                case 4:
                    return "javascript:mobileSend(" + toScriptArgument(data) + ")";
                default:
                    return "";
            }
        } catch (Exception ex) {
            responseHandler.sendResult(null, requestCode, handler, "-998", context.getString(R.string.network_error4), 10, ex.getMessage());
            return null;
        }
    }

    // Parses the JSON data and writes it back as a JavaScript literal.
    private String toScriptArgument(String data) {
        JsonElement element = gson.fromJson(data, JsonElement.class);
        return gson.toJson(element).replace("%", "\\u0025");
    }
}
