/*
 * Gson body for a barcode lookup: KEY fixed to MOBILE, plus the customer number, search type and
 * barcode, all set at construction with no way to change them afterwards.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class BarcodeSearchParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("SEARCH_TYPE")
    private String searchType;

    @SerializedName("BARCODE")
    private String barcode;

    public BarcodeSearchParams(String customerNumber, String searchType, String barcode)
    {
        this.customerNumber = customerNumber;
        this.searchType = searchType;
        this.barcode = barcode;
    } // constructor
}
