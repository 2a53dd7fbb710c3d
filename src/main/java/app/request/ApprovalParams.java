/*
 * Gson request body for approval calls, always carrying KEY set to MOBILE, the customer number and
 * the TEMPORARILY flag. Each constructor adds one more group: a scan code, a schedule sequence
 * with a receiver index, or an approval file name. Under Gson's default settings, fields left null
 * are not written.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ApprovalParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("TEMPORARILY")
    private String temporarily;


    @SerializedName("SCAN_CODE")
    private String scanCode;


    @SerializedName("SCHEDULE_SEQ")
    private String scheduleSeq;

    @SerializedName("SCHEDULE_RECEIVER_IDX")
    private String scheduleReceiverIdx;


    @SerializedName("APPROVAL_FILE_NAME")
    private String approvalFileName;

    public ApprovalParams(String customerNumber, String temporarily, String scanCode)
    {
        this.customerNumber = customerNumber;
        this.temporarily = temporarily;

        this.scanCode = scanCode;
    } // constructor

    public ApprovalParams(String customerNumber, String temporarily, String scheduleSeq, String scheduleReceiverIdx)
    {
        this.customerNumber = customerNumber;
        this.temporarily = temporarily;

        this.scheduleSeq = scheduleSeq;
        this.scheduleReceiverIdx = scheduleReceiverIdx;
    } // constructor

    /**
     * The trailing boolean sets this overload apart from the four-String schedule form; only the
     * file name is stored.
     */
    public ApprovalParams(String customerNumber, String temporarily, String approvalFileName, boolean approvalParam)
    {
        this.customerNumber = customerNumber;
        this.temporarily = temporarily;

        this.approvalFileName = approvalFileName;
    } // constructor
}
