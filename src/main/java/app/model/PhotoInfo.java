package app.model;

/**
 * A photo path, caption and date, all held as strings.
 */
public class PhotoInfo  {
    public String path = "", caption = "", date = "";
    // A stored upload of a template item
    public String fileIdx = "", imageUrl = "", fileValue = "";
}
