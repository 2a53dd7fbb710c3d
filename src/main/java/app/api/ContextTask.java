/*
 * Wraps three mobile endpoints on the shared network client: login, push-key registration and OTP
 * checking. Login encrypts its JSON request with the inherited cipher and sends it through
 * sendText. It then saves the reply's session cookie and decrypts the body before reading the
 * result code. Push and OTP go through postJson instead. Failures record a code and the current
 * time through setResult, so callers get null, false or an "N" token rather than an exception.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

import app.core.BrieFormUtil;
import app.model.SessionInfo;
import app.response.CustomerInfo;

public class ContextTask extends BaseNetworkClient {
    public Context context3 = null;

    public ContextTask(Context context) {
        super(context);
        this.context3 = context;
    }

    /**
     * mobile.login: keeps the session cookie of the reply in pref SessionId and returns the
     * customer info; null when the login is refused or the request fails.
     */
    public CustomerInfo login(String memberId, String password) {
        try {
            JSONObject param = new JSONObject();
            param.put("MEMBER_ID", memberId);
            param.put("MEMBER_PASS", password);
            param.put("SECURITY_KEY", sessionStore.getCustomerCode());
            param.put("KEY", "MOBILE");
            HttpResponse resp = sendText(serverConfig.getServerUrl() + "mobile.login", cipher.encrypt(param.toString()));
            // A null response is recorded as code "-900" with the unstable-network text, which
            // keeps it apart from the "-1" used for exceptions.
            if (resp == null) {
                setResult("-900", context.getString(com.valmeto.echeckform.mfmc.R.string.unstable_network), BrieFormUtil.getCurrentDateTime());
                return null;
            }
            Header cookie = resp.getFirstHeader("Set-Cookie");
            if (cookie != null) {
                // Only the name=value part is stored: "SID=ab12; Path=/; HttpOnly" splits on ";"
                // plus spaces and keeps "SID=ab12". This runs before the body is checked, so even
                // a refused login replaces the stored SessionId.
                sessionStore.setStringPref("SessionId", cookie.getValue().split(";\\s*")[0]);
            }
            String content = readResponseBody(resp);
            if (content == null) {
                return null;
            }
            content = cipher.decrypt(content);
            // Any result code other than "1", a null from parseResult included, counts as refused,
            // and the body is not mapped.
            if (!"1".equals(parseResult(content))) {
                return null;
            }
            return new Gson().fromJson(content, CustomerInfo.class);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return null;
    }

    /** mobile.push: registers the push key; true when the server kept it. */
    public boolean push(String memberId, String pushKey) {
        try {
            JSONObject param = new JSONObject();
            param.put("MEMBER_ID", memberId);
            param.put("PUSH_KEY", pushKey);
            param.put("OS_GUBUN", "A");
            // True whenever postJson returns a body; the result code inside it is not inspected
            // here.
            return postJson(serverConfig.getServerUrl() + "mobile.push", param) != null;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return false;
    }

    /** mobile.otp: checks the code; the token is "Y" when it passed, "N" otherwise. */
    public SessionInfo requestOtp(String memberId, String otpCode, String customerNumber) {
        // Created before the try, so a non-null info comes back on every path. Its token is "N"
        // for a null reply, a code other than "1" or an exception.
        SessionInfo info = new SessionInfo();
        try {
            JSONObject param = new JSONObject();
            param.put("MEMBER_ID", memberId);
            param.put("OTP_CODE", otpCode);
            param.put("CUSTOMER_NUMBER", customerNumber);
            String result = postJson(serverConfig.getServerUrl() + "mobile.otp", param);
            info.otpPassedYn = (result != null && "1".equals(parseResult(result))) ? "Y" : "N";
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            info.otpPassedYn = "N";
        }
        return info;
    }
}
