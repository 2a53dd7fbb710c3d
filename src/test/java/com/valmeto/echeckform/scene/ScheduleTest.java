package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.component.BrieFormEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.form.widget.EmailItemView;
import app.start.Phone;

/**
 * A schedule opened from the month's list is confirmed in its detail (its flag goes from
 * "to confirm" to "to write"), its report is written and sent from there, and the list then shows
 * the schedule's report as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends SceneServerSupport
{
    @Test
    public void scheduleIsConfirmedAndItsReportWrittenFromIt()
    {
        assertTrue(login("inspector1", "pass1234"));
        // what SceneIntro asked for at the app's start, allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone phone = Phone.open(SceneSchedule.class, new Intent(context, SceneSchedule.class)).settle();
        SceneSchedule list = (SceneSchedule) phone.screen;
        assertEquals("Monthly plant log", list.schedules.get(1).getTitle());
        // The flag before confirming; the same row is checked again after the report is sent.
        assertEquals("01", list.schedules.get(1).getReportFlag());
        row(list.recyclerView, 1).performClick();
        phone.settle();

        SceneScheduleDetail detail = (SceneScheduleDetail) phone.screen;
        // a volume key leaves the screen open
        detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The volume key must not finish the detail screen.
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.confirmButton.getVisibility());
        detail.confirmButton.performClick();
        phone.settle();
        assertEquals(View.GONE, detail.confirmButton.getVisibility());
        assertEquals(View.VISIBLE, detail.makeReportButton.getVisibility());
        detail.makeReportButton.performClick();
        phone.settle();

        SceneMakeNativeReport report = (SceneMakeNativeReport) phone.screen;
        // the building, and the contractor's e-mail (its row is checked even when optional)
        ((BrieFormEditText) report.formManager.formContainer.getChildAt(1)).setText("Building A");
        ((EmailItemView) report.formManager.formContainer.getChildAt(3)).getEditText().setText("fix@example.com");
        report.onAction(32, "");
        // The report screen finishes only after the server answers, so it is waited for rather
        // than settled.
        waitFor(report::isFinishing);
        phone.settle();
        // Finishing returns to the same detail instance, not a new one.
        assertSame(detail, phone.screen);

        // A fresh list is opened because the first instance still holds the flags loaded before
        // the confirm.
        list = (SceneSchedule) Phone.open(SceneSchedule.class, new Intent(context, SceneSchedule.class)).settle().screen;
        assertEquals("Monthly plant log", list.schedules.get(1).getTitle());
        assertEquals("04", list.schedules.get(1).getReportFlag());
    }

    private static View row(RecyclerView list, int position)
    {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
