/*
 * Robolectric tests that log in, open a form list activity with a template group in its intent,
 * wait for its rows to load, then click rows and check the intents Robolectric records as started.
 * A native row's intent is opened as MakeReport, and its containerView children are searched for a
 * weather or photo item. A web row's intent points at Ed_ViewReport. The camera test taps through
 * the photo item to the camera sheet, then returns RESULT_OK so the stored image path can be
 * checked.
 */
package com.valmeto.echeckform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.component.BrieFormImageList;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.form.widget.ImageItemView;
import app.start.Phone;
import app.form.widget.WeatherView;
import app.model.FormItem;

/**
 * The older form list: a group's templates as FormListLoader reads them; a native row
 * opens MakeReport on its template code and the form is built (a weather item included), a web
 * row opens Ed_ViewReport on the template's form page. The web-form list names its rows, and a
 * camera shot fills the photo item of the older report.
 */
@RunWith(RobolectricTestRunner.class)
public class FormListTest extends SceneServerSupport {
    @Test
    public void rowsOpenTheirTemplate() throws Exception {
        assertTrue(login("inspector1", "pass1234"));
        Intent group = new Intent(context, FormList.class).putExtra("TemplateGroup", "G02")
                .putExtra("TemplateGroupTitle", "Facility maintenance");
        FormList list = open(FormList.class, group);
        ListView rows = list.findViewById(R.id.lv_form);
        // The rows load asynchronously, so the test polls until both are present before any click;
        // clicking earlier would act on an empty list.
        waitFor(() -> rows.getAdapter().getCount() == 2);

        // The view is null and the id 0; only the position matters, and it is looked up by title
        // so the test does not depend on row order.
        rows.performItemClick(null, row(list, "Monthly maintenance log"), 0);
        // getNextStartedActivity removes the intent it returns, so the later read after the second
        // click sees only the web row's intent.
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(MakeReport.class.getName(), write.getComponent().getClassName());
        assertEquals("T004", write.getStringExtra("TemplateCode"));
        // location granted, as a phone does when the app asks: the weather item is built then
        shadowOf(list.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        MakeReport report = open(MakeReport.class, write);
        waitFor(() -> hasWeather(report));

        // The same list activity is clicked again after the report was opened from its first
        // intent.
        rows.performItemClick(null, row(list, "Repair request"), 0);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(Ed_ViewReport.class.getName(), web.getComponent().getClassName());
        assertEquals("T003", web.getStringExtra("EdTemplateCode"));
        // Only the suffix is checked, so the test does not depend on the server's base address.
        assertTrue(web.getStringExtra("EdReportUrl").endsWith("page/report/form/T003"));
    }

    @Test
    public void webFormRowsShowTheirNames() throws Exception {
        assertTrue(login("inspector1", "pass1234"));
        Ed_FormList list = open(Ed_FormList.class, new Intent(context, Ed_FormList.class)
                .putExtra("TemplateCode", "G02").putExtra("EdGroupTitle", "Facility maintenance"));
        ListView rows = list.findViewById(R.id.lv_ed_form);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // A null convertView makes the adapter build the first row from scratch, as it would on
        // first display.
        View row = rows.getAdapter().getView(0, null, rows);
        TextView name = row.findViewById(R.id.tv_ed_form_name);
        assertEquals(list.displayedForms.get(0).reportTitle, name.getText().toString());
        // Guards against the row and the model title matching only because both are empty.
        assertFalse(name.getText().toString().isEmpty());
    }

    @Test
    public void cameraShotFillsThePhotoItem() throws Exception {
        assertTrue(login("inspector1", "pass1234"));
        Phone.sharedStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FormList list = open(FormList.class, new Intent(context, FormList.class).putExtra("TemplateGroup", "G01"));
        waitFor(() -> list.displayedForms.size() > 0);
        ((ListView) list.findViewById(R.id.lv_form)).performItemClick(null, row(list, "Daily safety checklist"), 0);
        MakeReport report = open(MakeReport.class, shadowOf(list).getNextStartedActivity());
        // The photo item is added to the report after the form is built, so the test waits until
        // photos finds it.
        waitFor(() -> photos(report) != null);
        BrieFormImageList photos = photos(report);
        photos.addButton.performClick();
        ((ImageItemView) photos.imageContainer.getChildAt(0)).imageView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sheet_camera).performClick();
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        // The camera writes the full-size picture to the EXTRA_OUTPUT location, so the request
        // must carry it.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The result is delivered for the request recorded above; the empty data intent is enough
        // because the image goes to EXTRA_OUTPUT.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(photos.getImagePath(0).contains("eCheckForm_Camera_"));
    }

    /**
     * Scans only direct children of containerView and returns the first photo item, or null while
     * the form has none yet.
     */
    private static BrieFormImageList photos(MakeReport report) {
        for (int i = 0; i < report.containerView.getChildCount(); i++)
            if (report.containerView.getChildAt(i) instanceof BrieFormImageList)
                return (BrieFormImageList) report.containerView.getChildAt(i);
        return null;
    }

    /**
     * Same direct-children scan as photos, used as the waitFor condition for the weather item.
     */
    private static boolean hasWeather(MakeReport report) {
        for (int i = 0; i < report.containerView.getChildCount(); i++)
            if (report.containerView.getChildAt(i) instanceof WeatherView) return true;
        return false;
    }

    /**
     * Returns the position of the first form whose title matches exactly; a missing title fails
     * the test with that title as the message.
     */
    private static int row(FormList list, String title) {
        for (int i = 0; i < list.displayedForms.size(); i++) {
            FormItem form = list.displayedForms.get(i);
            if (form.reportTitle.equals(title)) return i;
        }
        throw new AssertionError(title);
    }
}
