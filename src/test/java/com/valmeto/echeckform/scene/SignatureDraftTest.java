/*
 * Takes inspector1 twice through the first form of group G01. The first visit fills only the text
 * item and saves a draft. The second visit opens that draft through the row's draft view and the
 * draft list, and checks that the signature item is still empty. It then fills the remaining
 * items, signs and sends. safetyForms opens the form list for both visits. firstRow waits for a
 * list to fill and lays it out so row 0 has a view. child picks a form item by type from the
 * report's form container.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.component.BrieFormCheckList;
import com.valmeto.echeckform.component.BrieFormEditText;
import com.valmeto.echeckform.component.BrieFormRadioList;
import com.valmeto.echeckform.component.SignatureBoard;
import com.valmeto.echeckform.mfmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.form.widget.CheckItemView;
import app.form.widget.RadioItemView;
import app.form.widget.ReceiverItemView;
import app.form.widget.SignatureFormItem;
import app.popup.BaseDialog;
import app.popup.ReceiverSelectPopup;
import app.start.Phone;

/**
 * With T001: a draft saved (임시저장) before its signature is signed is kept (the empty
 * signature upload stores nothing), reopens from the form's draft list unsigned, and is then
 * signed and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureDraftTest extends SceneServerSupport
{
    @Test
    public void unsignedDraftReopensUnsignedAndIsSignedAndSent()
    {
        assertTrue(login("inspector1", "pass1234"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_MEDIA_IMAGES"); // as allowed at the app's start
        Phone phone = safetyForms();
        firstRow(((SceneReportForm) phone.screen).recyclerView).performClick();
        SceneMakeNativeReport draft = (SceneMakeNativeReport) phone.settle().screen;
        child(draft, BrieFormEditText.class).setText("Main gate");
        // onAction(16, "") closes the screen. Waiting on isFinishing keeps the second visit from
        // starting until the draft has been handled.
        draft.onAction(16, "");
        waitFor(draft::isFinishing);

        phone = safetyForms();
        // The draft list opens from the rl_temp_list view inside the first row; a click on the row
        // itself opens a new form, as in the first visit.
        firstRow(((SceneReportForm) phone.screen).recyclerView).findViewById(R.id.rl_temp_list).performClick();
        firstRow(((SceneReportTempList) phone.settle().screen).reportList).performClick();
        SceneMakeNativeReport report = (SceneMakeNativeReport) phone.settle().screen;
        // Waits for the draft's values to be restored. Putting the constant first makes the check
        // false, not an exception, while getText is still null.
        waitFor(() -> "Main gate".equals(child(report, BrieFormEditText.class).getText()));
        SignatureFormItem sign = child(report, SignatureFormItem.class);
        // A null signImage and an empty fixed file index show that the draft kept no signature
        // file.
        assertNull(sign.signImage);
        assertEquals("", sign.getFixedFileIdx());

        child(report, ReceiverItemView.class).selectButton.performClick();
        ReceiverSelectPopup receivers = (ReceiverSelectPopup) ShadowDialog.getLatestDialog();
        // Chooses the first receiver in the popup, then the second radio option and the first
        // check box, so these items are answered before the send.
        receivers.receiverListView.performItemClick(null, 0, 0);
        receivers.rightButton.performClick();
        ((RadioItemView) child(report, BrieFormRadioList.class).radioGroup.getChildAt(1)).labelView.performClick();
        ((CheckItemView) child(report, BrieFormCheckList.class).checkContainer.getChildAt(0)).checkBox.performClick();
        sign.setName("Lee");
        sign.signImageView.performClick();
        BaseDialog board = (BaseDialog) ShadowDialog.getLatestDialog();
        SignatureBoard pad = board.findViewById(R.id.sb_sign);
        waitFor(() -> pad.path != null);
        // Only a down and an up event are sent, from (10,10) to (60,30), once pad.path exists.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 30, 0));
        board.rightButton.performClick();
        report.onAction(32, "");
        waitFor(report::isFinishing);
        // A ReportSent extra of true in the result intent is how the screen tells its caller that
        // the report went out.
        assertTrue(shadowOf(report).getResultIntent().getBooleanExtra("ReportSent", false));
    }

    /** The form list of group G01 (Daily safety checklist first). */
    private Phone safetyForms()
    {
        return Phone.open(SceneReportForm.class, new Intent(context, SceneReportForm.class)
                .putExtra("TemplateGroup", "G01").putExtra("TemplateGroupTitle", "Safety inspection")).settle();
    }

    private static View firstRow(RecyclerView rows)
    {
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    private static <T> T child(SceneMakeNativeReport report, Class<T> type)
    {
        for (int i = 0; ; i++) {
            // Returns the first child of the form container that is an instance of type. With two
            // items of the same type, only the earlier one is ever found.
            if (type.isInstance(report.formManager.formContainer.getChildAt(i))) return type.cast(report.formManager.formContainer.getChildAt(i));
        }
    }
}
