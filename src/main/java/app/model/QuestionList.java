package app.model;

import java.util.ArrayList;

/**
 * A titled list of questions that starts empty.
 */
public class QuestionList {
    public String title = "";
    public ArrayList<DeviceInfo> questions =
            new ArrayList<DeviceInfo>();
}
