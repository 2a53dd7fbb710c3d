/*
 * Carries one approval submission as a JSON body. The single constructor fills every field, Gson
 * writes each under its SerializedName key, and KEY is fixed to MOBILE. No field is checked or
 * defaulted here, so whatever the caller passes, including null or empty values, is what Gson
 * serializes.
 */
package app.request;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class ApprovalRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "MEMBER_ID") private String memberId;
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    @SerializedName(value = "REPORT_IDX") private String reportIdx;
    @SerializedName(value = "TITLE") private String title;
    @SerializedName(value = "CONTENTS") private String contents;
    @SerializedName(value = "REPORT_VIEW") private String reportView;
    @SerializedName(value = "REPORT_PARAM") private String reportParam;
    @SerializedName(value = "REPORT_TITLE") private String reportTitle;
    @SerializedName(value = "APPROVAL_KEY") private String approvalKey;
    /**
     * Kept as a Gson JsonArray rather than a Java list, so Gson writes it into GRANT_IDS exactly
     * as the caller built it.
     */
    @SerializedName(value = "GRANT_IDS") private JsonArray grantIds;
    @SerializedName(value = "APPROVAL_SIGN") private String approvalSign;
    @SerializedName(value = "SIGN_OFF_HOLD_YN") private String signOffHoldYn;
    @SerializedName(value = "APPROVAL_ATTACH_YN") private String approvalAttachYn;

    public ApprovalRequest(String memberId, String customerNumber, String reportIdx, String title, String contents, String reportView, String reportParam, String reportTitle, String approvalKey, JsonArray grantIds, String approvalSign, String signOffHoldYn, String approvalAttachYn) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.reportIdx = reportIdx;
        this.title = title;
        this.contents = contents;
        this.reportView = reportView;
        this.reportParam = reportParam;
        this.reportTitle = reportTitle;
        this.approvalKey = approvalKey;
        this.grantIds = grantIds;
        this.approvalSign = approvalSign;
        this.signOffHoldYn = signOffHoldYn;
        this.approvalAttachYn = approvalAttachYn;
    }
}
