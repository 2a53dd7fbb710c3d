/*
 * Sends a report as inspector1 straight to the server through SceneServerSupport's seed calls,
 * then reads the server's own sent list to get the row that report should produce. The app is then
 * logged in and opens ReportListSent, which must show that single row. Tapping it must start
 * ViewReport with the report's sequence, URL and sender name taken from that row.
 */
package com.valmeto.echeckform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneServerSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The older sent list: a report the user sent is a row, and tapping it opens that report. */
@RunWith(RobolectricTestRunner.class)
public class ReportListSentTest extends SceneServerSupport {
    @Test
    public void rowOpensItsReport() throws Exception {
        String cookie = seedLogin("inspector1");
        seed(cookie, "mobile/report.save", "{\"REPORT_TYPE\":\"T004\",\"REPORT_TITLE\":\"Pump room log\","
                + "\"TEMPORARILY\":\"N\",\"RECEIVER\":[{\"RECEIVER_ID\":\"manager1\"}],\"REPORT_SUB\":[]}");
        // REPORT_TYPE "1" with an empty LAST_SEQ and LIST_SIZE 20 asks for the first page of the
        // sent list; the test takes its first row as the expected report.
        JSONObject saved = new JSONObject(seed(cookie, "mobile/report.list",
                "{\"REPORT_TYPE\":\"1\",\"LAST_SEQ\":\"\",\"LIST_SIZE\":\"20\"}"));
        JSONObject row = new JSONArray(saved.getString("REPORT")).getJSONObject(0);

        assertTrue(login("inspector1", "pass1234"));
        ReportListSent list = open(ReportListSent.class, new Intent(context, ReportListSent.class));
        ListView rows = list.findViewById(R.id.lv_sent);
        // The list loads in the background, so the test waits until the adapter holds exactly the
        // one seeded report.
        waitFor(() -> rows.getAdapter().getCount() == 1);

        rows.performItemClick(null, 0, 0);
        // The tap may start ViewReport only after a callback, so the test waits for a started
        // intent before taking it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewReport.class.getName(), view.getComponent().getClassName());
        assertEquals(row.getString("REPORT_SQNC"), view.getStringExtra("ReportIdx"));
        assertEquals(row.getString("REPORT_URL"), view.getStringExtra("ReportUrl"));
        assertEquals("Kim Minsu", view.getStringExtra("ReportSender"));
    }
}
