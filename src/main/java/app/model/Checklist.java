/*
 * A titled, described list of SentReportItem entries. getItem reads by position and throws for an
 * out-of-range index.
 */
package app.model;

import java.util.ArrayList;

public class Checklist {
    public String title = "";
    public String description = "";
    public ArrayList<SentReportItem> items =
            new ArrayList<SentReportItem>();

    public final SentReportItem getItem(int index) {
        return items.get(index);
    }
}
