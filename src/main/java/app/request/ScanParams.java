/*
 * Gson body sending a scanned code for a member and customer, with KEY fixed to MOBILE and every
 * value taken from the constructor.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ScanParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("SCAN_CODE")
    private String scanCode;

    public ScanParams(String memberId, String customerNumber, String scanCode)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.scanCode = scanCode;
    } // constructor
}
