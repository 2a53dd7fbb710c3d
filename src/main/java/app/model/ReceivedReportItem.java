package app.model;

/**
 * List element type; its callers read no member of it.
 */
public class ReceivedReportItem {
}
