package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Report list response. REPORT defaults to empty when the key is missing.
 */
public class ReportListResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "REPORT") private ArrayList<Report> report = new ArrayList<>();

    /**
     * Report row. The dates and flags are raw strings, unparsed.
     */
    public class Report {
        @SerializedName(value = "REPORT_IDX") private String reportIdx;
        @SerializedName(value = "REPORT_URL") private String reportUrl;
        @SerializedName(value = "REPORT_TITLE") private String reportTitle;
        @SerializedName(value = "INSERT_DATE") private String insertDate;
        @SerializedName(value = "UPDATE_DATE") private String updateDate;
        /**
         * The editform, temporarily and receiver flags are kept as text for callers to compare.
         */
        @SerializedName(value = "EDITFORM_YN") private String editformYn;
        @SerializedName(value = "TEMPORARILY") private String temporarily;
        @SerializedName(value = "RECEIVER_YN") private String receiverYn;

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
