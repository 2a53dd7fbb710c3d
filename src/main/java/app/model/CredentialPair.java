package app.model;

/**
 * A user and password pair, both defaulting to empty strings.
 */
public class CredentialPair {
    public String user = "", password = "";
}
