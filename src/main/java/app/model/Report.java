package app.model;

import java.util.ArrayList;

/**
 * One row of the old report lists (sent and received); isFooter marks the "load more" row.
 */
public class Report {
    public String reportIdx = "", reportSeq = "", sequence = "", lastSeq = "";
    public String title = "", url = "", date = "", startDate = "";
    public String sender = "", senderName = "", status = "", confirmed = "";
    public String readYn = "", readStatus = "", unreadCount = "", notReadCount = "";
    public String importantYn = "", importantFlag = "", highlightYn = "", editFormYn = "", sortKey = "";
    public boolean isFooter = false;
    public ArrayList<Option> receivers = new ArrayList<Option>();
}
