package com.valmeto.echeckform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.form.widget.WeatherView;
import app.model.FormItem;

/**
 * The older form list: a group's templates as FormListLoader reads them; a native row
 * opens MakeReport on its template code and the form is built (a weather item included), a web
 * row opens Ed_ViewReport on the template's form page.
 */
@RunWith(RobolectricTestRunner.class)
public class FormListTest extends SceneServerSupport {
    /**
     * Drives a group's form list through one native row and one web row, checking what each row
     * starts.
     */
    @Test
    public void rowsOpenTheirTemplate() throws Exception {
        assertTrue(login("inspector1", "pass1234"));
        Intent group = new Intent(context, FormList.class).putExtra("TemplateGroup", "G02")
                .putExtra("TemplateGroupTitle", "Facility maintenance");
        FormList list = open(FormList.class, group);
        ListView rows = list.findViewById(R.id.lv_form);
        // The rows load asynchronously; the test waits for the two templates of group G02 before
        // clicking.
        waitFor(() -> rows.getAdapter().getCount() == 2);

        // The position is looked up by title, so the test does not depend on the order the rows
        // come in.
        rows.performItemClick(null, row(list, "Monthly maintenance log"), 0);
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(MakeReport.class.getName(), write.getComponent().getClassName());
        assertEquals("T004", write.getStringExtra("TemplateCode"));
        // location granted, as a phone does when the app asks: the weather item is built then
        shadowOf(list.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        MakeReport report = open(MakeReport.class, write);
        waitFor(() -> hasWeather(report));

        // The same list is reused: the earlier getNextStartedActivity consumed the MakeReport
        // intent, so this call returns the web row's intent.
        rows.performItemClick(null, row(list, "Repair request"), 0);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(Ed_ViewReport.class.getName(), web.getComponent().getClassName());
        assertEquals("T003", web.getStringExtra("EdTemplateCode"));
        // Only the suffix is compared, so the stub server's base URL is not hard-coded.
        assertTrue(web.getStringExtra("EdReportUrl").endsWith("page/report/form/T003"));
    }

    private static boolean hasWeather(MakeReport report) {
        for (int i = 0; i < report.containerView.getChildCount(); i++)
            if (report.containerView.getChildAt(i) instanceof WeatherView) return true;
        return false;
    }

    /**
     * Fails with the missing title as the message rather than returning -1, which would click a
     * wrong or invalid row.
     */
    private static int row(FormList list, String title) {
        for (int i = 0; i < list.displayedForms.size(); i++) {
            FormItem form = list.displayedForms.get(i);
            if (form.reportTitle.equals(title)) return i;
        }
        throw new AssertionError(title);
    }
}
