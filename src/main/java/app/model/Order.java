package app.model;

/**
 * One row of the old received-order list.
 */
public class Order {
    public String sequence = "", lastSeq = "", title = "", orderTitle = "", reportTitle = "";
    public String templateName = "", senderId = "", senderName = "", regDate = "", status = "", timestamp = "";
    public boolean loading = false;
}
