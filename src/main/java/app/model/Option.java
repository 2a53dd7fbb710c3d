/*
 * An option whose label, value, code, id, name, openYn and key all default to empty.
 */
package app.model;

public class Option {
    public String label = "";
    public String value = "";
    public String code = "";
    public String id = "", name = "", openYn = "", key = "";
}
