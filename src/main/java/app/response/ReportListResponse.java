/*
 * Holds a report list reply read by Gson: the REPORT array becomes Report objects whose fields are
 * public strings with matching getters. The list starts empty, so getReport returns an empty list
 * rather than null when the key is absent.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class ReportListResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    /**
     * The same REPORT key carries different item types in the other list responses; here each
     * element maps to Report.
     */
    @SerializedName(value = "REPORT") private ArrayList<Report> report = new ArrayList<>();

    public static class Report {
        /**
         * The fields are public and mutable, so code can read or overwrite them directly as well
         * as through the getters. Each is null when its key is missing.
         */
        @SerializedName(value = "REPORT_IDX") public String reportIdx;
        @SerializedName(value = "REPORT_URL") public String reportUrl;
        @SerializedName(value = "REPORT_TITLE") public String reportTitle;
        @SerializedName(value = "INSERT_DATE") public String insertDate;
        @SerializedName(value = "UPDATE_DATE") public String updateDate;
        @SerializedName(value = "EDITFORM_YN") public String editformYn;
        @SerializedName(value = "TEMPORARILY") public String temporarily;
        @SerializedName(value = "RECEIVER_YN") public String receiverYn;

        public String getReportTitle() {
            return reportTitle;
        }

        public String getEditformYn() {
            return editformYn;
        }

        public String getInsertDate() {
            return insertDate;
        }

        public String getReceiverYn() {
            return receiverYn;
        }

        public String getReportIdx() {
            return reportIdx;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public String getTemporarily() {
            return temporarily;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }

    public ArrayList<Report> getReport() {
        return report;
    }
}
