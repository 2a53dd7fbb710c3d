// Stand-in for the weather service the app's weather item asks (OpenWeatherMap's daily forecast,
// http://api.openweathermap.org/data/2.5/forecast/daily?lat=..&lon=..&units=..&cnt=..), which
// can't be had here. The host is pointed at this server with the JVM's http.proxyHost/proxyPort;
// the forecast is computed from data/weather.json: the month's climate of the seeded place
// nearest to lat/lon, with each day's weather drawn from the place and date.
package stub.server;

import static stub.server.Store.arr;
import static stub.server.Store.obj;
import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Weather {
    static final String PATH = "data/2.5/forecast/daily";

    private final List<JsonObject> places = new ArrayList<>();

    Weather(Path dataDir) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataDir.resolve("weather.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : arr(data, "PLACES")) places.add(e.getAsJsonObject());
    }

    /** The forecast as the service answers it (cod 200), or its error shape (cod 400) for a bad location. */
    JsonObject forecast(Map<String, String> q) {
        double lat, lon;
        try {
            // Only lat and lon pick the place here. The real service also accepts q, id or zip,
            // and it answers 401 without its appid key, which this stub ignores.
            lat = Double.parseDouble(q.getOrDefault("lat", ""));
            lon = Double.parseDouble(q.getOrDefault("lon", ""));
        } catch (NumberFormatException e) {
            return obj("cod", "400", "message", "wrong latitude or longitude");
        }
        JsonObject place = places.get(0);
        for (JsonObject p : places) if (distance(p, lat, lon) < distance(place, lat, lon)) place = p;
        int cnt = Math.max(1, Math.min(16, Store.intOr(q.getOrDefault("cnt", ""), 7)));
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(place.get("TIMEZONE").getAsInt());
        LocalDate today = LocalDate.now(zone);
        JsonArray list = new JsonArray();
        for (int d = 0; d < cnt; d++) list.add(day(place, today.plusDays(d), zone, q.getOrDefault("units", "")));
        JsonObject city = obj("name", s(place, "NAME"), "coord", obj("lat", place.get("LAT"), "lon", place.get("LON")),
                "country", s(place, "COUNTRY"), "timezone", place.get("TIMEZONE"));
        return obj("city", city, "cod", "200", "message", 0, "cnt", cnt, "list", list);
    }

    /** Degrees apart on a flat map, longitude shrunk by the latitude: enough to find the nearest. */
    static double distance(JsonObject p, double lat, double lon) {
        double dy = p.get("LAT").getAsDouble() - lat;
        double dx = (p.get("LON").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
        return dx * dx + dy * dy;
    }

    static JsonObject day(JsonObject place, LocalDate date, ZoneOffset zone, String units) {
        int m = date.getMonthValue() - 1;
        double mean = month(place, "TEMP", m), range = month(place, "RANGE", m), days = month(place, "PRECIP_DAYS", m);
        Random r = new Random((s(place, "NAME") + date).hashCode());
        mean += r.nextDouble() * 4 - 2;
        boolean wet = r.nextDouble() < days / date.lengthOfMonth();
        double amount = round(month(place, "PRECIP_MM", m) / Math.max(1, days) * (0.5 + r.nextDouble()));
        boolean cloudy = r.nextDouble() < 0.5;
        JsonObject temp = obj("day", t(mean + range / 2, units), "min", t(mean - range / 2, units), "max", t(mean + range / 2, units),
                "night", t(mean - range * 0.3, units), "eve", t(mean + range * 0.25, units), "morn", t(mean - range * 0.4, units));
        JsonObject condition = !wet ? (cloudy ? condition(803, "Clouds", "broken clouds", "04d") : condition(800, "Clear", "clear sky", "01d"))
                : mean < 1 ? condition(600, "Snow", "light snow", "13d")
                : condition(amount < 10 ? 500 : 501, "Rain", amount < 10 ? "light rain" : "moderate rain", "10d");
        JsonArray weather = new JsonArray();
        weather.add(condition);
        // Pressure is always 1013 and pop only 0 or 1 here, where the real service gives a
        // forecast value for each day.
        JsonObject out = obj("dt", date.atTime(12, 0).toEpochSecond(zone), "temp", temp, "pressure", 1013,
                "humidity", (int) month(place, "HUMIDITY", m), "weather", weather, "clouds", wet ? 90 : cloudy ? 60 : 0, "pop", wet ? 1 : 0);
        if (wet) out.addProperty(mean < 1 ? "snow" : "rain", amount);
        return out;
    }

    static double month(JsonObject place, String key, int m) {
        return place.getAsJsonArray(key).get(m).getAsDouble();
    }

    static JsonObject condition(int id, String main, String description, String icon) {
        return obj("id", id, "main", main, "description", description, "icon", icon);
    }

    /** Celsius for units=metric, Fahrenheit for imperial, Kelvin otherwise (the service's default). */
    static double t(double celsius, String units) {
        return round(units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
