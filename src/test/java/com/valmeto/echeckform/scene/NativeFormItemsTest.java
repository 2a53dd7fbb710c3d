/*
 * Drives template T001's native report through the screens a user would use. Each test logs in,
 * opens the form from group G01's form list via openTemplate and fills it with fill. The first
 * test sends with action 32, and assertSent then checks the sent list. The second saves a draft
 * holding a picked photo with action 16 and reopens it from the draft list. It checks that the
 * text, the radio choice and the photo came back, picks the receiver again and sends. The item
 * helper returns the first form widget of a class, so each lookup relies on that class's first
 * match being the intended item.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.valmeto.echeckform.component.BrieFormCheckList;
import com.valmeto.echeckform.component.BrieFormEditText;
import com.valmeto.echeckform.component.BrieFormImageList;
import com.valmeto.echeckform.component.BrieFormRadioList;
import com.valmeto.echeckform.component.SignatureBoard;
import com.valmeto.echeckform.mfmc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.form.widget.CheckItemView;
import app.form.widget.ImageItemView;
import app.form.widget.RadioItemView;
import app.form.widget.ReceiverItemView;
import app.form.widget.SignatureFormItem;
import app.popup.BaseDialog;
import app.popup.MessageDialog;
import app.popup.ReceiverSelectPopup;

/**
 * With T001 (radio, check list, photos, signature, optional code item): a report sent
 * with its code item untouched and its photo slot empty reaches the sent list; a draft that holds
 * a photo comes back from the draft list with its values and is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFormItemsTest extends SceneServerSupport
{
    /** The host's part at app start: permissions granted, and (as Android does) the manifest's content providers made. */
    @Before
    public void startAppProcess() throws Exception
    {
        // Each provider the manifest declares is loaded by name and created with its ProviderInfo;
        // asSubclass throws if the class is not a ContentProvider.
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES");
    }

    @Test
    public void radioCheckAndUntouchedCodeReportIsSent()
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneMakeNativeReport report = openTemplate("Daily safety checklist");
        fill(report);
        report.onAction(32, "");
        waitFor(report::isFinishing);
        // The finished report's ReportSent result extra proves the send went through; it reads
        // false when absent.
        assertTrue(shadowOf(report).getResultIntent().getBooleanExtra("ReportSent", false));
        // the empty photo slot's upload (DELETE_YN Y, no file) raised no error notice
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MessageDialog));
        assertSent();
    }

    @Test
    public void draftWithPhotoIsReopenedAndSent() throws Exception
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneMakeNativeReport report = openTemplate("Daily safety checklist");
        fill(report);
        // An 8x8 PNG in the cache directory is the file the album result below points to.
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BrieFormImageList photos = item(report, BrieFormImageList.class);
        // Tapping slot 0 opens the attach sheet, and its album button starts an activity. That
        // activity's result is supplied directly with SelectedImagePath, so no album screen runs.
        report.imageItemListener.onItemClick(photos, 0);
        ((BaseDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_sheet_album).performClick();
        Intent album = shadowOf(report).getNextStartedActivity();
        shadowOf(report).receiveResult(album, SceneMakeNativeReport.RESULT_OK, new Intent().putExtra("SelectedImagePath", photo.getPath()));
        // Action 16 finishes the screen and leaves a draft, which the draft list below must show
        // as its only report.
        report.onAction(16, "");
        waitFor(report::isFinishing);

        // The draft list is opened for the same template code, title and group that openTemplate
        // used.
        SceneReportTempList drafts = open(SceneReportTempList.class, new Intent(context, SceneReportTempList.class)
                .putExtra("EdTemplateCode", "T001").putExtra("EdReportTitle", "Daily safety checklist").putExtra("TemplateGroup", "G01"));
        waitFor(() -> drafts.reports.size() == 1);
        drafts.reportList.measure(0, 0);
        drafts.reportList.layout(0, 0, 1080, 1920);
        drafts.reportList.findViewHolderForAdapterPosition(0).itemView.performClick();
        SceneMakeNativeReport resumed = open(SceneMakeNativeReport.class, shadowOf(drafts).getNextStartedActivity());
        // The resumed form counts as built at nine items. The checks then show that the typed
        // text, the first radio choice ("0") and the photo's file index came back.
        waitFor(() -> resumed.formManager.formContainer.getChildCount() >= 9);
        assertEquals("Main gate", item(resumed, BrieFormEditText.class).getText());
        assertEquals("0", item(resumed, BrieFormRadioList.class).getSelected());
        ImageItemView kept = (ImageItemView) item(resumed, BrieFormImageList.class).imageContainer.getChildAt(0);
        assertTrue(kept.getFixedFileIdx().length() > 0);

        pickReceiver(resumed); // the template's receiver list comes fresh, as with a new form
        resumed.onAction(32, "");
        waitFor(resumed::isFinishing);
        assertTrue(shadowOf(resumed).getResultIntent().getBooleanExtra("ReportSent", false));
        assertSent();
    }

    /** The template's form from the group's form list, as a user opens it. */
    private SceneMakeNativeReport openTemplate(String title)
    {
        SceneReportForm forms = open(SceneReportForm.class, new Intent(context, SceneReportForm.class)
                .putExtra("TemplateGroup", "G01").putExtra("TemplateGroupTitle", "Safety inspection"));
        // getReport() stays null until the list reply arrives.
        waitFor(() -> forms.adapter.formList.getReport() != null);
        // Advances until the title matches; with no match get(row) runs past the list and throws.
        int row = 0;
        while (!title.equals(forms.adapter.formList.getReport().get(row).getReportTitle())) row++;
        forms.recyclerView.measure(0, 0);
        forms.recyclerView.layout(0, 0, 1080, 1920);
        forms.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        SceneMakeNativeReport report = open(SceneMakeNativeReport.class, shadowOf(forms).getNextStartedActivity());
        // The form counts as built once nine or more items are in the container, the number the
        // helpers below rely on.
        waitFor(() -> report.formManager.formContainer.getChildCount() >= 9);
        return report;
    }

    /** A receiver, the required text, radio, check and signature; the code item stays untouched. */
    private static void fill(SceneMakeNativeReport report)
    {
        pickReceiver(report);
        item(report, BrieFormEditText.class).setText("Main gate");
        ((RadioItemView) item(report, BrieFormRadioList.class).radioGroup.getChildAt(0)).labelView.performClick();
        ((CheckItemView) item(report, BrieFormCheckList.class).checkContainer.getChildAt(1)).checkBox.performClick();
        SignatureFormItem sign = item(report, SignatureFormItem.class);
        sign.setName("Kim");
        sign.signImageView.performClick();
        BaseDialog board = (BaseDialog) ShadowDialog.getLatestDialog();
        SignatureBoard pad = board.findViewById(R.id.sb_sign);
        // Touches are sent only after the pad has its path.
        waitFor(() -> pad.path != null);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // x = 5 + action*20 and y = 5 + action*10 give DOWN (0) at (5,5), MOVE (2) at (45,25)
            // and UP (1) at (25,15), one stroke in that order.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5 + action * 20, 5 + action * 10, 0));
        }
        board.rightButton.performClick();
    }

    /**
     * Chooses the first row of the receiver popup, whatever receivers the template lists.
     */
    private static void pickReceiver(SceneMakeNativeReport report)
    {
        item(report, ReceiverItemView.class).selectButton.performClick();
        ReceiverSelectPopup receivers = (ReceiverSelectPopup) ShadowDialog.getLatestDialog();
        receivers.receiverListView.performItemClick(null, 0, 0);
        receivers.rightButton.performClick();
    }

    /**
     * Returns the first container child that is an instance of type, subclasses included. If none
     * is, an AssertionError naming the class fails the test.
     */
    private static <T> T item(SceneMakeNativeReport report, Class<T> type)
    {
        for (int i = 0; i < report.formManager.formContainer.getChildCount(); i++) {
            if (type.isInstance(report.formManager.formContainer.getChildAt(i))) return type.cast(report.formManager.formContainer.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The sent list screen shows the report. */
    private void assertSent()
    {
        // Only the first row's title is checked against the template's title.
        SceneReportListSent sent = open(SceneReportListSent.class, new Intent(context, SceneReportListSent.class));
        waitFor(() -> sent.reports.size() > 0);
        assertEquals("Daily safety checklist", sent.reports.get(0).getReportTitle());
    }
}
