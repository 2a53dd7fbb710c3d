package app.model;

/**
 * A receiver's answer on a sent sign-off.
 */
public class ReceiverItem {
    public String name = "", team = "", result = "", resultDate = "", comment = "", signature = "";
    /**
     * Starts false; set on the final receiver of the list.
     */
    public boolean isLast = false;
}
