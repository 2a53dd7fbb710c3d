/*
 * Gson body naming one report by REPORT_IDX for a member and customer, with DEL_YN passed through
 * as given and KEY fixed to MOBILE.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ReportDeleteParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("REPORT_IDX")
    private String reportIdx;

    @SerializedName("DEL_YN")
    private String delYn;

    public ReportDeleteParams(String memberId, String customerNumber, String reportIdx, String delYn)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.reportIdx = reportIdx;
        this.delYn = delYn;
    } // constructor
}
