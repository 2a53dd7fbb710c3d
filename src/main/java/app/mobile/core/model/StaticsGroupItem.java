/*
 * Title and value strings for one grouped row, both defaulting to empty.
 */
package app.mobile.core.model;

public class StaticsGroupItem  {
    public String title = "", value = "";
}
