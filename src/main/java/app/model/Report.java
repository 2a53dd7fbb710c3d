package app.model;

import java.util.ArrayList;

/**
 * One row of the old report lists (sent and received); isFooter marks the "load more" row.
 */
public class Report {
    public String reportIdx = "", sortKey = "";
    public String title = "", url = "", date = "";
    public String senderName = "", status = "", readYn = "", notReadCount = "";
    public String importantYn = "", editFormYn = "";
    /**
     * False for ordinary rows; only the "load more" row sets it.
     */
    public boolean isFooter = false;
    /**
     * Starts empty rather than null for rows without receivers.
     */
    public ArrayList<Option> receivers = new ArrayList<Option>();
}
