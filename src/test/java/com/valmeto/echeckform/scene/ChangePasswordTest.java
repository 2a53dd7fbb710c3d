/*
 * Logs in as inspector1, changes the password on SceneSettingChangePassword and waits until pref
 * Password holds the new value. The old password must then fail at login and the new one succeed,
 * so the change has to reach the server, not only the phone.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;

/** A password changed in the settings is the one the next login needs. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends SceneServerSupport
{
    @Test
    public void changedPasswordTakesEffectAtNextLogin()
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneSettingChangePassword scene = open(SceneSettingChangePassword.class, new Intent(context, SceneSettingChangePassword.class));
        scene.currentPasswordInput.setText("pass1234");
        scene.newPasswordInput.setText("newpass77");
        scene.confirmPasswordInput.setText("newpass77");
        scene.changeButton.performClick();
        PreferenceStore prefs = new PreferenceStore(context);
        // The change runs in the background; this wait is the only sign the test gets that it
        // finished.
        waitFor(() -> "newpass77".equals(prefs.getString("Password")));

        // This login goes to the server again and stores nothing when refused, so pref Password
        // still reads newpass77 below.
        assertFalse(login("inspector1", "pass1234"));
        assertTrue(login("inspector1", "newpass77"));
        assertEquals("newpass77", prefs.getString("Password"));
    }
}
