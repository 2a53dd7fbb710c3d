/*
 * Two tests on the report lists; each seeds reports through a separate session and reads them back
 * through the app's list screens. The first logs in as the sender and then as the receiver in the
 * same app context, so each list screen shows only what the current login sees. The second seeds
 * more reports than one page holds. It then fires repeated scroll events to check that paging adds
 * each report exactly once.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A report one user sends shows up in that user's sent list (with its receiver) and in
 * the receiver's received list; tapping the received row opens the report viewer on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListsTest extends SceneServerSupport
{
    @Test
    public void sentAndReceivedListsShowWhatTheServerHolds() throws Exception
    {
        // Seeding runs on its own cookie, so it leaves untouched the session the app logs in with
        // afterwards.
        String cookie = seedLogin("inspector1");
        seed(cookie, "mobile/report.save", "{\"REPORT_TYPE\":\"T004\",\"REPORT_TITLE\":\"Pump room log\","
                + "\"TEMPORARILY\":\"N\",\"RECEIVER\":[{\"RECEIVER_ID\":\"manager1\"}],\"REPORT_SUB\":[]}");

        assertTrue(login("inspector1", "pass1234"));
        SceneReportListSent sent = open(SceneReportListSent.class, new Intent(context, SceneReportListSent.class));
        waitFor(() -> sent.reports.size() > 0);
        assertEquals(1, sent.reports.size());
        assertEquals("Pump room log", sent.reports.get(0).getReportTitle());
        assertEquals("manager1", sent.reports.get(0).getReportReceivers().get(0).getReceiverId());

        // Logging in again replaces the stored user and session, so the received list opened next
        // is fetched as manager1.
        assertTrue(login("manager1", "pass1234"));
        SceneReportListReceived received = open(SceneReportListReceived.class, new Intent(context, SceneReportListReceived.class));
        waitFor(() -> received.reports.size() > 0);
        assertEquals(1, received.reports.size());
        assertEquals("Pump room log", received.reports.get(0).getReportTitle());
        assertEquals("Kim Minsu", received.reports.get(0).getReportSenderName());

        // Measuring and laying out binds the rows so that the first row's view holder exists to be
        // clicked.
        received.recyclerView.measure(0, 0);
        received.recyclerView.layout(0, 0, 1080, 1920);
        received.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(received).peekNextStartedActivity() != null);
        Intent view = shadowOf(received).getNextStartedActivity();
        assertEquals(SceneReportView.class.getName(), view.getComponent().getClassName());
        // The viewer gets the row's own report URL under the extra "ReportUrl".
        assertEquals(received.reports.get(0).getReportUrl(), view.getStringExtra("ReportUrl"));
    }

    /** Scroll events at the bottom before the next page arrives ask for that page once. */
    @Test
    public void sentListAsksForTheNextPageOnce() throws Exception
    {
        String cookie = seedLogin("inspector1");
        // Seeds 25 reports titled "Log 0" to "Log 24". As the next wait shows, the first page
        // stops at 20, which leaves 5 for the second page.
        for (int i = 0; i < 25; i++) {
            seed(cookie, "mobile/report.save", "{\"REPORT_TYPE\":\"T004\",\"REPORT_TITLE\":\"Log " + i + "\","
                    + "\"TEMPORARILY\":\"N\",\"RECEIVER\":[{\"RECEIVER_ID\":\"manager1\"}],\"REPORT_SUB\":[]}");
        }
        assertTrue(login("inspector1", "pass1234"));
        SceneReportListSent sent = open(SceneReportListSent.class, new Intent(context, SceneReportListSent.class));
        waitFor(() -> sent.reports.size() == 20);
        // Scrolling to the last loaded position, 19, puts the list at its bottom, where a scroll
        // event should ask for more.
        sent.recyclerView.scrollToPosition(19);
        sent.recyclerView.measure(0, 0);
        sent.recyclerView.layout(0, 0, 1080, 1920);
        // Three scroll events arrive before the second page's reply; if each of them asked again,
        // repeated pages would push the count past 25.
        for (int i = 0; i < 3; i++) sent.scrollListener.onScrolled(sent.recyclerView, 0, 10);
        waitFor(() -> sent.reports.size() >= 25);
        // The pause and the extra looper pass give any late repeated reply time to land before
        // counting.
        Thread.sleep(300);
        waitFor(() -> true);
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < sent.reports.size(); i++) titles.add(sent.reports.get(i).getReportTitle());
        // Exactly 25 rows with 25 distinct titles means the second page was added once and no row
        // is repeated.
        assertEquals(25, sent.reports.size());
        assertEquals(25, titles.size());
    }
}
