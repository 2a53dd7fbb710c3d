/*
 * Title, status and note strings that, unlike the other models, start as null.
 */
package app.model;

public class ReportItem {
    public String title;
    public String status;
    public String note;
}
