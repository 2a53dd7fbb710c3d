/*
 * Exercises the drafts screen for template T003. Two drafts are seeded with TEMPORARILY set to
 * "Y", and the screen, opened with the template code, title and group as extras, must list both.
 * Tapping a draft starts the web report screen on that draft's URL, and a result with ReportSaved
 * true makes the screen go on to the sent list. A long click followed by confirmation then deletes
 * one draft.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.popup.MessageDialog;

/** Drafts listed; a web draft resumes (its save leads to the sent list); delete removes one. */
@RunWith(RobolectricTestRunner.class)
public class ReportTempListTest extends SceneServerSupport
{
    @Test
    public void draftsResumeAndDelete() throws Exception
    {
        String cookie = seedLogin("inspector1");
        seed(cookie, "mobile/report.save", "{\"REPORT_TYPE\":\"T003\",\"REPORT_TITLE\":\"Draft A\",\"TEMPORARILY\":\"Y\",\"REPORT_SUB\":[]}");
        seed(cookie, "mobile/report.save", "{\"REPORT_TYPE\":\"T003\",\"REPORT_TITLE\":\"Draft B\",\"TEMPORARILY\":\"Y\",\"REPORT_SUB\":[]}");
        assertTrue(login("inspector1", "pass1234"));
        SceneReportTempList scene = open(SceneReportTempList.class, new Intent(context, SceneReportTempList.class)
                .putExtra("EdTemplateCode", "T003").putExtra("EdReportTitle", "Repair request").putExtra("TemplateGroup", "G02"));
        waitFor(() -> scene.reports.size() == 2);

        scene.reportList.measure(0, 0);
        scene.reportList.layout(0, 0, 1080, 1920);
        scene.reportList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(scene).getNextStartedActivity();
        assertEquals(SceneMakeWebReport.class.getName(), web.getComponent().getClassName());
        assertEquals(scene.reports.get(0).getReportUrl(), web.getStringExtra("EdReportUrl"));
        // The web screen never runs; receiveResult delivers the saved flag directly, as the screen
        // would get it back.
        shadowOf(scene).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("ReportSaved", true));
        assertEquals(SceneReportListSent.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());

        // Captured before deleting, so the final check can tell that the draft left over is the
        // other one.
        String kept = scene.reports.get(1).getReportIdx();
        scene.reportList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).rightButtonListener.onClick(null);
        waitFor(() -> scene.reports.size() == 1);
        // Reloading from the server shows the deletion reached the server, not just the local
        // list.
        scene.loadReportList();
        waitFor(() -> scene.reports.size() == 1 && kept.equals(scene.reports.get(0).getReportIdx()));
    }
}
