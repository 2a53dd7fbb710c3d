/*
 * Gson model of a reply that lists approval lines, each with a key, a title and items naming line
 * members, together with a list of receivers. Both top-level lists start empty, so their getters
 * return non-null lists when a key is absent.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalLineResponse implements Serializable{
    @SerializedName("Result")
    private String result;
    @SerializedName("ResultMessage")
    private String resultMessage;

    @SerializedName("SIGN_OFF_LINE_LIST")
    private ArrayList<SignOffLine> signOffLineList = new ArrayList<>();

    @SerializedName("RECEIVER_LIST")
    private ArrayList<ReceiverList.Receiver> receiverList = new ArrayList<>();

    public ArrayList<SignOffLine> getSignOffLineList() {
        return signOffLineList;
    }

    public ArrayList<ReceiverList.Receiver> getReceiverList() {
        return receiverList;
    }

    public class SignOffLine implements Serializable{
        @SerializedName("APPROVAL_KEY")
        private String approvalKey;
        @SerializedName("TITLE")
        private String title;

        /**
         * Has no initial list, so getSignOffLineItems can return null when SIGN_OFF_LINE_ITEM is
         * missing.
         */
        @SerializedName("SIGN_OFF_LINE_ITEM")
        private ArrayList<SignOffLineItem> signOffLineItems;

        /**
         * Not annotated, so Gson maps it from a "selected" key if one is present; otherwise it
         * stays false.
         */
        public boolean selected;

        public String getApprovalKey() {
            return approvalKey;
        }

        public ArrayList<SignOffLineItem> getSignOffLineItems() {
            return signOffLineItems;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Nested two levels deep as a non-static inner class of SignOffLine.
         */
        public class SignOffLineItem implements Serializable{
            @SerializedName("LINE_ID")
            private String lineId;

            @SerializedName("LINE_MEMBER")
            private String lineMember;

            @SerializedName("CODE_DET_NAME")
            private String codeDetName;

            public String getCodeDetName() {
                return codeDetName;
            }

            public String getLineId() {
                return lineId;
            }

            public String getLineMember() {
                return lineMember;
            }
        }
    }
}
