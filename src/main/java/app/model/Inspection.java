package app.model;

/**
 * A weather forecast: temperature, weather, precipitation and weather id, as strings that default
 * to empty.
 */
public class Inspection {
    public String temperature = "", weather = "", precipitation = "", weatherId = "";
}
