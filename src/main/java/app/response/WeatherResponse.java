/*
 * Holds a weather reply with lowercase keys: Gson reads list into WeatherItem objects, each with
 * rain, snow, a nested temp object and a weather array of conditions. The rain and snow getters
 * substitute "0.0" for missing values, while the list, temperature and conditions getters may
 * return null.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class WeatherResponse implements Serializable {
    @SerializedName(value = "list") private ArrayList<WeatherItem> list;

    public class WeatherItem {
        @SerializedName(value = "snow") private String snow;
        @SerializedName(value = "rain") private String rain;
        @SerializedName(value = "temp") private Temperature temperature;
        @SerializedName(value = "weather") private ArrayList<WeatherCondition> conditions;

        public class Temperature {
            @SerializedName(value = "eve") private String evening;

            /**
             * Returns only the eve value of the temp object.
             */
            public String getValue() {
                return evening;
            }
        }

        public class WeatherCondition {
            @SerializedName(value = "id") private String id;
            @SerializedName(value = "main") private String main;

            public String getId() {
                return id;
            }

            public String getMain() {
                return main;
            }
        }

        public String getRain() {
            // A null or empty rain value becomes "0.0", while "1.5" is returned unchanged; getSnow
            // follows the same rule.
            return rain == null || rain.length() == 0 ? "0.0" : rain;
        }

        public String getSnow() {
            return snow == null || snow.length() == 0 ? "0.0" : snow;
        }

        public Temperature getTemperature() {
            return temperature;
        }

        public ArrayList<WeatherCondition> getConditions() {
            return conditions;
        }
    }

    public ArrayList<WeatherItem> getList() {
        return list;
    }
}
