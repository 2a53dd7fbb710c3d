/*
 * Walks the template screens through the Phone helper. The group list opens, its second row (group
 * G02) leads to the form list, and the first form there leads to the web report screen. After each
 * click, settle is called before phone.screen is read as the new screen. The final check compares
 * phone.path with the order the screens were opened in.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.Phone;

/**
 * A template group row opens the group's forms, and a web form there opens the web report
 * screen on the form page the server names (the native form's way is NativeReportTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTemplateTest extends SceneServerSupport
{
    @Test
    public void groupRowOpensItsFormsAndAWebFormItsPage()
    {
        assertTrue(login("inspector1", "pass1234"));
        Phone phone = Phone.open(SceneReportGroup.class, new Intent(context, SceneReportGroup.class)).settle();
        SceneReportGroup groups = (SceneReportGroup) phone.screen;
        // Position 1 is the second group, the same row that is clicked next.
        assertEquals("Facility maintenance", groups.adapter.response.getReport().get(1).getTemplateGroupTitle());
        row(groups.recyclerView, 1).performClick();
        phone.settle();

        SceneReportForm forms = (SceneReportForm) phone.screen;
        assertEquals("G02", forms.templateGroup);
        assertEquals("Repair request", forms.adapter.formList.getReport().get(0).getReportTitle());
        assertEquals("Monthly maintenance log", forms.adapter.formList.getReport().get(1).getReportTitle());
        row(forms.recyclerView, 0).performClick();
        phone.settle();

        SceneMakeWebReport web = (SceneMakeWebReport) phone.screen;
        // The web screen's URL is the configured server base plus the form page of template code
        // T003.
        assertEquals(server.baseUrl() + "page/report/form/T003", web.url);
        assertEquals("[SceneReportGroup, SceneReportForm, SceneMakeWebReport]", phone.path.toString());
    }

    /**
     * Measures and lays out at 1080 by 1920 so the list binds its rows; the position must be one
     * that is bound, or findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView list, int position)
    {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
