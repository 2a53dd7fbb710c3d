/*
 * Holds a scan reply that Gson reads into ten public string fields. Each field starts as an empty
 * string, so a missing key leaves "" instead of null. The getters return the fields unchanged, and
 * because the fields are public, other code may also read or replace them directly.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ScanResponse implements Serializable {
    /**
     * This class has no Result or ResultMessage fields, so Gson skips any such keys in the reply.
     */
    @SerializedName(value = "TYPE") public String type = "";
    @SerializedName(value = "MESSAGE") public String message = "";
    @SerializedName(value = "TARGET_VALUE") public String targetValue = "";
    @SerializedName(value = "TARGET_CODE") public String targetCode = "";
    @SerializedName(value = "CODE") public String code = "";
    @SerializedName(value = "URL") public String url = "";
    @SerializedName(value = "VALUE") public String value = "";
    @SerializedName(value = "SCAN_SEARCH_TYPE") public String scanSearchType = "";
    @SerializedName(value = "REPORT_PARAM") public String reportParam = "";
    @SerializedName(value = "REPORT_VIEW") public String reportView = "";

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReportParam() {
        return reportParam;
    }

    public String getReportView() {
        return reportView;
    }

    public String getScanSearchType() {
        return scanSearchType;
    }

    public String getTargetCode() {
        return targetCode;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}
