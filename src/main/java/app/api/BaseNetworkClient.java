/*
 * Sends the app's HTTP requests and records each outcome in shared status fields. sendGet issues a
 * plain GET. postJson encrypts a JSON body with the cipher, posts it through sendText with the
 * stored session cookie, reads the reply with readResponseBody and decrypts it. Both paths check
 * connectivity first and accept only status 200; for JSON replies they also require a server
 * Result of "1" or "0", as read by parseResult. Any other status goes to logErrorResponse. The
 * no-network, no-response and error-status paths store a code and message in resultCode and
 * resultMessage, so callers read those fields after a null return.
 */
package app.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmeto.echeckform.mfmc.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesCipher;
import app.core.BrieFormUtil;
import app.core.PreferenceStore;
import app.core.UrlProvider;
import app.model.AutoServiceCounts;

import util.log.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;

public class BaseNetworkClient {
    /**
     * Taken from the runtime class, so logs written by a subclass carry the subclass name rather
     * than this base name.
     */
    public final String tag = this.getClass().getSimpleName();
    /**
     * Supplies the session cookie and customer code, and receives the last server Result and
     * ResultMessage written by parseResult.
     */
    public PreferenceStore sessionStore = null;
    public Context context = null;
    /**
     * Outcome of the last call: "-999" for no network, "-900" for no response, "-1" for a local
     * parse failure, otherwise the HTTP status, an error body's code or the server Result;
     * resultMessage pairs with it.
     */
    public String resultCode = "";
    public String resultMessage = "";

    /**
     * Set only by parseResult and kept apart from resultCode, which other paths also overwrite.
     */
    public String newResultCode = "";
    public String newResultMessage = "";
    public UrlProvider serverConfig = null;

    public AesCipher cipher;

    /**
     * The context must stay usable after construction, because getString and getSystemService are
     * called on it on every request.
     */
    public BaseNetworkClient(Context ctx) {
        this.context = ctx;
        this.sessionStore = new PreferenceStore(ctx);
        this.cipher = new AesCipher(ctx);
        this.serverConfig = new UrlProvider(ctx);
    }



    /**
     * Returns the UTF-8 reply body of a GET, or null when offline, when no response arrives, on a
     * non-200 status, or when a reply under the fixed prefix lacks a Result of "1" or "0". For
     * other URLs a body read error returns an empty string rather than null.
     */
    public String sendGet(String strUrl, String strParam) {
        if (!isNetworkAvailable()) {
            Logger.error("connect", "Network is dead");

            setResult("-999", context.getString(R.string.not_connected_network), BrieFormUtil.getCurrentDateTime());
            return null;
        }


        String content;

        // 접속 URL 설정
        String result = strUrl;

        // The query string is appended only when non-empty: strParam "a=1&b=2" gives strUrl +
        // "?a=1&b=2", while null or "" leaves the URL unchanged.
        String params = "";
        if (strParam != null && strParam.length() > 0) {
            params = "?" + strParam;
        }

        // URL 생성
        DefaultHttpClient httpAgent = new DefaultHttpClient();

        HttpGet httpget = new HttpGet(result + params);

        try {
            params.getBytes("UTF-8");
        }catch (java.io.UnsupportedEncodingException ee){
            Logger.debug(tag, "UnsupportedEncodingException : " + ee);
        }

        // 타임아웃 지정하기
        HttpParams httpParamsget = httpAgent.getParams();

        // Five seconds each, for connecting and for waiting between data packets; a slower server
        // ends up on the -900 path below.
        final int CONNECTION_TIMEOUT_MS = 5000; // Timeout in millisecond-s
        final int SO_TIMEOUT_MS = 5000; // Timeout in millisecond-s

        HttpConnectionParams.setConnectionTimeout(httpParamsget, CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParamsget, SO_TIMEOUT_MS);



        // Both exceptions are only logged, which leaves httResp null so the check below turns them
        // into code "-900".
        HttpResponse httResp = null;
        try {
            httResp = httpAgent.execute(httpget);
        } catch (ClientProtocolException e) {
            Logger.error("httpSendTxt", "ClientPE : " + e.getMessage());
        } catch (IOException e) {
            Logger.error("httpSendTxt", "IOex : " + e.getMessage());
        }
        Logger.debug(tag, "httResp: " + httResp);
        if (httResp == null) {
            resultCode = "-900";
            setResult("-900", context.getString(R.string.unstable_network), BrieFormUtil.getCurrentDateTime());
            return null;
        }

        int resCode = httResp.getStatusLine().getStatusCode();
        if (resCode == 200) {
            HttpEntity resEntity = httResp.getEntity();
            byte[] bytes;

            try {
                // Read the contents of an entity and return it as a byte[].
                InputStream inputStream = resEntity.getContent();
                DataInputStream in = new DataInputStream(inputStream);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;

                while ((read = in.read(buffer)) > 0) {
                    baos.write(buffer, 0, read);
                }

                bytes = baos.toByteArray();
            } catch (IllegalStateException e) {
                Logger.debug(tag, "IllegalStateException : " + e);
                bytes = new byte[0];
            } catch (IOException e) {
                Logger.debug(tag, "IOException : " + e);
                bytes = new byte[0];
            }

            content = EncodingUtils.getString(bytes, "UTF-8");

            // Records the HTTP status and reason phrase first; for URLs under the prefix,
            // parseResult then overwrites them with the server Result.
            setResult(Integer.toString(resCode), httResp.getStatusLine().getReasonPhrase(), BrieFormUtil.getCurrentDateTime());

            Logger.info("Response : ", content);

            if (strUrl.startsWith("https://portal.example/")) {

                // parseResult runs a second time only when the first run does not return "1"; both
                // runs store the same values.
                if("1".equals(parseResult(content)) || "0".equals(parseResult(content))){
                    return content;
                }
                Logger.error(tag, "Response is not success");
                return null;
            } else {
                return content;
            }
        } else {
            Logger.error("ResCode : ", "ResCode is not 200");
            logErrorResponse(httResp);
            return null;
        }

    }

    /**
     * Returns the decrypted reply of an encrypted JSON POST, or null when offline, with no
     * response, on a non-200 status, on an unreadable body, or on a Result other than "1" or "0".
     * A null json skips all work and returns the empty string, and so does an exception thrown
     * before any body is read.
     */
    public String postJson(String strUrl, JSONObject json) {
        String content = "";

        if (!isNetworkAvailable()) {
            setResult("-999", context.getString(R.string.not_connected_network), BrieFormUtil.getCurrentDateTime());
            return null;
        }

        if (json != null) {

            try {
                // One fixed package name skips the SecureConnector call that every other package
                // makes; both branches then send the same request.
                if (context.getPackageName().compareTo("com.example.formapp.dev") == 0) {
                    Logger.debug(tag, "HTTP Connect");
                } else {
                    new SecureConnector().openHttpsConnection(strUrl, 5000, 5000);
                    Logger.debug(tag, "HTTPS Connect");
                }

                // Writes into the caller's own JSONObject, replacing any KEY entry it already had.
                json.put("KEY", "MOBILE");

                String param = json.toString();

                Logger.verbose(tag, "PUSH JSON length : " + param.length());
                param = cipher.encrypt(param);

                HttpResponse httResp = sendText(strUrl, param);
                if (httResp == null) {
                    resultCode = "-900";
                    setResult("-900", context.getString(R.string.unstable_network), BrieFormUtil.getCurrentDateTime());
                    return null;
                }

                int resCode = httResp.getStatusLine().getStatusCode();
                Logger.debug("Status", "ResCode: " + resCode);

                if (resCode == 200) {
                    content = readResponseBody(httResp);
                    setResult(Integer.toString(resCode), httResp.getStatusLine().getReasonPhrase(), BrieFormUtil.getCurrentDateTime());

                    // The 200 status was recorded just above, so resultCode still reads "200" on
                    // this null return.
                    if (content == null) {
                        Logger.error(tag, "Response is null");
                        return null;
                    }

                    content = cipher.decrypt(content);

                    if("1".equals(parseResult(content)) || "0".equals(parseResult(content))){
                        return content;
                    }
                    Logger.error(tag, "getConnection : Response is not success");
                    return null;
                } else {
                    logErrorResponse(httResp);
                    return null;
                }
            } catch (Exception e) {
                Logger.error(tag, "" + e.getMessage());
            }

        }
        return content;
    }

    /**
     * True only when there is an active network that reports itself connected; with no active
     * network the info is null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Reads Result and ResultMessage from a JSON reply, stores both in preferences, in the new*
     * fields and in the current result, then returns Result. On any JSON failure it returns "-1"
     * and sets the generic network error message. If Result is present but ResultMessage is
     * missing, Result has already been stored in preferences and in newResultCode before the
     * failure.
     */
    public String parseResult(String msg) {
        Logger.verbose(tag, "Received JSON : " + msg);

        String resultCode = "-1";
        try {
            JSONObject hJson = new JSONObject(msg);
            String strResultSetCode = hJson.getString("Result");

            Logger.debug(tag, "setNewResult : " + strResultSetCode);
            sessionStore.setStringPref("ResultSetCode", strResultSetCode);
            newResultCode = strResultSetCode;

            String strResultMessage = hJson.getString("ResultMessage");
            Logger.debug(tag, "strResultMessage : " + strResultMessage);
            newResultMessage = strResultMessage;
            sessionStore.setStringPref("ResultSetMessage", strResultMessage);

            setResult(strResultSetCode, hJson.getString("ResultMessage"), BrieFormUtil.getCurrentDateTime());
            Logger.debug(tag, "getNewCode: " + newResultCode);
            Logger.debug(tag, "getNewMessage : " + newResultMessage);

            Logger.debug(tag, "getResult : strResultCode : " + strResultSetCode);
            Logger.debug(tag, "getResult : ResultMessage : " + hJson.getString("ResultMessage"));

            resultCode = strResultSetCode;
        } catch (JSONException e) {
            Logger.error(tag, "getResult : JSONException :" + e.getMessage());
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        }
        return resultCode;
    }

    /**
     * POSTs strSend as a UTF-8 body with the session id as the Cookie header and returns the raw
     * response, or null if execution throws; the status code is left for the caller to check.
     */
    public HttpResponse sendText(String strUrl, String strSend) {
        DefaultHttpClient httpAgent = new DefaultHttpClient();
        Logger.debug(tag, "httpSendTxt strUrl : " + strUrl);

        Logger.debug(tag, "httpSendTxt strSend : " + strSend);

        HttpResponse httResp = null;

        HttpPost httpget = new HttpPost(strUrl);

        byte[] body = new byte[0];

        try {
            body = strSend.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException ee) {
            Logger.debug(tag, "UnsupportedEncodingException: " + ee);
        }

        HttpParams httpParamsget = httpAgent.getParams();

        final int CONNECTION_TIMEOUT_MS = 5000; // Timeout in millisecond-s
        final int SO_TIMEOUT_MS = 5000; // Timeout in millisecond-s

        HttpConnectionParams.setConnectionTimeout(httpParamsget, CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParamsget, SO_TIMEOUT_MS);

        // The entity length is the byte count, not the character count: "é" is one character but 2
        // bytes in UTF-8.
        httpget.setEntity(new InputStreamEntity(new ByteArrayInputStream(body), body.length));
        httpget.setHeader("Cookie", sessionStore.getSessionId());
        Logger.debug(tag, "SET SESSION");
        try {
             httResp = httpAgent.execute(httpget);
        } catch (ClientProtocolException e) {
            Logger.error(tag, "httpSendTxt ClientPE : " + e.getMessage());
            return null;
        } catch (IOException e) {
            Logger.error(tag, "httpSendTxt IOex : " + e.getMessage());
            return null;
        }
        Logger.debug(tag, "httpSendTxt httResp: " + httResp);

        return httResp;

    }

    /**
     * Reads the whole entity stream in chunks of up to 4096 bytes until read returns -1, then
     * decodes it as UTF-8. Returns null on IllegalStateException or IOException, whereas the loop
     * in sendGet falls back to an empty body.
     */
    public String readResponseBody(HttpResponse httResp) {
        HttpEntity resEntity = httResp.getEntity();
        byte[] bytes;
        try {
            // Read the contents of an entity and return it as a byte[].
            InputStream inputStream = resEntity.getContent();
            DataInputStream in = new DataInputStream(inputStream);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;

            while ((read = in.read(buffer)) > 0) {
                baos.write(buffer, 0, read);
            }

            bytes = baos.toByteArray();
        } catch (IllegalStateException e) {
            Logger.debug(tag, "IllegalStateException : " + e);
            return null;
        } catch (IOException e) {
            Logger.debug(tag, "IOException : " + e);
            return null;
        }

        return EncodingUtils.getString(bytes, "UTF-8");
    }

    /**
     * Keeps the previous code when strResultCode is null or empty but always replaces the message,
     * so a blank code leaves the old code beside the new message.
     */
    public void setResult(String strResultCode, String strMessage, String resDate) {
        if (strResultCode != null &&
                strResultCode.length() != 0)
            resultCode = strResultCode;
        resultMessage = strMessage;
    }

    /**
     * Uses the same code rule as setResult. The message changes only when isNetwork is true, and
     * then to the generic network error string; strMessage is only logged.
     */
    public void setResultMessage(String strResultCode, String strMessage, String resDate, boolean isNetwork) {
        if (strResultCode != null &&
                strResultCode.length() != 0)
            resultCode = strResultCode;
        Logger.debug(tag, "setResultMessage _strMessage : " + strMessage);
        if (isNetwork) {
            resultMessage = context.getResources().getString(R.string.network_error);
        }
    }

    /**
     * Turns a non-200 response into resultCode and resultMessage, taken from the code and message
     * keys of a JSON body. On any JSON problem it uses the HTTP status and the network error
     * string instead.
     */
    public final void logErrorResponse(HttpResponse httResp) {
        Logger.error(tag, "getErrorReason 1");

        try {
            // A null body from readResponseBody is parsed as empty text, so the JSONObject
            // constructor throws a JSONException, reaching the fallback.
            String body = readResponseBody(httResp);
            JSONObject jsonObject = new JSONObject(body == null ? "" : body);

            if (jsonObject.has("resDate")) {
                Logger.error(tag, "resDate exist");
                setResult(jsonObject.getString("code"), jsonObject.getString("message"), jsonObject.getString("resDate"));
            } else {
                Logger.error(tag, "resDate not exist");
                setResult(jsonObject.getString("code"), jsonObject.getString("message"), BrieFormUtil.getCurrentDateTime());
            }

        } catch (JSONException e) {
            Logger.error(tag, "getErrorReason : JSONException: " + e.getMessage());
            // Uses the HTTP status as the code, so a 500 reply gives resultCode "500" with the
            // generic network error text.
            setResultMessage(Integer.toString(httResp.getStatusLine().getStatusCode()), httResp.getStatusLine().getReasonPhrase(), BrieFormUtil.getCurrentDateTime(), true);

        }
    }

    /**
     * Posts the stored customer code and memberId to the auto-service endpoint, then copies each
     * flag and count present in the reply into an AutoServiceCounts. Returns null when the request
     * fails; a parse error part-way keeps the fields copied so far and still returns the object.
     */
    public AutoServiceCounts fetchAutoServiceCounts(String memberId){
        JSONObject object = new JSONObject();

        try {
            object.put("CUSTOMER_NUMBER", sessionStore.getCustomerCode());
            object.put("MEMBER_ID", memberId);
        }catch (JSONException je){
            setResultMessage("-1", je.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return null;
        }

        String response = postJson(serverConfig.getServerIp() + "mobile.autoservice", object);

        if(response == null) return null;

        AutoServiceCounts counts = new AutoServiceCounts();

        try{
            JSONObject jsonObject = new JSONObject(response);

            // Each key is copied only when present, so absent keys keep the AutoServiceCounts
            // defaults; getString turns a numeric 3 into "3".
            if(jsonObject.has("NOTICE_NEW_CNT")){
                counts.setNoticeCount(jsonObject.getString("NOTICE_NEW_CNT"));
            }

            if(jsonObject.has("REPORT_NEW_CNT")){
                counts.setReportCount(jsonObject.getString("REPORT_NEW_CNT"));
            }

            if(jsonObject.has("ORDER_NEW_CNT")){
                counts.setOrderCount(jsonObject.getString("ORDER_NEW_CNT"));
            }

            if(jsonObject.has("EDITFORM_YN")){
                counts.setEditform(jsonObject.getString("EDITFORM_YN"));
            }

            if(jsonObject.has("STATICS_YN")){
                counts.setStatics(jsonObject.getString("STATICS_YN"));
            }

            if(jsonObject.has("SCHEDULE_YN")){
                counts.setSchedule(jsonObject.getString("SCHEDULE_YN"));
            }

            if(jsonObject.has("SCHEDULE_NEW_COUNT")){
                counts.setScheduleCount(jsonObject.getString("SCHEDULE_NEW_COUNT"));
            }

            if(jsonObject.has("SIGN_OFF_YN")){
                counts.setSignOff(jsonObject.getString("SIGN_OFF_YN"));
            }

            if(jsonObject.has("SIGN_OFF_NEW_COUNT")){
                counts.setSignOffCount(jsonObject.getString("SIGN_OFF_NEW_COUNT"));
            }

            if(jsonObject.has("QRSCAN_YN")){
                counts.setQrscan(jsonObject.getString("QRSCAN_YN"));
            }

        }catch (JSONException e){
            Logger.debug(tag, "JSONException : " + e);
        }catch (Exception e2){
            Logger.debug(tag, "Exception : " + e2);
        }

        return counts;
    }


}
