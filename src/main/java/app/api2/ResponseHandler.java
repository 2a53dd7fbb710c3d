/*
 * Turns a Retrofit response into a Message for the caller's Handler. handleResponse reads the
 * server's result code by round-tripping the body through Gson into ResultResponse. It maps that
 * code, an HTTP failure or any exception to a result code, a user message, a log message and an
 * order value, and for two request codes it stores the session cookie. sendResult packs these into
 * a Bundle; the callback classes also call it directly for transport failures. Receivers can tell
 * requests apart only by the reqCode entry, because the Message's what field is left at its
 * default.
 */
package app.api2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.core.PreferenceStore;
import app.response.ResultResponse;

import retrofit2.Response;

import java.io.Serializable;

public class ResponseHandler {
    public final String tag = ResponseHandler.class.getSimpleName();
    public Context context;
    public Gson gson = new Gson();
    /**
     * Receives the session cookie under the key "SessionId".
     */
    public PreferenceStore preferences;

    public ResponseHandler(Context context) {
        this.context = context;
        preferences = new PreferenceStore(this.context);
    }

    public void handleResponse(int requestCode, Response response, Handler handler) {
        Object result = null;
        String logMessage;
        String showingMessage;
        String resultCode;
        int resultOrder;
        // isSuccessful is true only for HTTP status 200 to 299; any other status goes to the
        // branches at the bottom without the body being read.
        if (response.isSuccessful()) {
            try {
                Logger.debug(this.tag, "response.body() : " + response.body());

                // Writing the typed body back to JSON and reading it as ResultResponse lets this
                // one method read the result and message of any reply type, as long as that
                // reply's JSON has the fields ResultResponse maps. A null body becomes the JSON
                // "null", which parses to a null ResultResponse, and the switch then throws into
                // the -997 path; a null result string does the same.
                String json = this.gson.toJson(response.body());
                Logger.debug(this.tag, "setResponseController : jsonString : " + json);

                ResultResponse resultController = this.gson.fromJson(json, ResultResponse.class);
                switch (resultController.getResult()) {
                    case "1":
                        // The login request stores the session cookie
                        if (requestCode == 70020 || requestCode == 70021) {
                            if (response.raw().header("Set-Cookie") != null) {
                                // Only the leading name=value pair is kept: "JSESSIONID=abc;
                                // Path=/; HttpOnly" splits on ";" plus spaces and stores
                                // "JSESSIONID=abc".
                                preferences.setStringPref("SessionId", response.raw().header("Set-Cookie").split(";\\s*")[0]);
                            } else {
                                Logger.debug(this.tag, "Set-Cookie null");
                            }
                        }
                        // Only result "1" attaches the body; every other outcome sends null data,
                        // so the Bundle has no "data" entry.
                        result = response.body();
                        showingMessage = resultController.getResultMessage();
                        logMessage = "success";
                        resultCode = "1";
                        resultOrder = 10;
                        break;
                    case "0":
                        showingMessage = resultController.getResultMessage();
                        logMessage = "no data";
                        resultCode = "0";
                        resultOrder = 10;
                        break;
                    case "F0":
                        // F0 and E0 show text from string resources, while the other codes show
                        // the server's own result message.
                        showingMessage = this.context.getString(R.string.irregular_access);
                        logMessage = "appHash auth failed";
                        resultCode = "F0";
                        resultOrder = 13;
                        break;
                    case "E0":
                        showingMessage = this.context.getString(R.string.session_exfired);
                        logMessage = "session expired";
                        resultCode = "E0";
                        resultOrder = 11;
                        break;
                    case "E1":
                        showingMessage = resultController.getResultMessage();
                        logMessage = "opt 5th failed";
                        resultCode = "E1";
                        resultOrder = 14;
                        break;
                    case "-1":
                        // For "-1" the order depends on the request code: 70010 gives 13, 70021
                        // gives 11, and any other code gives 10. The catch block and the
                        // HTTP-error branches use the same split.
                        if (requestCode == 70010) {
                            showingMessage = resultController.getResultMessage();
                            logMessage = "REQ_INTRO : send failed : kill app";
                            resultCode = "-1";
                            resultOrder = 13;
                            break;
                        } else if (requestCode == 70021) {
                            showingMessage = resultController.getResultMessage();
                            logMessage = "REQ_AUTO_LOGIN : send failed : go login";
                            resultCode = "-1";
                            resultOrder = 11;
                            break;
                        } else {
                            showingMessage = resultController.getResultMessage();
                            logMessage = "normal page : send failed : stay";
                            resultCode = "-1";
                            resultOrder = 10;
                            break;
                        }
                    default:
                        // Any other result string, for example "E2", is reported as "-996" with
                        // the server's message.
                        showingMessage = resultController.getResultMessage();
                        logMessage = "undefined error code";
                        resultCode = "-996";
                        resultOrder = 10;
                        break;
                }
                sendResult(result, requestCode, handler, resultCode, showingMessage, resultOrder, logMessage);
                return;
            } catch (Exception e) {
                showingMessage = this.context.getString(R.string.network_error);
                if (requestCode == 70010) {
                    resultOrder = 13;
                } else if (requestCode == 70021) {
                    resultOrder = 11;
                } else {
                    resultOrder = 10;
                }
                logMessage = e.getMessage();
                resultCode = "-997";
            }
        } else if (requestCode == 70010) {
            // For an unsuccessful HTTP response, response.code() is turned into the result code
            // string.
            resultCode = String.valueOf(response.code());
            showingMessage = this.context.getString(R.string.network_error);
            logMessage = "intro page : cannot find server";
            resultOrder = 13;
        } else if (requestCode == 70021) {
            resultCode = String.valueOf(response.code());
            showingMessage = this.context.getString(R.string.network_error);
            logMessage = "normal page : cannot find server";
            resultOrder = 11;
        } else {
            // For example, an HTTP 500 reply to any other request is sent as resultCode "500" with
            // order 10.
            resultCode = String.valueOf(response.code());
            showingMessage = this.context.getString(R.string.network_error);
            logMessage = "normal page : cannot find server";
            resultOrder = 10;
        }
        sendResult(null, requestCode, handler, resultCode, showingMessage, resultOrder, logMessage);
    }

    /**
     * Receivers read the results back under the keys reqCode, resultOrder, resultCode, logMessage,
     * showingMessage and data. Non-null data is cast to Serializable, so any other type throws
     * before the message is sent. sendMessage queues the message on the Handler's looper, so the
     * receiver runs on that thread and not on the thread that called this method.
     */
    public void sendResult(Object data, int requestCode, Handler handler, String resultCode, String showingMessage, int resultOrder, String logMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("reqCode", requestCode);
        bundle.putInt("resultOrder", resultOrder);
        bundle.putString("resultCode", resultCode);
        bundle.putString("logMessage", logMessage);
        bundle.putString("showingMessage", showingMessage);
        if (data != null) {
            bundle.putSerializable("data", (Serializable) data);
        }
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
