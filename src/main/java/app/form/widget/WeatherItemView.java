/*
 * Weather form item that fills the weather, temperature and precipitation fields for the device's
 * current position. Construction sets type "P" and immediately starts a GpsLocator on the hosting
 * Activity; the read button restarts it after a location permission check. Each fix in
 * onLocationReceived stores the coordinates, makes this view the scene's currentItem, sends a
 * one-day metric forecast request through the scene's reportPresenter, and then stops GPS.
 * setWeatherId turns numeric weather ids into labels, and temperature and precipitation carry unit
 * suffixes that their getters strip again.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneMakeNativeReport;
import com.valmeto.echeckform.scene.SceneMakeNativeReport.SceneReportListener;

import app.core.BrieFormUtil;
import app.core.GpsLocator;
import app.core.LocationCallback;
import app.network.callback.WeatherManager;
import app.network.callback.WeatherReportCallback;
import app.response.ReportForm;

import java.util.ArrayList;
import util.log.Logger;

public class WeatherItemView extends FormItemView implements View.OnClickListener, LocationCallback {

	public final String tag = this.getClass().getSimpleName();
	public TextView           titleView              = null;
	public TextView           weatherView            = null;
	public TextView           temperatureView        = null;
	public TextView           precipitationView      = null;
	public LinearLayout       readWeatherLayout      = null;
	public OnWeatherClickListener weatherClickListener;
	public String             weatherId              = "";
	/**
	 * Coordinates of the last fix; both stay 0.0 until onLocationReceived gets a non-null
	 * location, and getLatitude and getLongitude return them as plain decimal strings.
	 */
	public double             latitude;
	public double             longitude;
	public GpsLocator         location;
	/** The same views and GPS helper under the names the report screen reads. */
	public TextView           weatherText;
	public TextView           temperatureText;
	public TextView           precipitationText;
	public GpsLocator         locationHelper;

	public WeatherItemView(Context context) {
		super(context);

		setType("P");

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.template_weather, this, true);

		titleView         = (TextView)findViewById(R.id.tv_text);
		weatherView       = (TextView)findViewById(R.id.tv_weather_content);
		temperatureView   = (TextView)findViewById(R.id.tv_temperature_content);
		precipitationView = (TextView)findViewById(R.id.tv_precipitation_content);
		readWeatherLayout = (LinearLayout)findViewById(R.id.btn_read_weather);

		readWeatherLayout.setOnClickListener(this);
		weatherText = weatherView;
		temperatureText = temperatureView;
		precipitationText = precipitationView;

		// The context must be an Activity because it is cast for GpsLocator; GPS starts here,
		// before any click happens and before a listener can be set.
		location = new GpsLocator((Activity) context, this);
		location.startGps();
		locationHelper = location;
	}

	@Override
	public void onLocationReceived(Location location) {
		if (location != null) {
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();

			// With no listener yet, or with the scene finishing, a fix only updates the
			// coordinates and no request is sent.
			if (weatherClickListener != null) {
				SceneReportListener sceneReportListener = (SceneReportListener) weatherClickListener;
				if (!sceneReportListener.scene.isFinishing()) {
					SceneMakeNativeReport scene = sceneReportListener.scene;
					scene.currentItem = this;

					// 현재 위치의 날씨 정보 요청
					String latitudeText = getLatitude();
					String longitudeText = getLongitude();
					WeatherManager weatherManager = scene.reportPresenter;
					// The request asks for a daily forecast covering one day (cnt=1) in metric
					// units, which matches the ℃ suffix added by setTextTemperature.
					String url = "http://api.openweathermap.org/data/2.5/forecast/daily?&APPID=YOUR_OPENWEATHERMAP_APP_ID&lat="
							+ latitudeText + "&lon=" + longitudeText + "&mode=json&units=metric&cnt=1";
					weatherManager.weatherClient.service.getWeather(url).enqueue(new WeatherReportCallback(weatherManager, 70114));
				}
			}
		}

		// GPS is stopped after every callback, including a null location, so a later reading needs
		// another click on the read button.
		if (this.location != null) {
			this.location.stopGps();
		}
	}

	/* OnClick */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_read_weather:
				// 위치정보 확인
				SceneReportListener sceneReportListener = ((SceneReportListener) weatherClickListener);
				if (BrieFormUtil.checkLocationPermission(sceneReportListener.scene)) {
					sceneReportListener.scene.currentItem = this;
					if (location != null)
						location.startGps();
				}
		}
	}

	public void setWeatherId(String weatherId) {
		this.weatherId = weatherId;

		try {
			String strWeather = "";
			// A non-numeric id throws NumberFormatException, which is caught and logged; weatherId
			// has already been stored as given.
			int id = Integer.parseInt(weatherId);

			// 웨더 ID에 따른 명칭 호출
			if (id == 800 || id == 801) {
				strWeather = getResources().getString(R.string.weather_sunny);
			} else if (id >= 200 && id < 600) {
				strWeather = getResources().getString(R.string.weather_rain);
			} else if (id >= 600 && id < 700) {
				strWeather = getResources().getString(R.string.weather_snow);
			} else if (id >= 700 && id < 900) {
				strWeather = getResources().getString(R.string.weather_clouds);
			}

			if (strWeather.length() > 0) {
				setTextWeather(strWeather);
			}
		} catch (Exception ex) {
			Logger.debug(tag, "Exception : " + ex);
		}
	}

	public String getLatitude() {
		final String latitudeStr = String.valueOf(this.latitude);
		return latitudeStr;
	}

	public String getLongitude() {
		String longitudeStr = String.valueOf(this.longitude);
		return longitudeStr;
	}

	public String getTextPrecipitation() {
		String text = precipitationView.getText().toString();
		// This removes the " mm" suffix added by setTextPrecipitation, so "3.5 mm" becomes "3.5".
		if (text.length() >= 0) {
			text = text.replace(" mm", "");
		}
		return text;
	}

	public String getTextTemperature() {
		String text = temperatureView.getText().toString();
		if (text.length() >= 0) {
			// This removes the " ℃" suffix added by setTextTemperature, so "21.4 ℃" becomes
			// "21.4".
			text = text.replace(" ℃", "");
		}
		return text;
	}

	public TextView getTextView() {
		return titleView;
	}

	public String getTextWeather() {
		return weatherView.getText().toString();
	}

	public String getTitleText() {
		return titleView.getText().toString();
	}

	public String getWeatherId() {
		return weatherId;
	}

	public void setFixedWeather(ArrayList<ReportForm.ReportSub.WeatherAnswer> answers) {
		// Expects at least three answers, in the order weather, temperature, precipitation; fewer
		// throw IndexOutOfBoundsException. The values are shown as given, without unit suffixes,
		// and hiding the read button stops a GPS lookup from overwriting them.
		readWeatherLayout.setVisibility(View.GONE);

        weatherView.setText(answers.get(0).getAnswer());
        temperatureView.setText(answers.get(1).getAnswer());
        precipitationView.setText(answers.get(2).getAnswer());
	}

	public void setTextPrecipitation(String text) {
		// An empty text clears the field instead of showing a bare unit; a null text throws on
		// length().
		if (text.length() > 0) {
			precipitationView.setText(text + " mm");
		} else {
			precipitationView.setText("");
		}
	}

	public void setTextTemperature(String text) {
		if (text.length() > 0) {
			temperatureView.setText(text + " ℃");
		} else {
			temperatureView.setText("");
		}
	}

	public void setTextWeather(String text) {
		weatherView.setText(text);
	}

	public void setTitleText(String text) {
		this.setTitle(text);
		this.titleView.setText(text);
	}

	/**
	 * 보고서 요소의 내부 데이터 설정 처리
	 */
	public void setViewItem(ReportForm.ReportSub item) {
		setSubSeq(   item.getReportSubSeq());
		setTitleText(item.getReportSubTitle());

		// A non-empty default text replaces the sub-title as the shown title, and because
		// setTitleText also calls setTitle, it replaces the stored title as well.
		if (item.getReportSubDefaultText() != null && item.getReportSubDefaultText().length() > 0) {
			setTitleText(item.getReportSubDefaultText());
		}

		setRequired( item.getReportSubRequiredYn());
		setStrSortNum(item.getReportSubSortNum());
	}

	/**
	 * 날씨 콤포넌트 이벤트 처리를 위한 콜백 등록
	 */
	public void setWeatherClickListener(OnWeatherClickListener listener) {
		this.weatherClickListener = listener;
	}

	/**
	 * 날씨 콤포넌트 클릭 이벤트 처리를 위한 콜백 인터페이스
	 */
	public interface OnWeatherClickListener {
	}

}
