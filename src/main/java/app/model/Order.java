package app.model;

/**
 * One row of the old received-order list.
 */
public class Order {
    public String sequence = "", lastSeq = "", orderTitle = "", reportTitle = "";
    public String senderId = "", senderName = "", status = "", timestamp = "";
    /** The order as the list sent it (JSON), handed to the detail popup. */
    public String detail = "";
    /**
     * Starts false; it marks the list's loading row.
     */
    public boolean loading = false;
}
