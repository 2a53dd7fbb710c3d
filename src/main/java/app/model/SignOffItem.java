package app.model;

/**
 * One row of the old sign-off lists (received and sent).
 */
public class SignOffItem {
    public String seq = "", sequence = "", title = "", code = "", approvalType = "", approvalGb = "";
    /**
     * All fields start empty rather than null.
     */
    public String insertDate = "", date = "", type = "";
}
