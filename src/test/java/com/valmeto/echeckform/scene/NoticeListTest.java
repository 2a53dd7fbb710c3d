/*
 * Opens the notice screen after login and checks that both its notice list and its RecyclerView
 * adapter hold the server's three notices, with the maintenance notice first.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice screen lists the notices the server holds, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest extends SceneServerSupport
{
    @Test
    public void noticeListShowsTheServersNotices()
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneNotice scene = open(SceneNotice.class, new Intent(context, SceneNotice.class));
        waitFor(() -> scene.notices.size() > 0);

        // Exactly three notices are expected, with no extra or repeated rows.
        assertEquals(3, scene.notices.size());
        assertEquals("Server maintenance on Saturday", scene.notices.get(0).getNoticeTitle());
        assertEquals(3, scene.noticeRecycler.getAdapter().getItemCount());
    }
}
