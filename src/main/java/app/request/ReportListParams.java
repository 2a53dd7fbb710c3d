/*
 * Gson body shared by several report calls, with KEY fixed to MOBILE and the member id and
 * customer number set by every constructor. Each constructor fills its own group of fields and
 * leaves the rest null: a report sequence, an index with DEL_YN, an option setting, or a filtered
 * page of results.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ReportListParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    /**
     * REPORT_SQNC here and REPORT_SEQ below are separate JSON keys, filled by different
     * constructors.
     */
    @SerializedName("REPORT_SQNC")
    private String reportSequence;

    @SerializedName("REPORT_IDX")
    private String reportIdx;

    @SerializedName("DEL_YN")
    private String delYn;


    @SerializedName("OPTION_TYPE")
    private String optionType;

    @SerializedName("REPORT_SEQ")
    private String reportSeq;

    @SerializedName("ORDER_REPORT_SEQ")
    private String orderReportSeq;

    @SerializedName("SET_VALUE")
    private String setValue;


    @SerializedName("REPORT_TYPE")
    private String reportType;

    @SerializedName("GROUP_TYPE")
    private String groupType;

    @SerializedName("KEY_WORD")
    private String keyWord;

    @SerializedName("LAST_SEQ")
    private String lastSeq;

    @SerializedName("LIST_SIZE")
    private String listSize;

    public ReportListParams(String memberId, String customerNumber, String reportSequence)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.reportSequence = reportSequence;
    }

    public ReportListParams(String memberId, String customerNumber, String reportIdx, String delYn)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.reportIdx = reportIdx;
        this.delYn = delYn;
    }

    /**
     * Option form: OPTION_TYPE, REPORT_SEQ, ORDER_REPORT_SEQ and SET_VALUE are all passed through
     * as strings.
     */
    public ReportListParams(String memberId, String customerNumber, String optionType, String reportSeq, String orderReportSeq, String setValue)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.optionType = optionType;
        this.reportSeq = reportSeq;
        this.orderReportSeq = orderReportSeq;
        this.setValue = setValue;
    }

    /**
     * Search form: report and group type filters and a keyword, with LAST_SEQ paging; a listSize
     * of 30 is sent as "30".
     */
    public ReportListParams(String memberId, String customerNumber, String reportType, String groupType, String keyWord, String lastSeq, int listSize)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.reportType = reportType;
        this.groupType = groupType;
        this.keyWord = keyWord;
        this.lastSeq = lastSeq;
        this.listSize = String.valueOf(listSize);
    }

}
