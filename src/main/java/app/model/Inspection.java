package app.model;

/**
 * All inspection fields are held as strings that default to empty.
 */
public class Inspection {
    public String date = "", site = "", inspector = "", status = "";
}
