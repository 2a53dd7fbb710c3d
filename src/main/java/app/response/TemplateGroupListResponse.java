/*
 * Holds the template group list reply, in which Gson reads the REPORT array into TemplateGroup
 * items. The list defaults to empty when the key is missing.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class TemplateGroupListResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "REPORT") private ArrayList<TemplateGroup> report = new ArrayList<>();

    public class TemplateGroup {
        @SerializedName(value = "TEMPLATE_GROUP") private String templateGroup;
        @SerializedName(value = "TEMPLATE_GROUP_TITLE") private String templateGroupTitle;
        @SerializedName(value = "TEMPLATE_COUNT") private String templateCount;

        public String getTemplateGroup() {
            return templateGroup;
        }

        public String getTemplateGroupTitle() {
            return templateGroupTitle;
        }

        public String getTemplateCount() {
            // Falls back to "0" when the count is missing or empty: a null or "" value reads as
            // "0", while "4" is returned unchanged.
            return templateCount == null || templateCount.length() <= 0 ? "0" : templateCount;
        }
    }

    public ArrayList<TemplateGroup> getReport() {
        return report;
    }
}
