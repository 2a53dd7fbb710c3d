package app.model;

import java.util.ArrayList;

/**
 * One row of the old sent-order list.
 */
public class Order2 {
    public String sequence = "", lastSeq = "", status = "", orderTitle = "", formTitle = "";
    public String timestamp = "";
    /** The order as the list sent it (JSON), handed to the detail popup. */
    public String detail = "";
    public boolean loading = false;
    /**
     * Starts empty; rows without receivers keep an empty list, not null.
     */
    public ArrayList<Option> receivers = new ArrayList<Option>();
}
