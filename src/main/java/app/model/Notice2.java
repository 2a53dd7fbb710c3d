package app.model;

/**
 * One row of the old notice list; content is filled when the notice is opened.
 */
public class Notice2 {
    public String sequence = "", title = "", content = "", noticeNumber = "", readYn = "", readFlag = "";
    public String lastSeq = "", userId = "", noticeDate = "", insertDate = "";
    /**
     * Both flags start false; loading is for the list's loading row.
     */
    public boolean loading = false, checked = false;
}
