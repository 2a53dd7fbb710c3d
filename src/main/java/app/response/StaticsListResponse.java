/*
 * Holds a reply whose item array Gson reads from the STATICS_NAME key into StaticsItem objects.
 * The list starts empty when the key is absent.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class StaticsListResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    /**
     * The array key matches the key each item uses for its own name, so both sit under
     * STATICS_NAME at different levels of the JSON.
     */
    @SerializedName(value = "STATICS_NAME") private ArrayList<StaticsItem> staticsList = new ArrayList<>();

    public class StaticsItem {
        @SerializedName(value = "SEQ") private String seq;
        @SerializedName(value = "STATICS_NAME") private String staticsName;
        @SerializedName(value = "REPORT_JSP") private String reportJsp;
        @SerializedName(value = "SUB_MENU_JSP") private String subMenuJsp;
        @SerializedName(value = "STATICS_SEARCH") private String staticsSearch;

        public String getStaticsName() {
            return staticsName;
        }

        public String getStaticsSearch() {
            return staticsSearch;
        }
    }

    public ArrayList<StaticsItem> getStaticsList() {
        return staticsList;
    }
}
