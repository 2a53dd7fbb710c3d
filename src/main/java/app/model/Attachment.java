package app.model;

/**
 * A file path and type, both defaulting to empty.
 */
public class Attachment {
    public String path = "";
    public String type = "";
}
