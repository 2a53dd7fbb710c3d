/*
 * Feeds FCM messaging events straight to FcmMessagingService and follows the posted notification.
 * The notification is looked up by an id equal to the payload's TYPE, and its content intent is
 * opened as the home screen. phone.path records the screens shown afterwards. A notice push must
 * lead from home to the notice list, while a data-only push of type 13 must stop at home.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.valmeto.echeckform.service.FcmMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.start.Phone;

/** A notice push (type 11) posts a notification that opens the home screen, which opens the notices. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest extends SceneServerSupport
{
    @Test
    public void noticePushOpensHomeThenNotices()
    {
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        assertTrue(login("inspector1", "pass1234"));
        Phone.open(SceneHome.class, new Intent(context, SceneHome.class)).settle();

        // The gcm.n extras carry the shown title and body, and message carries the JSON data with
        // TYPE 11; the posted text must equal the body.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/news")
                .putExtra("gcm.n.title", "Notice").putExtra("gcm.n.body", "Server maintenance on Saturday")
                .putExtra("message", "{\"TYPE\":\"11\",\"BADGE_CNT\":\"1\",\"PUSH_KEY\":\"k-11\"}");
        // startCommand hands the event intent to the created service.
        Robolectric.buildService(FcmMessagingService.class, push).create().startCommand(0, 1);
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(11);
        assertEquals("Server maintenance on Saturday", shadowOf(posted).getContentText());

        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SceneHome.class.getName(), opens.getComponent().getClassName());
        Phone phone = Phone.open(SceneHome.class, opens).settle();
        // The path shows that home forwarded on to the notice list on its own.
        assertEquals("[SceneHome, SceneNotice]", phone.path.toString());
        waitFor(() -> ((SceneNotice) phone.screen).notices.size() > 0);
    }

    /** A push with a data payload only, of a type the home screen opens no page for (13). */
    @Test
    public void dataOnlyPushOfAnotherTypeOpensHome()
    {
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        assertTrue(login("inspector1", "pass1234"));
        Phone.open(SceneHome.class, new Intent(context, SceneHome.class)).settle();

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/news")
                .putExtra("message", "{\"TYPE\":\"13\",\"BADGE_CNT\":\"1\",\"PUSH_KEY\":\"k-13\"}");
        Robolectric.buildService(FcmMessagingService.class, push).create().startCommand(0, 1);
        // Even without gcm.n fields a notification is posted, under id 13.
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(13);

        Phone phone = Phone.open(SceneHome.class, shadowOf(posted.contentIntent).getSavedIntent()).settle();
        assertEquals("[SceneHome]", phone.path.toString());
    }
}
