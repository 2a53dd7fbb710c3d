/*
 * Builds the JSON body for a file upload call, with KEY fixed to MOBILE and every other field
 * taken from the single constructor without checks. FILE_DATA is a String, so any file bytes must
 * already be turned into text by the caller. DELETE_YN and the template and report keys pass
 * through unchanged.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class FileUploadRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "MEMBER_ID") private String memberId;
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    @SerializedName(value = "FILE_UPLOAD_IDX") private String fileUploadIdx;
    @SerializedName(value = "FILE_DATA") private String fileData;
    @SerializedName(value = "FILE_NAME") private String fileName;
    @SerializedName(value = "TEMPLATE_SEQ") private String templateSeq;
    @SerializedName(value = "TEMPLATE_CODE") private String templateCode;
    @SerializedName(value = "REPORT_IDX") private String reportIdx;
    @SerializedName(value = "DELETE_YN") private String deleteYn;

    public FileUploadRequest(String memberId, String customerNumber, String fileUploadIdx, String fileData, String fileName, String templateSeq, String templateCode, String reportIdx, String deleteYn) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.fileUploadIdx = fileUploadIdx;
        this.fileData = fileData;
        this.fileName = fileName;
        this.templateSeq = templateSeq;
        this.templateCode = templateCode;
        this.reportIdx = reportIdx;
        this.deleteYn = deleteYn;
    }
}
