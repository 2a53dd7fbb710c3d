/*
 * Three tests on the settings area, run through the Phone helper. The first relies on the server
 * keeping an alarm change. It switches the first alarm off, leaves with onAction, opens the alarms
 * again, and checks that the switch is off in the reloaded list. The second follows the customer
 * centre's call button to the call intent. The third logs in through the real login screen and
 * checks what gets stored, then logs out and checks the stored values are empty.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;
import app.start.Phone;

/**
 * The settings menu the server grants opens the alarm settings, where a switch turned off
 * is kept by the server and shows off when the screen is opened again. The customer centre
 * calls the centre's number; log out wipes the stored login and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SceneServerSupport
{
    @Test
    public void alarmTurnedOffStaysOffWhenReopened()
    {
        assertTrue(login("inspector1", "pass1234"));
        Phone phone = Phone.open(SceneSettings.class, new Intent(context, SceneSettings.class)).settle();
        SceneSettings settings = (SceneSettings) phone.screen;
        // the rows the server grants this user: no device service
        assertEquals(View.VISIBLE, settings.alarmRow.getVisibility());
        assertEquals(View.GONE, settings.deviceServiceRow.getVisibility());
        settings.alarmRow.performClick();
        phone.settle();
        SceneSettingAlarm alarms = (SceneSettingAlarm) phone.screen;
        // The first alarm row has type "11", and alarmSwitch reads the switch of this same row.
        assertEquals("11", alarms.alarms.get(0).getAlarmType());
        CheckBox notices = alarmSwitch(alarms.recyclerView);
        assertTrue(notices.isChecked());
        // Clicking the checkbox toggles it; nothing here sends the change by itself.
        notices.performClick();
        phone.settle();
        // onAction with code 2 and empty text ends the alarm screen, as the path shows
        // SceneSettings again afterwards.
        alarms.onAction(2, "");
        phone.settle();

        // Reusing the earlier settings object works because that screen is back on top once the
        // alarm screen has closed.
        settings.alarmRow.performClick();
        phone.settle();
        assertEquals("[SceneSettings, SceneSettingAlarm, SceneSettings, SceneSettingAlarm]", phone.path.toString());
        // The reopened alarm screen loads its list afresh, so an unchecked switch here means the
        // off state came back from the server.
        assertFalse(alarmSwitch(((SceneSettingAlarm) phone.screen).recyclerView).isChecked());
    }

    @Test
    public void customerCentreCallsItsNumber()
    {
        assertTrue(login("inspector1", "pass1234"));
        Phone phone = Phone.open(SceneSettings.class, new Intent(context, SceneSettings.class)).settle();
        ((SceneSettings) phone.screen).customerCenterRow.performClick();
        phone.settle();
        phone.screen.findViewById(R.id.btn_customer_center_call).performClick();
        phone.settle();
        assertTrue(phone.screen instanceof SceneSettingCustomerCenter);
        // The call is not placed; the test checks the last intent sent outside the app instead.
        Intent call = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI is "tel:" followed by the call_center_number string resource.
        assertEquals("tel:" + context.getString(R.string.call_center_number), call.getDataString());
    }

    @Test
    public void logOutWipesTheLoginAndOpensTheLoginScreen()
    {
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        Phone phone = Phone.open(SceneLogin.class, new Intent(context, SceneLogin.class));
        ((EditText) phone.screen.findViewById(R.id.ed_id)).setText("inspector1");
        ((EditText) phone.screen.findViewById(R.id.ed_password)).setText("pass1234");
        phone.screen.findViewById(R.id.btn_login).performClick();
        phone.settle();
        PreferenceStore prefs = new PreferenceStore(context);
        // A login through the screen stores the password and a session cookie starting with
        // "JSESSIONID=".
        assertEquals("pass1234", prefs.getPassword());
        assertTrue(prefs.getSessionId().startsWith("JSESSIONID="));

        phone.screen.findViewById(R.id.rl_home_setting).performClick();
        phone.settle();
        ((SceneSettings) phone.screen).logoutRow.performClick();
        // Logout asks for confirmation first, and the right dialog button confirms it.
        Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
        phone.settle();
        // Login leads to home, and logout leads back to login, which is why login appears twice in
        // the path.
        assertEquals("[SceneLogin, SceneHome, SceneSettings, SceneLogin]", phone.path.toString());
        // The user id, password and session are all emptied, not just the session.
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getPassword());
        assertEquals("", prefs.getSessionId());
    }

    /** The switch of the first alarm row. */
    private static CheckBox alarmSwitch(RecyclerView list)
    {
        // Measures and lays out the list so row 0 is bound, then returns that row's cb_alarm_check
        // view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_alarm_check);
    }
}
