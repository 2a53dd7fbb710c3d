package app.model;

/**
 * One template of the old form list.
 */
public class FormItem {
    /**
     * All fields start empty rather than null until the list fills them.
     */
    public String reportTitle = "", reportId = "", reportUrl = "", receiverYn = "";
    public String reportTempYn = "", tempCount = "";
}
