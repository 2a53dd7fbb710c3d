/*
 * Name and role strings for a user, both defaulting to empty.
 */
package app.model;

public class UserInfo {
    public String name = "", role = "";
}
