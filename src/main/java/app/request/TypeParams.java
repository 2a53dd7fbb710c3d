/*
 * Gson body passing a TYPE value for a member and customer, with KEY fixed to MOBILE and every
 * value set once, in the constructor.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class TypeParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("TYPE")
    private String type;

    public TypeParams(String memberId, String customerNumber, String type)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.type = type;
    }
}
