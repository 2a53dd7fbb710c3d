package app.model;

/**
 * Holds a session token, which defaults to empty rather than null.
 */
public class SessionInfo {
    public String token = "";
}
