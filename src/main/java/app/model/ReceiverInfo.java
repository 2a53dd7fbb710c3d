package app.model;

/**
 * A receiver's answer on a received sign-off.
 */
public class ReceiverInfo {
    public String name = "", detailName = "", result = "", resultDate = "", comment = "", sign = "";
    /**
     * Starts false; set on the final receiver of the list.
     */
    public boolean last = false;
}
