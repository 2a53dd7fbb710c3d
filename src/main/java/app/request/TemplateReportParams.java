/*
 * Gson body tying a template code to a report index and a scan code for one customer, with KEY
 * fixed to MOBILE; unlike most request types here, it sends no member id.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class TemplateReportParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("TEMPLATE_CODE")
    private String templateCode;

    @SerializedName("REPORT_IDX")
    private String reportIdx;

    @SerializedName("SCAN_CODE")
    private String scanCode;

    public TemplateReportParams(String customerNumber, String templateCode, String reportIdx, String scanCode)
    {
        this.customerNumber = customerNumber;

        this.templateCode = templateCode;
        this.reportIdx = reportIdx;

        this.scanCode = scanCode;
    } // constructor
}
