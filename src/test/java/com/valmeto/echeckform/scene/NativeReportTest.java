package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valmeto.echeckform.component.BrieFormEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.core.PreferenceStore;
import app.form.widget.EmailItemView;
import app.form.widget.PhoneFormItem;
import app.request.LoginParams;
import app.request.ReportListParams;
import app.response.ReportList;
import retrofit2.Response;
import stub.server.StubServer;

/**
 * Against the server stand-in: the form list of a template group shows the seeded templates,
 * the native report screen loads a template's items, and its save sends the typed answers, after
 * which the report is in the user's sent list.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeReportTest
{
    /**
     * Started inside the test and stopped in stopServer, so a failed assertion does not leave it
     * running.
     */
    private StubServer server;

    @After
    public void stopServer()
    {
        // Null when the test failed before StubServer.start returned.
        if (server != null) server.stop();
    }

    @Test
    public void nativeReportIsFilledSentAndListed() throws Exception
    {
        server = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        // ServerIp is taken from baseUrl() instead of a fixed address, and it is set before any
        // ApiClient is built.
        prefs.setStringPref("ServerIp", server.baseUrl());
        // Granted up front so the screens opened below do not stop at a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");

        // log in as SceneLogin does: mobile.login, the reply handler keeps the cookie in SessionId
        Handler handler = new Handler(Looper.getMainLooper());
        ApiClient client = new ApiClient(context, handler);
        Response<?> login = client.service.login(new LoginParams("inspector1", "pass1234", "11112222", "N")).execute();
        new ResponseHandler(context).handleResponse(70020, login, handler);
        // The stored cookie shows the login reply was handled; the calls below depend on this
        // session.
        assertTrue(prefs.getSessionId().startsWith("JSESSIONID="));
        prefs.putString("UserID", "inspector1"); // kept as SceneLogin keeps them
        prefs.putString("CustomerCode", "C0001");

        // the forms of group G02
        Intent groupIntent = new Intent(context, SceneReportForm.class)
                .putExtra("TemplateGroup", "G02").putExtra("TemplateGroupTitle", "Facility maintenance");
        SceneReportForm forms = Robolectric.buildActivity(SceneReportForm.class, groupIntent).setup().get();
        // The form list fills in asynchronously; G02 is expected to hold exactly two templates.
        waitFor(() -> forms.adapter.formList.getReport() != null && forms.adapter.formList.getReport().size() == 2);
        // The row is found by title, so the order of the templates does not matter; -1 means not
        // found.
        int row = -1;
        for (int i = 0; i < forms.adapter.formList.getReport().size(); i++) {
            if ("Monthly maintenance log".equals(forms.adapter.formList.getReport().get(i).getReportTitle())) row = i;
        }
        assertTrue(row >= 0);
        // Without a measure and layout pass, no view holders exist and
        // findViewHolderForAdapterPosition returns null.
        forms.recyclerView.measure(0, 0);
        forms.recyclerView.layout(0, 0, 1080, 1920);
        forms.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent reportIntent = Shadows.shadowOf(forms).getNextStartedActivity();
        assertEquals(SceneMakeNativeReport.class.getName(), reportIntent.getComponent().getClassName());

        // the template's items, the texts typed in (the e-mail row is checked even when optional),
        // then the save (title bar 32)
        SceneMakeNativeReport report = Robolectric.buildActivity(SceneMakeNativeReport.class, reportIntent).setup().get();
        // The items arrive asynchronously; the template is expected to load at least five.
        waitFor(() -> report.formManager.formContainer.getChildCount() >= 5);
        for (int i = 0; i < report.formManager.formContainer.getChildCount(); i++) {
            View item = report.formManager.formContainer.getChildAt(i);
            // Only items of type A, K and J are filled in; the others keep their loaded state.
            String type = report.formManager.getItemType(i);
            if ("A".equals(type)) ((BrieFormEditText) item).setText("Boiler room B2");
            if ("K".equals(type)) ((PhoneFormItem) item).setText("010-1234-5678");
            if ("J".equals(type)) ((EmailItemView) item).getEditText().setText("fix@example.com");
        }
        // Action 32 saves the report; the screen finishes after the save completes.
        report.onAction(32, "");
        waitFor(report::isFinishing);
        assertTrue(Shadows.shadowOf(report).getResultIntent().getBooleanExtra("ReportSent", false));

        // the sent list (REPORT_TYPE 1) holds it, and its detail carries the typed answer
        ReportList sent = new ApiClient(context, handler).service.listReports(
                new ReportListParams("inspector1", "C0001", "1", "0", "", "", 20)).execute().body();
        // Exactly one report in the list means the save sent one report and no duplicate.
        assertEquals(1, sent.getReports().size());
        assertEquals("Monthly maintenance log", sent.getReports().get(0).getReportTitle());
        Object detail = new ApiClient(context, handler).service.getReportDetail(
                new ReportListParams("inspector1", "C0001", sent.getReports().get(0).getReportSqnc())).execute().body();
        // The detail is checked as text, so a typed answer only has to appear somewhere in it.
        assertTrue(String.valueOf(detail).contains("Boiler room B2"));
    }

    /** Runs the main looper (where Retrofit delivers replies) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // At most 200 rounds of 50 ms, so about 10 s, before the check fails as timed out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle lets the callbacks posted during the final sleep run before the condition
        // is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
