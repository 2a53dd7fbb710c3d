/*
 * User and password strings, both starting empty rather than null.
 */
package app.mobile.core.model;

public class StaticsItem {
    public String user = "", password = "";
}
