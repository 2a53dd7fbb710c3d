package app.model;

/**
 * A memo title and body, both defaulting to empty.
 */
public class MemoUnit {
    public String title = "";
    public String body = "";
    // A stored scan: the code and its detail text
    public String barcode = "", detail = "";
}
