package app.model;

import java.util.ArrayList;

/**
 * The device service detail: its security key and the registered devices, both starting empty.
 */
public class QuestionList {
    public String securityKey = "";
    public ArrayList<DeviceInfo> devices =
            new ArrayList<DeviceInfo>();
}
