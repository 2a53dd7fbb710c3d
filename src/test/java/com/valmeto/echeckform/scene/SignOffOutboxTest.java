/*
 * Covers two flows for one sender, inspector1, whose report to manager1 is seeded by seedReport.
 * The first flow goes through the sent-report list, the report view, the request form and the line
 * picker on a single Phone. It calls settle after each step before reading phone.screen, and
 * checks that the form will not go on without a title. The second flow seeds a request with
 * SIGN_OFF_HOLD_YN set to Y, sends it on from the outbox detail, and checks the outbox again for
 * the new state.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.form.widget.SignatureItemView;
import app.start.Phone;

/**
 * An approval request made from a sent report (report view, request form, approval line
 * picker) is refused without a title, then sent, and shows in the outbox. A request held
 * by its sender is sent on from its outbox detail and leaves the HOLD state.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOffOutboxTest extends SceneServerSupport
{
    @Test
    public void requestFromAReportNeedsATitleThenShowsInTheOutbox() throws Exception
    {
        seedReport();
        assertTrue(login("inspector1", "pass1234"));
        Phone phone = Phone.open(SceneReportListSent.class, new Intent(context, SceneReportListSent.class)).settle();
        row(((SceneReportListSent) phone.screen).recyclerView).performClick();
        phone.settle();
        ((SceneReportView) phone.screen).onAction(16, "");
        phone.settle();

        SceneSignOff form = (SceneSignOff) phone.screen;
        // The form is prefilled from the REPORT_TITLE seeded in seedReport.
        assertEquals("Pump room log", form.reportTitleEdit.getText().toString());
        form.onAction(32, "");
        phone.settle();
        // assertSame shows that the action kept the form on screen. The toast fills sign_off_valid
        // with the title label, which names the missing field.
        assertSame(form, phone.screen);
        assertEquals(String.format(context.getString(R.string.sign_off_valid), context.getString(R.string.title)),
                ShadowToast.getTextOfLatestToast());

        form.titleEdit.setText("Please approve");
        form.contentsEdit.setText("Pump room checked");
        form.lineButton.performClick();
        phone.settle();
        SceneSignOffLine lines = (SceneSignOffLine) phone.screen;
        // Index 1 must be the line titled Team leader: both the item click on position 1 and the
        // button text checked below rely on that order.
        assertEquals("Team leader", lines.lines.get(1).getTitle());
        lines.lineList.performItemClick(null, 1, 0);
        lines.selectButton.performClick();
        phone.settle();
        assertEquals("Team leader", form.lineButton.getText().toString());
        form.signImage.performClick();
        SignatureItemView sign = (SignatureItemView) ShadowDialog.getLatestDialog();
        // The strokes are dispatched only after the board reports initialized.
        waitFor(() -> sign.signatureBoard.initialized);
        long t = SystemClock.uptimeMillis();
        sign.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sign.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        sign.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
        sign.findViewById(R.id.btn_dialog_right).performClick();
        form.onAction(32, "");
        phone.settle();

        SceneSignOffSent outbox = (SceneSignOffSent) phone.screen;
        // Exactly one order means the request sent here is this sender's only one, and WAIT is its
        // state right after sending.
        assertEquals(1, outbox.orders.size());
        assertEquals("Please approve", outbox.orders.get(0).getTitle());
        assertEquals("WAIT", outbox.orders.get(0).getApprovalType());
    }

    @Test
    public void heldRequestIsSentOnFromItsDetail() throws Exception
    {
        // The cookie that seedReport returns is reused, so the request is sent in the same seeding
        // session that saved the report.
        seed(seedReport(), "mobile/approval/send", "{\"REPORT_IDX\":\"1\",\"TITLE\":\"Please approve\",\"CONTENTS\":\"pump\","
                + "\"APPROVAL_KEY\":\"L02\",\"APPROVAL_SIGN\":\"data:image/png;base64,AAAA\",\"SIGN_OFF_HOLD_YN\":\"Y\"}");
        assertTrue(login("inspector1", "pass1234"));
        Phone phone = Phone.open(SceneSignOffSent.class, new Intent(context, SceneSignOffSent.class)).settle();
        SceneSignOffSent outbox = (SceneSignOffSent) phone.screen;
        assertEquals("HOLD", outbox.orders.get(0).getApprovalType());
        row(outbox.recyclerView).performClick();
        phone.settle();

        // For a held request, the detail screen shows the sign_off_send text among its views.
        assertTrue(phone.texts().contains(context.getString(R.string.sign_off_send)));
        ((SceneSignOffSentDetail) phone.screen).onAction(16, "");
        phone.settle();
        // The app returns to the same outbox instance, not a new one; onAction(8, "") is called on
        // it before its orders are checked again.
        assertSame(outbox, phone.screen);
        outbox.onAction(8, "");
        phone.settle();
        assertEquals("WAIT", outbox.orders.get(0).getApprovalType());
    }

    /** inspector1 sends a report to manager1; returns inspector1's seeding session. */
    private String seedReport() throws Exception
    {
        String cookie = seedLogin("inspector1");
        seed(cookie, "mobile/report.save", "{\"REPORT_TYPE\":\"T004\",\"REPORT_TITLE\":\"Pump room log\","
                + "\"TEMPORARILY\":\"N\",\"RECEIVER\":[{\"RECEIVER_ID\":\"manager1\"}],\"REPORT_SUB\":[]}");
        return cookie;
    }

    private static View row(RecyclerView list)
    {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows. Before
        // layout, findViewHolderForAdapterPosition(0) finds no holder and gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
