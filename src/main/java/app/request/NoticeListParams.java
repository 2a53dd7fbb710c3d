/*
 * Gson body for notice calls, with KEY set to MOBILE, the member id and the customer number. The
 * overload ending in an int builds a page request from LAST_SEQ and LIST_SIZE. The one ending in a
 * String asks for a single notice by NOTICE_SQNC, together with OS_GUBUN.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class NoticeListParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("LIST_SIZE")
    private String listSize;

    @SerializedName("LAST_SEQ")
    private String lastSeq;

    @SerializedName("OS_GUBUN")
    private String osGubun;

    @SerializedName("NOTICE_SQNC")
    private String noticeSeqn;

    public NoticeListParams(String memberId, String customerNumber, String lastSeq, int listSize)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.lastSeq = lastSeq;
        // The page size is sent as text, so 20 becomes "20".
        this.listSize = String.valueOf(listSize);
    }

    public NoticeListParams(String memberId, String customerNumber, String noticeSeqn, String osGubun)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.noticeSeqn = noticeSeqn;
        this.osGubun = osGubun;
    }
}
