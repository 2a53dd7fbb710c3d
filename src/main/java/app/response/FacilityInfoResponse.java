/*
 * Holds a reply whose lowercase facility_info key Gson reads into a string; getFacilityInfo
 * returns it, or null when it is absent.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FacilityInfoResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "facility_info") private String facilityInfo;

    public String getFacilityInfo() {
        return facilityInfo;
    }
}
