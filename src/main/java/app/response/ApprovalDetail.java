/*
 * Gson model of one approval document reply. It holds identifiers, title, insert date, report
 * link, file name and an open flag, plus a list of receivers with their results and a list of
 * attached files. Fields are filled by key through the SerializedName annotations. Getters cover
 * every top-level field except Result and ResultMessage.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalDetail implements Serializable{
    @SerializedName("Result")
    private String result;
    @SerializedName("ResultMessage")
    private String resultMessage;

    @SerializedName("IDX")
    private String idx;

    @SerializedName("SEQ")
    private String seq;

    @SerializedName("TITLE") private String title;
    @SerializedName("INSERT_DATE") private String insertDate;

    @SerializedName("APPROVAL_REPORT_URL")
    private String approvalReportUrl;

    @SerializedName("APPROVAL_FILE_NAME")
    private String approvalFileName;

    /**
     * Kept as the string the server sends; no conversion to a boolean happens here.
     */
    @SerializedName("APPROVAL_OPEN_YN") private String approvalOpenYn;


    /**
     * Starts as an empty list, so getReceiverList returns an empty list rather than null when
     * RECEIVER_LIST is absent from the reply.
     */
    @SerializedName("RECEIVER_LIST")
    private ArrayList<ReceiverResult> receiverList = new ArrayList<>();

    /**
     * Same rule for files: the list is empty, not null, when FILE_INFO is missing.
     */
    @SerializedName("FILE_INFO")
    private ArrayList<ApprovalFile> fileInfos = new ArrayList<>();

    public String getApprovalFileName() {
        return approvalFileName;
    }

    public String getApprovalOpenYn() {
        return approvalOpenYn;
    }

    public String getApprovalReportUrl() {
        return approvalReportUrl;
    }

    public ArrayList<ApprovalFile> getFileInfos() {
        return fileInfos;
    }

    public String getIdx() {
        return idx;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public ArrayList<ReceiverResult> getReceiverList() {
        return receiverList;
    }

    public String getApprovalSeq() {
        return seq;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A non-static inner class, so Java ties each file entry to an ApprovalDetail instance.
     */
    public class ApprovalFile implements Serializable{
        @SerializedName("FILE_NAME")
        private String fileName;
        @SerializedName("FILE_LINK")
        private String fileLink;

        public String getFileName() {
            return fileName;
        }


    }


    /**
     * One receiver's entry: name, result, result date, signature, CODE_DET_NAME value and comment,
     * all kept as the strings sent.
     */
    public class ReceiverResult implements Serializable{
        @SerializedName("RECEIVER_RESULT_DATE") private String resultDate;
        @SerializedName("RECEIVER_NAME") private String receiverName;
        @SerializedName("RECEIVER_RESULT") private String receiverResult;
        @SerializedName("APPROVAL_SIGN") private String approvalSign;
        @SerializedName("CODE_DET_NAME") private String codeDetName;
        @SerializedName("COMMENT") private String comment;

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

        public String getResultDate() {
            return resultDate;
        }
    }
}
