/*
 * Logs in to a StubServer through ContextTask, opens the received-order list (OrderListReceived),
 * taps its first row and checks that the PopUpOrderDetail it opens shows that order. The popup is
 * then built from the very intent the list started, so the list's extras are what carry the order
 * across. Pressing write must start MakeReport with the order's template code and sequence.
 */
package com.valmeto.echeckform.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.popup.PopUpOrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ContextTask;
import app.core.PreferenceStore;
import stub.server.StubServer;

/** Received orders (old drawer) -> tap a row -> the order-detail popup shows that order -> write starts MakeReport. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    @Test
    public void rowOpensItsOrder() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
            prefs.putString("ServerIp", server.baseUrl());
            // The session comes from ContextTask.login and the list identifies the user by pref
            // UserID; both must be in place before the list is built.
            new ContextTask(RuntimeEnvironment.getApplication()).login("inspector1", "pass1234");
            prefs.putString("UserID", "inspector1");

            OrderListReceived list = Robolectric.buildActivity(OrderListReceived.class).setup().get();
            ListView rows = list.findViewById(R.id.lv_order);
            // The rows load in the background; the loop runs the main looper and sleeps 20 ms up
            // to 200 times, about 4 s, until at least one row is shown.
            for (int i = 0; i < 200 && rows.getAdapter().getCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // newest first: order 2 of the seed data
            rows.performItemClick(null, 0, 0);
            // The tap starts the popup as an activity; its intent is taken from the list's shadow.
            Intent detail = shadowOf(list).getNextStartedActivity();
            assertEquals(PopUpOrderDetail.class.getName(), detail.getComponent().getClassName());

            PopUpOrderDetail popup = Robolectric.buildActivity(PopUpOrderDetail.class, detail).setup().get();
            assertEquals("Inspect the emergency generator", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Daily safety checklist", ((TextView) popup.findViewById(R.id.tv_form_name)).getText().toString());
            popup.findViewById(R.id.btn_write).performClick();
            Intent write = shadowOf(popup).getNextStartedActivity();
            assertEquals(MakeReport.class.getName(), write.getComponent().getClassName());
            assertEquals("T001", write.getStringExtra("TemplateCode"));
            // Sequence "2" and TemplateCode "T001" must match the order shown in the first row.
            assertEquals("2", write.getStringExtra("Sequence"));
        } finally {
            server.stop();
        }
    }
}
