package app.model;

/**
 * A file path and type, both defaulting to empty.
 */
public class Attachment {
    public String path = "";
    public String type = "";
    // A report option's sub entry (ANSWER_SUB_TITLE, ANSWER_SUB_URL)
    public String text = "", value = "";
}
