/*
 * Builds the JSON body for approval calls. Gson writes each field under its SerializedName key,
 * and KEY is fixed to MOBILE. Each of the three constructors fills a different subset of fields,
 * so one class serves a lookup, a list query and a sign-off registration. Fields a constructor
 * does not set stay null, and Gson's default settings leave null fields out of the output.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ApprovalListRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "MEMBER_ID") private String memberId;
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    @SerializedName(value = "APPROVAL_GB") private String approvalGb;
    @SerializedName(value = "SEQ") private String seq;
    @SerializedName(value = "APPROVAL_TYPE") private String approvalType;
    @SerializedName(value = "LAST_SEQ") private String lastSeq;
    @SerializedName(value = "LIST_SIZE") private String listSize;
    @SerializedName(value = "APPROVAL_SEQ") private String approvalSeq;
    @SerializedName(value = "IDX") private String idx;
    @SerializedName(value = "APPROVAL_SIGN") private String approvalSign;
    @SerializedName(value = "RECEIVER_RESULT") private String receiverResult;
    @SerializedName(value = "COMMENT") private String comment;

    /**
     * Lookup form: fills APPROVAL_GB and SEQ next to the member and customer identifiers, and
     * every list or sign-off field stays null.
     */
    public ApprovalListRequest(String memberId, String customerNumber, String approvalGb, String seq) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.approvalGb = approvalGb;
        this.seq = seq;
    }

    // 문서별 사인오프 신청 리스트 조회
    public ApprovalListRequest(String memberId, String customerNumber, String approvalType, String lastSeq, int listSize) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.approvalType = approvalType;
        this.lastSeq = lastSeq;
        // The page size arrives as an int and is sent as text, so 20 becomes "20".
        this.listSize = String.valueOf(listSize);
    }

    // 사인 오프 등록
    public ApprovalListRequest(String memberId, String customerNumber, String approvalSeq, String idx, String approvalSign, String receiverResult, String comment) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.approvalSeq = approvalSeq;
        this.idx = idx;
        this.approvalSign = approvalSign;
        this.receiverResult = receiverResult;
        this.comment = comment;
    }
}
