/*
 * Points the JVM's HTTP proxy at this test's server so the app's weather requests reach it;
 * restoreProxy puts the earlier values back after each test. The test opens the report screen
 * without location permission and answers its request, first with a denial and then with a grant.
 * It follows the activity the screen starts after the grant and feeds it a GPS fix through the
 * shadow LocationManager. It compares the item's texts with the server's forecast for the same
 * point, then fills the text items and checks the ReportSent result.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.valmeto.echeckform.component.BrieFormEditText;
import com.valmeto.echeckform.mfmc.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;

import app.form.widget.WeatherItemView;
import app.start.Phone;

/**
 * With T004's weather item ("P"): without location the screen asks for it and tells when it is
 * refused; once allowed it starts again, a GPS fix fills the item with the forecast that the weather
 * host (the stand-in, by the proxy setting of the run) answers, and the report is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherItemTest extends SceneServerSupport
{
    /**
     * Read when the test instance is created, before the test changes the properties, so these
     * hold the run's own values or null.
     */
    private final String proxyHost = System.getProperty("http.proxyHost"), proxyPort = System.getProperty("http.proxyPort");

    @After
    public void restoreProxy()
    {
        for (String[] p : new String[][] {{"http.proxyHost", proxyHost}, {"http.proxyPort", proxyPort}}) {
            // A property that was unset before is cleared rather than set, because
            // System.setProperty throws on a null value.
            if (p[1] == null) System.clearProperty(p[0]);
            else System.setProperty(p[0], p[1]);
        }
    }

    @Test
    public void weatherItemAsksForLocationFillsAndTheReportIsSentWithItsOptionalEmailEmpty() throws Exception
    {
        // the run's setting names the start command's port; this test's server has its own
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA"); // all but location
        assertTrue(login("inspector1", "pass1234"));
        Phone refused = Phone.open(SceneMakeNativeReport.class, new Intent(context, SceneMakeNativeReport.class)
                .putExtra("ReportTitle", "Monthly maintenance log").putExtra("TemplateCode", "T004").putExtra("ReceiverYn", "N"));
        // The screen asks for permission on its own after opening; the test waits until the shadow
        // has recorded that request.
        waitFor(() -> shadowOf(refused.screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(refused.screen).getLastRequestedPermission();
        assertEquals(70108, asked.requestCode);
        // The result array holds one denial for each of the two permissions in the request, after
        // which the screen shows the permission_error_location text.
        refused.screen.onRequestPermissionsResult(70108, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(refused.texts().contains(context.getString(R.string.permission_error_location)));

        // allowed: the screen starts again with its intent, and this time holds the weather item
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is registered before this result is delivered, so the screen started next
        // finds location allowed. The current screen finishes, and the test opens the activity it
        // started.
        refused.screen.onRequestPermissionsResult(70108, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(refused.screen.isFinishing());
        SceneMakeNativeReport report = open(SceneMakeNativeReport.class, shadowOf(refused.screen).getNextStartedActivity());
        waitFor(() -> weatherItem(report) != null);
        WeatherItemView item = weatherItem(report);

        // A GPS fix at latitude 35.1 and longitude 129.03, stamped with the current time, is
        // pushed to the app through the shadow.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.1);
        fix.setLongitude(129.03);
        fix.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> item.temperatureView.getText().length() > 0);

        // The test asks the server directly for the same coordinates with cnt=1 and takes the
        // first day of the answer as the expected values.
        JSONObject day = new JSONObject(new String(new URL(server.baseUrl() + "data/2.5/forecast/daily?lat=35.1&lon=129.03&units=metric&cnt=1")
                .openStream().readAllBytes(), "UTF-8")).getJSONArray("list").getJSONObject(0);
        // A temp.eve of 12.5 is expected as "12.5 ℃". Precipitation takes rain, else snow, else
        // 0.0, plus " mm", so a day with neither reads "0.0 mm".
        assertEquals(day.getJSONObject("temp").getString("eve") + " ℃", item.temperatureView.getText().toString());
        assertEquals(day.optString("rain", day.optString("snow", "0.0")) + " mm", item.precipitationView.getText().toString());
        assertTrue(item.weatherView.getText().length() > 0);

        // the required building only; the optional contractor e-mail stays empty
        for (int i = 0; i < report.formManager.formContainer.getChildCount(); i++) {
            if (report.formManager.formContainer.getChildAt(i) instanceof BrieFormEditText) {
                ((BrieFormEditText) report.formManager.formContainer.getChildAt(i)).setText("Block B");
            }
        }
        report.onAction(32, "");
        waitFor(report::isFinishing);
        assertTrue(shadowOf(report).getResultIntent().getBooleanExtra("ReportSent", false));
    }

    private static WeatherItemView weatherItem(SceneMakeNativeReport report)
    {
        // Returns the first WeatherItemView, or null, which the wait above treats as not yet
        // built.
        for (int i = 0; i < report.formManager.formContainer.getChildCount(); i++) {
            if (report.formManager.formContainer.getChildAt(i) instanceof WeatherItemView) {
                return (WeatherItemView) report.formManager.formContainer.getChildAt(i);
            }
        }
        return null;
    }
}
