package app.model;

import java.util.ArrayList;

/**
 * One option of a template item (REPORT_SUB_OPTION): its title, value and default, and for
 * image options ("CD") the sub entries shown with it.
 */
public class ReportSubOption {
    public String seq = "", title = "", itemValue = "", defaultYn = "", etcYn = "";
    /**
     * visibleYn starts at "Y", unlike the other fields, which start empty.
     */
    public String visibleYn = "Y", bbSubTitle = "", ccSubTitle = "";
    /**
     * Empty for options that are not image options.
     */
    public ArrayList<Attachment> subItems = new ArrayList<Attachment>();
}
