/*
 * Gson body for manual requests, with KEY fixed to MOBILE plus the member id, customer number and
 * manual id. The four-argument form adds SEARCH_MANUAL_TITLE. With the three-argument form that
 * field stays null and drops out of Gson's default output.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ManualParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("MANUAL_ID")
    private String manualId;

    @SerializedName("SEARCH_MANUAL_TITLE")
    private String searchManualTitle;

    public ManualParams(String memberId, String customerNumber, String manualId)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.manualId = manualId;
    } // constructor

    public ManualParams(String memberId, String customerNumber, String manualId, String searchManualTitle)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.manualId = manualId;
        this.searchManualTitle = searchManualTitle;
    } // constructor
}
