/*
 * Holds the app version reply that Gson reads from JSON. The six version fields start as empty
 * strings, so a key missing from the reply makes its getter return "" rather than null.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class AppVersionResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "APP_ID") private String appId = "";
    @SerializedName(value = "VER_NUM") private String verNum = "";
    @SerializedName(value = "CODE_VER") private String codeVer = "";
    @SerializedName(value = "DOWN_APP_URL") private String downAppUrl = "";
    @SerializedName(value = "MARKET_YN") private String marketYn = "";
    @SerializedName(value = "APP_HASH_PASS_YN") private String appHashPassYn = "";

    public String getDownAppUrl() {
        return downAppUrl;
    }

    /**
     * Reads the APP_HASH_PASS_YN value, despite the getter's different name.
     */
    public String getHashCheckYn() {
        return appHashPassYn;
    }

    public String getAppId() {
        return appId;
    }

    public String getMarketYn() {
        return marketYn;
    }

    public String getVerNum() {
        return verNum;
    }

    /**
     * Returns the CODE_VER value.
     */
    public String getVersionCode() {
        return codeVer;
    }
}
