/*
 * Holds the report type list reply, in which Gson reads the REPORT array into ReportType items
 * that each expose six strings through getters. The list defaults to empty, so getReport returns
 * an empty list for a reply that omits the key.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class ReportTypeListResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "REPORT") private ArrayList<ReportType> report = new ArrayList<>();

    public class ReportType {
        @SerializedName(value = "REPORT_TYPE") private String reportType;
        @SerializedName(value = "REPORT_TITLE") private String reportTitle;
        @SerializedName(value = "EDITFORM_YN") private String editformYn;
        @SerializedName(value = "EDITFORM_URL") private String editformUrl;
        /**
         * REPORT_TEMP_CNT is kept as text. Unlike the template count in TemplateGroupListResponse,
         * its getter applies no default, so it may return null.
         */
        @SerializedName(value = "REPORT_TEMP_CNT") private String reportTempCnt;
        @SerializedName(value = "RECEIVER_YN") private String receiverYn;

        public String getEditformUrl() {
            return editformUrl;
        }

        public String getEditformYn() {
            return editformYn;
        }

        public String getReceiverYn() {
            return receiverYn;
        }

        public String getReportTempCnt() {
            return reportTempCnt;
        }

        public String getReportTitle() {
            return reportTitle;
        }

        public String getReportType() {
            return reportType;
        }
    }

    public ArrayList<ReportType> getReport() {
        return report;
    }
}
