/*
 * Holds the approval detail reply read by Gson: a title, insert date, report URL, file name and
 * two _YN strings, plus three lists of receiver results, grant members and attached files. The
 * lists start empty, so their getters return an empty list rather than null when the reply omits
 * the key. The string getters return null in that case. The nested classes are non-static inner
 * classes, each read through getters only.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalDetailResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "TITLE") private String title;
    @SerializedName(value = "INSERT_DATE") private String insertDate;
    @SerializedName(value = "APPROVAL_REPORT_URL") private String approvalReportUrl;
    @SerializedName(value = "APPROVAL_FILE_NAME") private String approvalFileName;
    @SerializedName(value = "APPROVAL_HOLD_YN") private String approvalHoldYn;
    @SerializedName(value = "APPROVAL_ATTACH_YN") private String approvalAttachYn;
    /**
     * Filled from RECEIVER_LIST. The getter returns this same list object, so a caller that
     * changes it changes this response.
     */
    @SerializedName(value = "RECEIVER_LIST") private ArrayList<ReceiverResult> receiverList = new ArrayList<>();
    @SerializedName(value = "GRANT_LIST") private ArrayList<GrantMember> grantList = new ArrayList<>();
    @SerializedName(value = "FILE_INFO") private ArrayList<ApprovalFile> fileInfo = new ArrayList<>();

    public String getApprovalAttachYn() {
        return approvalAttachYn;
    }

    public String getApprovalFileName() {
        return approvalFileName;
    }

    public String getApprovalHoldYn() {
        return approvalHoldYn;
    }

    // 수신자 결과
    public class ReceiverResult implements Serializable {
        /**
         * One RECEIVER_LIST entry, holding the sign, receiver name, result, CODE_DET_NAME and
         * comment as strings exactly as the reply sent them.
         */
        @SerializedName(value = "APPROVAL_SIGN") private String approvalSign;
        @SerializedName(value = "RECEIVER_NAME") private String receiverName;
        @SerializedName(value = "RECEIVER_RESULT") private String receiverResult;
        @SerializedName(value = "CODE_DET_NAME") private String codeDetName;
        @SerializedName(value = "COMMENT") private String comment;
        // 수신자 결과 날짜
        @SerializedName(value = "RECEIVER_RESULT_DATE") private String receiverResultDate;

        public String getApprovalSign() {
            return approvalSign;
        }

        public String getCodeDetName() {
            return codeDetName;
        }

        public String getComment() {
            return comment;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverResult() {
            return receiverResult;
        }

        public String getReceiverResultDate() {
            return receiverResultDate;
        }
    }

    // 멤버 이름, 직위
    public class GrantMember implements Serializable {
        /**
         * One GRANT_LIST entry; both values are null when the reply leaves them out.
         */
        @SerializedName(value = "MEMBER_NAME") private String memberName;
        @SerializedName(value = "MEMBER_POSITION") private String memberPosition;

        public String getMemberName() {
            return memberName;
        }

        public String getMemberPosition() {
            return memberPosition;
        }
    }

    // 첨부서류 이름, 경로
    public class ApprovalFile implements Serializable {
        /**
         * One FILE_INFO entry, whose getter exposes the FILE_NAME value.
         */
        @SerializedName(value = "FILE_NAME") private String fileName;
        @SerializedName(value = "FILE_LINK") private String fileLink;

        public String getFileName() {
            return fileName;
        }
    }

    public String getApprovalReportUrl() {
        return approvalReportUrl;
    }
    /**
     * Returns the list object itself, not a copy.
     */
    public ArrayList<ApprovalFile> getFileInfo() {
        return fileInfo;
    }
    public ArrayList<GrantMember> getGrantList() {
        return grantList;
    }
    public String getInsertDate() {
        return insertDate;
    }
    public ArrayList<ReceiverResult> getReceiverList() {
        return receiverList;
    }
    public String getTitle() {
        return title;
    }
}
