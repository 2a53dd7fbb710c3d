package app.start;

import android.content.Context;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * The start command: the server stand-in on the port R.string.server_main names, the app from its
 * launcher SceneIntro on a phone set up as shipped, walked to the first screen that waits for the
 * user; prints that screen's class and visible texts. Run it with
 * mvn -B -ntp -q test -pl app -am -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        int port = java.net.URI.create(context.getString(R.string.server_main)).getPort();
        StubServer server = StubServer.start(port);
        try {
            Phone.setUp(true, "5c1f0a7e3b9d2468");
            Phone phone = Phone.launch(SceneIntro.class).settle();
            // Screens in the order passed, e.g. "SceneIntro -> SceneHome".
            System.out.println("Path: " + String.join(" -> ", phone.path));
            System.out.println("Screen: " + phone.screen.getClass().getName());
            for (String text : phone.texts()) {
                System.out.println("  " + text);
            }
        } finally {
            // In finally so the port is freed even when the walk fails.
            server.stop();
        }
    }
}
