package app.model;

/**
 * The OTP check of a login: otpPassedYn is "Y" when the code was accepted, else "N"; it defaults
 * to empty rather than null.
 */
public class SessionInfo {
    public String otpPassedYn = "";
}
