/*
 * Builds the JSON body for a paged template group query, with KEY fixed to MOBILE and all other
 * fields taken from the single constructor.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class TemplateGroupRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "MEMBER_ID") private String memberId;
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    @SerializedName(value = "TEMPLATE_CODE") private String templateCode;
    @SerializedName(value = "GROUP_TYPE") private String groupType;
    @SerializedName(value = "LAST_SEQ") private String lastSeq;
    @SerializedName(value = "LIST_SIZE") private String listSize;

    public TemplateGroupRequest(String memberId, String customerNumber, String templateCode, String groupType, String lastSeq, int listSize) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.templateCode = templateCode;
        this.groupType = groupType;
        this.lastSeq = lastSeq;
        // The int page size is converted to text, so 15 is sent as LIST_SIZE "15".
        this.listSize = String.valueOf(listSize);
    }
}
