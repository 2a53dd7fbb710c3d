/*
 * Gson body with KEY set to MOBILE, the member id and the customer number; the constructor leaves
 * TEST_API null.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class TestApiParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("TEST_API")
    private String testApi;

    public TestApiParams(String memberId, String customerNumber)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
    } // constructor
}
