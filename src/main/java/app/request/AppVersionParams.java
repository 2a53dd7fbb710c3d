/*
 * Request body for a version check, serialized by Gson under the upper-case keys. KEY is always
 * sent as MOBILE, and the other four values come straight from the constructor.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class AppVersionParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("APP_ID")
    private String appId;

    @SerializedName("OS_GUBUN")
    private String osGubun;

    @SerializedName("APP_HASH")
    private String appHash;

    @SerializedName("CURRENT_VERSION")
    private String currentVersion;

    public AppVersionParams(String appId, String osGubun, String appHash, String currentVersion)
    {
        this.appId = appId;
        this.osGubun = osGubun;

        this.appHash = appHash;
        this.currentVersion = currentVersion;
    }
}
