/*
 * Gson body for schedule calls, with KEY set to MOBILE, the member id and the customer number. One
 * constructor picks an entry by SEQ and IDX; the other sends a GROUP_TYPE for a SCHEDULE_DATE. The
 * fields of the other form stay null.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ScheduleParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("SCHEDULE_DATE")
    private String scheduleDate;

    @SerializedName("SEQ")
    private String seq;

    @SerializedName("IDX")
    private String idx;

    @SerializedName("GROUP_TYPE")
    private String groupType;

    /**
     * The boolean keeps this overload distinct from the date form's four Strings.
     */
    public ScheduleParams(String memberId, String customerNumber, String seq, String idx, boolean memberReport)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.seq = seq;
        this.idx = idx;
    } // constructor

    public ScheduleParams(String memberId, String customerNumber, String groupType, String scheduleDate)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.groupType = groupType;

        this.scheduleDate = scheduleDate;
    }
}
