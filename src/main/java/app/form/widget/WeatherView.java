/*
 * Form item that shows a weather reading (condition, temperature, precipitation) and prompts the
 * report screen to fetch it. Creating the view starts GPS. Each fix stores latitude and longitude,
 * marks this view as the screen's current item and starts a request, then stops GPS, so one fix
 * gives one request. The button repeats that cycle after a permission check. Results come back
 * through setWeatherId and the text setters, which add units that the getters strip again.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.GpsLocator;
import app.core.LocationCallback;
import app.model.Remark;
import com.valmeto.echeckform.activity.MakeReport;
import com.valmeto.echeckform.activity.MakeReport.WeatherHandler;
import com.valmeto.echeckform.mfmc.R;
import common.text.StringUtils;

import java.util.ArrayList;

public class WeatherView extends FormItemView implements View.OnClickListener, LocationCallback
{
    public final String tag = this.getClass().getSimpleName();

    public TextView titleView = null;

    public TextView weatherView = null;
    public TextView temperatureView = null;
    public TextView precipitationView = null;

    public View readWeatherButton = null;
    public GpsLocator locationHelper;

    public String weatherId = "";

    public double latitude;
    public double longitude;

    public WeatherClickListener clickListener;


    public WeatherView(Context context)
    {
        super(context);

        setType("P");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_weather, this, true);

        titleView = findViewById(R.id.tv_text);

        weatherView = findViewById(R.id.tv_value01);
        temperatureView = findViewById(R.id.tv_value02);
        precipitationView = findViewById(R.id.tv_value03);

        readWeatherButton = findViewById(R.id.btn_read_weather);
        readWeatherButton.setOnClickListener(this);

        // The context must be an Activity or the cast throws ClassCastException. GPS starts at
        // once, so a fix that arrives before setWeatherClickListener is called only stores the
        // coordinates.
        locationHelper = new GpsLocator((Activity) context, this);
        locationHelper.startGps();
    } // constructor

    @Override
    public void onLocationReceived(Location location)
    {
        if (location != null)
        {
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            if (this.clickListener != null)
            {
                // The listener is taken to be the report screen's WeatherHandler; any other
                // implementation fails this cast.
                WeatherHandler listener = (WeatherHandler) this.clickListener;
                // A finishing screen gets no request, but the coordinates are still kept.
                if (!listener.report.isFinishing())
                {
                    listener.report.currentItem = this;
                    // ask the report screen to fetch the weather for this position
                    listener.report.startRequest(7);
                }
            }
        } // if(location != null)

        // This also runs for a null location, so GPS is stopped after every callback.
        if (locationHelper != null)
        {
            locationHelper.stopGps();
        }
    } // onLocationReceived

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_read_weather)
        {
            // clickListener must be set before a click, because it is cast and dereferenced here
            // without a null check.
            WeatherHandler listener = (WeatherHandler) this.clickListener;
            if (listener.report.checkGpsPermission())
            {
                listener.report.currentItem = this;
                if (locationHelper != null)
                {
                    // Only restarts GPS; the weather request itself goes out from
                    // onLocationReceived when the fix arrives.
                    locationHelper.startGps();
                }
            }
        }
    } // onClick

    /**
     * remarks must hold at least three entries, in the order condition, temperature,
     * precipitation, or get throws IndexOutOfBoundsException. The texts are shown as given, with
     * no unit added.
     */
    public void setFixedWeather(ArrayList<Remark> remarks)
    {
        readWeatherButton.setVisibility(View.GONE);

        weatherView.setText(remarks.get(0).text);
        temperatureView.setText(remarks.get(1).text);
        precipitationView.setText(remarks.get(2).text);
    } // setFixedWeather

    public void setWeatherId(String weatherId)
    {
        // Stored before parsing, so getWeatherId returns the raw id even when it is not numeric.
        this.weatherId = weatherId;

        try
        {
            String weather = "";

            int imported = Integer.parseInt(weatherId);
            // 800 and 801 are tested first, so they map to sunny even though they fall inside the
            // 700 to 899 cloud range. For example, 802 gives clouds, 615 gives snow and 300 gives
            // rain.
            if (imported == 800 || imported == 801)
            {
                weather = getResources().getString(R.string.weather_sunny);
            }
            else if (imported >= 200 && imported < 600)
            {
                weather = getResources().getString(R.string.weather_rain);
            }
            else if (imported >= 600 && imported < 700)
            {
                weather = getResources().getString(R.string.weather_snow);
            }
            else if (imported >= 700 && imported < 900)
            {
                weather = getResources().getString(R.string.weather_clouds);
            }

            // Ids outside 200 to 899, such as 100 or 900, leave the label unchanged.
            if (weather.length() > 0)
            {
                setTextWeather(weather);
            }
        }
        catch (Exception e)
        {
            // A non-numeric id arrives here as NumberFormatException and is only logged, leaving
            // the label as it was.
            StringUtils.logException("Exception : ", e, tag);
        }
    } // setWeatherId

    public String getLatitude()
    {
        // Both coordinates read 0.0 until a fix arrives.
        return String.valueOf(latitude);
    }

    public String getLongitude()
    {
        return String.valueOf(longitude);
    }

    public String getTextPrecipitation()
    {
        String value = precipitationView.getText().toString();
        if (value.length() >= 0)
        {
            // Strips the unit that setTextPrecipitation adds: a shown "1.2 mm" comes back as
            // "1.2".
            value = value.replace(" mm", "");
        }
        return value;
    }

    public String getTextTemperature()
    {
        String value = temperatureView.getText().toString();
        if (value.length() >= 0)
        {
            // Strips the unit that setTextTemperature adds: a shown "21 ℃" comes back as "21".
            value = value.replace(" ℃", "");
        }
        return value;
    }

    public TextView getTextView()
    {
        return titleView;
    }

    public String getTextWeather()
    {
        return weatherView.getText().toString();
    }

    public String getTitleText()
    {
        return titleView.getText().toString();
    }

    public String getWeatherId()
    {
        return weatherId;
    }

    public void setTextPrecipitation(String precipitation)
    {
        // Empty input clears the view instead of showing a bare unit; null input throws.
        if (precipitation.length() > 0)
        {
            precipitationView.setText(precipitation + " mm");
        }
        else
        {
            precipitationView.setText("");
        }
    }

    public void setTextTemperature(String temperature)
    {
        if (temperature.length() > 0)
        {
            temperatureView.setText(temperature + " ℃");
        }
        else
        {
            temperatureView.setText("");
        }
    }

    public void setTextWeather(String weather)
    {
        weatherView.setText(weather);
    }

    public void setTitleText(String value)
    {
        // setTitle is inherited; the TextView is set separately so that both hold the same title.
        setTitle(value);
        titleView.setText(value);
    }

    public void setWeatherClickListener(WeatherClickListener callback)
    {
        clickListener = callback;
    }

    /**
     * Marker type with no methods; the code above casts it to the report screen's WeatherHandler
     * to reach that screen.
     */
    public interface WeatherClickListener
    {

    }
}
