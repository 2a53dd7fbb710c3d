/*
 * A key and value pair; the no-arg constructor leaves both strings empty.
 */
package app.model;

public class KeyValuePair {
    public String key = "", value = "";
    public KeyValuePair(){}
    public KeyValuePair(String k, String v) {
        key = k;
        value = v;
    }
}
