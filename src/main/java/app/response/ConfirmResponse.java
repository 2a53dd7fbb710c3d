/*
 * Holds a reply whose CONFIRM_YN value Gson reads from JSON; getConfirmYn returns it unchanged, or
 * null when the key is missing.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ConfirmResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "CONFIRM_YN") private String confirmYn;

    public String getConfirmYn() {
        return confirmYn;
    }
}
