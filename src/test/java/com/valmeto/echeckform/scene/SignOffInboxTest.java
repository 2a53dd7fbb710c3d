/*
 * Seeds a sent T004 report addressed to manager1, plus an approval request on it, through
 * inspector1's seeding session. It then drives the app first as manager1 and then as inspector1.
 * The inbox, the detail screen and the signature popup load asynchronously, so each step waits on
 * a loaded field before it touches the next view. The two logins must run in this order, because
 * the outbox check reads the state that the approval left behind.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.popup.SignOffPopup;

/**
 * The approver finds the request in the inbox, approves it in the detail screen with a
 * comment and a signature, and the sender's outbox then shows the request as approved.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOffInboxTest extends SceneServerSupport
{
    @Test
    public void approvingInTheInboxShowsAsApprovedInTheSendersOutbox() throws Exception
    {
        String cookie = seedLogin("inspector1");
        seed(cookie, "mobile/report.save", "{\"REPORT_TYPE\":\"T004\",\"TEMPORARILY\":\"N\",\"RECEIVER\":[{\"RECEIVER_ID\":\"manager1\"}]}");
        seed(cookie, "mobile/approval/send", "{\"REPORT_IDX\":\"1\",\"TITLE\":\"Please approve\",\"CONTENTS\":\"pump\","
                + "\"APPROVAL_KEY\":\"L02\",\"APPROVAL_SIGN\":\"data:image/png;base64,AAAA\"}");

        assertTrue(login("manager1", "pass1234"));
        SceneSignOffReceived inbox = open(SceneSignOffReceived.class, new Intent(context, SceneSignOffReceived.class));
        // The inbox fills its items asynchronously, so reading them before this wait would find
        // the list empty. ING is the state the approver sees for a request that was just sent.
        waitFor(() -> inbox.items.size() > 0);
        assertEquals("ING", inbox.items.get(0).getApprovalType());

        // The detail screen is keyed by the sequence and GB value read from the first inbox row,
        // not by fixed numbers.
        Intent open = new Intent(context, SceneSignOffReceivedDetail.class)
                .putExtra("Sequence", inbox.items.get(0).getSeq()).putExtra("GB", inbox.items.get(0).getApprovalGb());
        SceneSignOffReceivedDetail detail = open(SceneSignOffReceivedDetail.class, open);
        waitFor(() -> detail.signOffData != null);
        detail.onAction(32, "");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignOffPopup);
        SignOffPopup popup = (SignOffPopup) ShadowDialog.getLatestDialog();
        popup.commentInput.setText("Looks good to me");
        long t = SystemClock.uptimeMillis();
        // A down, move and up event from (5,5) to (40,30) draw one stroke on the signature board
        // before the popup's right button is pressed.
        popup.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        popup.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        popup.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
        popup.findViewById(com.valmeto.echeckform.mfmc.R.id.btn_dialog_right).performClick();
        // The user is switched only after the detail screen closes, so the approval has been
        // handled before the outbox is read.
        waitFor(detail::isFinishing);

        assertTrue(login("inspector1", "pass1234"));
        SceneSignOffSent outbox = open(SceneSignOffSent.class, new Intent(context, SceneSignOffSent.class));
        waitFor(() -> outbox.orders.size() > 0);
        assertEquals("SUCCESS", outbox.orders.get(0).getApprovalType());
    }
}
