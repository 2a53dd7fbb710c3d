/*
 * Drives the QR report screen against the test server. A click starts the barcode capture
 * activity, and a faked capture result hands the screen a code. The screen then fetches that
 * code's template into its reports list, and tapping the first row must start the web report
 * screen. The login comes first because the screen's requests go out on the logged-in session.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.mfmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scanned code lists its template; a web one opens the web report with the code. */
@RunWith(RobolectricTestRunner.class)
public class QrReportTest extends SceneServerSupport
{
    @Test
    public void scannedCodeOpensItsWebForm()
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneQrReport scene = open(SceneQrReport.class, new Intent(context, SceneQrReport.class));
        scene.findViewById(R.id.ll_call_qr_report).performClick();
        Intent capture = shadowOf(scene).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The capture activity never runs: receiveResult hands the screen the extra "barcode" as
        // if the scanner had returned it.
        shadowOf(scene).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("barcode", "EQ-3003"));
        waitFor(() -> scene.reports.size() > 0);
        assertEquals("Repair request", scene.reports.get(0).getTitle());

        // Measuring and laying out at 1080 by 1920 makes the list bind its rows;
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        scene.recyclerView.measure(0, 0);
        scene.recyclerView.layout(0, 0, 1080, 1920);
        scene.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(scene).getNextStartedActivity();
        assertEquals(SceneMakeWebReport.class.getName(), web.getComponent().getClassName());
        // The expected URL is the configured server base followed by the form page of template
        // T003, which the scanned code maps to.
        assertEquals(server.baseUrl() + "page/report/form/T003", web.getStringExtra("EdReportUrl"));
        assertEquals("EQ-3003", web.getStringExtra("ScanCode"));
    }
}
