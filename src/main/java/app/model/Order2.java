package app.model;

import java.util.ArrayList;

/**
 * One row of the old sent-order list.
 */
public class Order2 {
    public String orderSeq = "", sequence = "", lastSeq = "", status = "", title = "", orderTitle = "", formTitle = "";
    public String regDate = "", templateName = "", timestamp = "";
    public boolean loading = false;
    public ArrayList<Option> receivers = new ArrayList<Option>();
    public ArrayList<Option> senderName = new ArrayList<Option>();
}
