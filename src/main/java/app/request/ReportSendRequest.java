/*
 * Assembles the JSON body for sending or saving a report. The constructor takes the header fields,
 * the receiver list and the sub-report list, and Gson writes them under their SerializedName keys
 * with KEY fixed to MOBILE. Sub-reports and their answers have no constructors, so the caller
 * creates them empty and fills them through setters before handing the list in. The output nests
 * as REPORT_SUB, an array of objects that each hold a REPORT_SUB_ANSWER array.
 */
package app.request;

import app.response.ReceiverList;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ReportSendRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "MEMBER_ID") private String memberId;
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    /**
     * The Java name differs from the JSON key: this field is written as ORDER_SQNC.
     */
    @SerializedName(value = "ORDER_SQNC") private String orderSeq;
    @SerializedName(value = "REPORT_TYPE") private String reportType;
    @SerializedName(value = "REPORT_TITLE") private String reportTitle;
    @SerializedName(value = "TEMPORARILY") private String temporarily;
    @SerializedName(value = "REPORT_IDX") private String reportIdx;
    @SerializedName(value = "SCHEDULE_SEQ") private String scheduleSeq;
    @SerializedName(value = "SCHEDULE_RECEIVER_IDX") private String scheduleReceiverIdx;
    @SerializedName(value = "GPS_LATITUDE") private String gpsLatitude;
    @SerializedName(value = "GPS_LONGITUDE") private String gpsLongitude;
    @SerializedName(value = "RECEIVER") private ArrayList<ReceiverList.Receiver> receiver;
    @SerializedName(value = "REPORT_SUB") private ArrayList<ReportSub> reportSub;

    /**
     * Both lists are stored by reference, not copied. Changes the caller makes to them after
     * construction and before serialization are what Gson writes out, and a null list stays null.
     */
    public ReportSendRequest(String memberId, String customerNumber, String orderSeq, String reportType, String reportTitle, String temporarily, String reportIdx, String scheduleSeq, String scheduleReceiverIdx, String gpsLatitude, String gpsLongitude, ArrayList<ReceiverList.Receiver> receiver, ArrayList<ReportSub> reportSub) {
        // 멤버 아이디
        this.memberId = memberId;
        // 고객번호
        this.customerNumber = customerNumber;
        // 오더코드
        this.orderSeq = orderSeq;
        // 신고 타입
        this.reportType = reportType;
        // 신고 제목
        this.reportTitle = reportTitle;
        // 임시저장 여부
        this.temporarily = temporarily;
        // 신고 id
        this.reportIdx = reportIdx;
        // 일정 등록 seq
        this.scheduleSeq = scheduleSeq;
        // 일정 수신자 idx
        this.scheduleReceiverIdx = scheduleReceiverIdx;
        // 위도
        this.gpsLatitude = gpsLatitude;
        // 경도
        this.gpsLongitude = gpsLongitude;
        // 수신자 리스트
        this.receiver = receiver;
        // 서브 보고서
        this.reportSub = reportSub;
    }

    // 서브 보고서
    public static class ReportSub {
        /**
         * One sub-report entry. A field never set through its setter stays null and, under Gson's
         * default settings, is left out of the entry's JSON.
         */
        @SerializedName(value = "REPORT_SUB_SEQ") private String reportSubSeq;
        @SerializedName(value = "TEMPLATE_SEQ") private String templateSeq;
        @SerializedName(value = "SORT_NUM") private String sortNum;
        @SerializedName(value = "REPORT_SUB_TYPE") private String reportSubType;
        @SerializedName(value = "REPORT_SUB_TITLE") private String reportSubTitle;
        /**
         * Answers for this sub-report, serialized as a nested array. setReportSubAnswer stores the
         * given list by reference.
         */
        @SerializedName(value = "REPORT_SUB_ANSWER") private ArrayList<ReportSubAnswer> reportSubAnswer;

        // 서브 보고서 답변
        public static class ReportSubAnswer {
            /**
             * Each answer carries four REPORT_SUB_ values and an UPLOAD_KEY, all as strings. The
             * setters only assign, so no value is checked or converted.
             */
            @SerializedName(value = "REPORT_SUB_VALUE") private String reportSubValue;
            @SerializedName(value = "REPORT_SUB_VALUE_TEXT") private String reportSubValueText;
            @SerializedName(value = "UPLOAD_KEY") private String uploadKey;
            @SerializedName(value = "REPORT_SUB_ORDER") private String reportSubOrder;
            @SerializedName(value = "REPORT_SUB_OPTION_VALUE") private String reportSubOptionValue;

            public void setReportSubOrder(String reportSubOrder) {
                this.reportSubOrder = reportSubOrder;
            }

            public void setReportSubValue(String reportSubValue) {
                this.reportSubValue = reportSubValue;
            }

            public void setReportSubValueText(String reportSubValueText) {
                this.reportSubValueText = reportSubValueText;
            }

            public void setReportSubOptionValue(String reportSubOptionValue) {
                this.reportSubOptionValue = reportSubOptionValue;
            }

            public void setUploadKey(String uploadKey) {
                this.uploadKey = uploadKey;
            }
        }

        public void setReportSubSeq(String reportSubSeq) {
            this.reportSubSeq = reportSubSeq;
        }

        public void setTemplateSeq(String templateSeq) {
            this.templateSeq = templateSeq;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public void setReportSubType(String reportSubType) {
            this.reportSubType = reportSubType;
        }

        public void setReportSubTitle(String reportSubTitle) {
            this.reportSubTitle = reportSubTitle;
        }

        public void setReportSubAnswer(ArrayList<ReportSubAnswer> reportSubAnswer) {
            this.reportSubAnswer = reportSubAnswer;
        }
    }
}
