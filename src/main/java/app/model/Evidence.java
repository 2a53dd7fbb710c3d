package app.model;

/**
 * The timestamp is held as a string, not parsed.
 */
public class Evidence {
    public String path = "";
    public String caption = "";
    public String timestamp = "";
    // The opened notice's number, title and contents
    public String noticeNumber = "";
    public String title = "";
    public String content = "";
}
