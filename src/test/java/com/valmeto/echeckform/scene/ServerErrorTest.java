/*
 * Covers two failure paths through the Phone helper. The first logs in and opens home, then ends
 * the session on the server with a logout posted on the app's own cookie. The next request should
 * then bring up the session-expired text, and confirming it should lead to login. The second
 * points ServerIp at a port with no listener and expects the login screen to stay up with the
 * network error shown.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.valmeto.echeckform.mfmc.R;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;
import app.start.Phone;

/** The error paths the jobs rest on: an ended session (E0) leads back to login; an unreachable server shows the network error. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest extends SceneServerSupport
{
    @Before
    public void phone()
    {
        Phone.setUp(true, "5c1f0a7e3b9d2468");
    }

    @Test
    public void endedSessionLeadsBackToLogin() throws Exception
    {
        assertTrue(login("inspector1", "pass1234"));
        Phone phone = Phone.open(SceneHome.class, new Intent(context, SceneHome.class)).settle();
        // Using the app's stored session id as the cookie ends exactly the session the app's next
        // request will carry.
        seed(new PreferenceStore(context).getSessionId(), "mobile.logout", "{}"); // the server ends the session

        // The notice row opens the notice screen, whose request is the first one to meet the ended
        // session.
        phone.screen.findViewById(R.id.rl_home_notice).performClick();
        phone.settle();
        assertTrue(phone.texts().contains(context.getString(R.string.session_exfired)));
        Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
        phone.settle();
        assertEquals("[SceneHome, SceneNotice, SceneLogin]", phone.path.toString());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception
    {
        // Binding port 0 picks a free port; closing the socket at the end of the try block leaves
        // that port with no listener, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            new PreferenceStore(context).putString("ServerIp", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        Phone phone = Phone.open(SceneLogin.class, new Intent(context, SceneLogin.class));
        ((EditText) phone.screen.findViewById(R.id.ed_id)).setText("inspector1");
        ((EditText) phone.screen.findViewById(R.id.ed_password)).setText("pass1234");
        phone.screen.findViewById(R.id.btn_login).performClick();
        phone.settle();
        // Still on the login screen: the failed login moves nowhere.
        assertTrue(phone.screen instanceof SceneLogin);
        assertTrue(phone.texts().contains(context.getString(R.string.network_error)));
    }
}
