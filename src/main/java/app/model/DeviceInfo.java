package app.model;

/**
 * A device registered for the device service.
 */
public class DeviceInfo {
    /**
     * Every field starts empty rather than null.
     */
    public String seq = "", name = "", uuid = "", mainYn = "", insertDate = "";
}
