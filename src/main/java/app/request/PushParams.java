/*
 * Gson body that sends a push key for a member and customer together with OS_GUBUN, with KEY fixed
 * to MOBILE; every field is set once, in the constructor.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class PushParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("PUSH_KEY")
    private String pushKey;

    @SerializedName("OS_GUBUN")
    private String osGubun;

    public PushParams(String memberId, String customerNumber, String pushKey, String osGubun)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.pushKey = pushKey;
        this.osGubun = osGubun;
    }
}
