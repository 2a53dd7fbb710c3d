/*
 * A job's title, site, date and status, together with its ReceivedReportItem tasks.
 */
package app.model;

import java.util.ArrayList;

public class JobInfo {
    public String title = "", site = "";
    public String date = "";
    public String status = "";
    public ArrayList<ReceivedReportItem> tasks =
            new ArrayList<ReceivedReportItem>();
}
