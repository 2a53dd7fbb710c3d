/*
 * Gson body for device registration calls, always carrying KEY set to MOBILE, the member id and
 * the customer number. The other constructors add different groups on top: a security key, a
 * device UUID with a sequence, the same with a main-device flag, or a device name with a UUID and
 * a boolean turned into that flag. Fields a constructor leaves out stay null.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class DeviceRegisterParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;


    @SerializedName("DEVICE_SECURITY_KEY")
    private String deviceSecurityKey;


    @SerializedName("DEVICE_UUID")
    private String deviceUuid;

    @SerializedName("SEQ")
    private String seq;

    @SerializedName("DEVICE_MAIN_YN")
    private String deviceMainYn;


    @SerializedName("DEVICE_NAME")
    private String deviceName;


    public DeviceRegisterParams(String memberId, String customerNumber)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
    } // constructor

    public DeviceRegisterParams(String memberId, String customerNumber, String deviceSecurityKey)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.deviceSecurityKey = deviceSecurityKey;
    } // constructor

    public DeviceRegisterParams(String memberId, String customerNumber, String deviceUuid, String seq)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.deviceUuid = deviceUuid;
        this.seq = seq;
    } // constructor

    /**
     * Here the main-device flag is passed as a ready-made string rather than built from a boolean.
     */
    public DeviceRegisterParams(String memberId, String customerNumber, String deviceUuid, String seq, String deviceMainYn)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.deviceUuid = deviceUuid;
        this.seq = seq;
        this.deviceMainYn = deviceMainYn;
    } // constructor

    /**
     * Unlike the other overloads, the name comes before the UUID here. The boolean becomes
     * DEVICE_MAIN_YN, with true giving "Y" and false giving "N".
     */
    public DeviceRegisterParams(String memberId, String customerNumber, String deviceName, String deviceUuid, boolean deviceReg)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.deviceName = deviceName;
        this.deviceUuid = deviceUuid;

        this.deviceMainYn = deviceReg ? "Y" : "N";
    } // constructor
}
