/*
 * Holds the reply listing STATICS_GROUP entries, in which Gson reads the REPORT array into
 * StaticsGroup items that pair a STATICS_GROUP value with its title. The list defaults to empty
 * when the key is absent.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class StaticsGroupListResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "REPORT") private ArrayList<StaticsGroup> report = new ArrayList<>();

    public class StaticsGroup {
        @SerializedName(value = "STATICS_GROUP") private String staticsGroup;
        @SerializedName(value = "STATICS_GROUP_TITLE") private String staticsGroupTitle;

        public String getStaticsGroup() {
            return staticsGroup;
        }

        public String getStaticsGroupTitle() {
            return staticsGroupTitle;
        }
    }

    public ArrayList<StaticsGroup> getReport() {
        return report;
    }
}
