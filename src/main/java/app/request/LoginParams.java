/*
 * Gson body for login, with KEY fixed to MOBILE. The four-String constructor sends the id,
 * password, security key and auto-login flag. The five-argument one sends the id, customer number,
 * security key and an OTP code instead of a password.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class LoginParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("MEMBER_PASS")
    private String memberPass;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("SECURITY_KEY")
    private String securityKey;

    @SerializedName("USE_AUTO")
    private String useAuto;

    @SerializedName("OTP_CODE")
    private String otpCode;

    public LoginParams(String memberId, String memberPass, String securityKey, String useAuto)
    {
        this.memberId = memberId;
        this.memberPass = memberPass;
        this.securityKey = securityKey;
        this.useAuto = useAuto;
    }

    /**
     * The boolean only steers the call to this OTP form; no password or auto-login value is set.
     */
    public LoginParams(String memberId, String customerNumber, String securityKey, String otpCode, boolean useOtp)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.securityKey = securityKey;
        this.otpCode = otpCode;
    } // constructor
}
