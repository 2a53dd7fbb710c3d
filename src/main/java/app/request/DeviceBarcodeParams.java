/*
 * Gson body linking a barcode to a member and a customer, with KEY fixed to MOBILE; all three
 * values are taken from the constructor.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class DeviceBarcodeParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("BARCODE")
    private String barcode;

    public DeviceBarcodeParams(String memberId, String customerNumber, String barcode)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.barcode = barcode;
    } // constructor
}
