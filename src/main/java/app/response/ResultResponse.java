/*
 * Holds the common Result and ResultMessage pair that Gson reads from a reply; each getter returns
 * null when its key is missing.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ResultResponse implements Serializable {
    @SerializedName(value = "ResultMessage")
    private String resultMessage;

    @SerializedName(value = "Result")
    private String result;

    public String getResult() {
        return result;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
