package app.model;

/**
 * One uploaded file of the older report screen: the item type ("D" image, "E" signature, "H"
 * map), the view's index in the form and, for image lists, the image's index, with the upload
 * key the server gave.
 */
public class ReportSubItem {
    public String itemType = "";
    /**
     * Both indexes stay -1 until set; childIndex is only meaningful for image lists.
     */
    public int viewIndex = -1;
    public int childIndex = -1;
    public String uploadKey = "";
}
