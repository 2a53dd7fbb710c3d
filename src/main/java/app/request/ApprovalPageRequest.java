/*
 * Holds the JSON body for approval page calls, with KEY fixed to MOBILE. One constructor targets a
 * single SEQ, and the other fills APPROVAL_TYPE, LAST_SEQ and LIST_SIZE for a list query.
 * Whichever fields a constructor skips stay null.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ApprovalPageRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "MEMBER_ID") private String memberId;
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    @SerializedName(value = "SEQ") private String seq;
    @SerializedName(value = "APPROVAL_TYPE") private String approvalType;
    @SerializedName(value = "LAST_SEQ") private String lastSeq;
    @SerializedName(value = "LIST_SIZE") private String listSize;

    public ApprovalPageRequest(String memberId, String customerNumber, String seq) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.seq = seq;
    }

    // 문서별 사인오프 신청 리스트 조회
    public ApprovalPageRequest(String memberId, String customerNumber, String approvalType, String lastSeq, int listSize) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.approvalType = approvalType;
        this.lastSeq = lastSeq;
        // LIST_SIZE is sent as a string, so a page size of 10 goes out as "10".
        this.listSize = String.valueOf(listSize);
    }
}
