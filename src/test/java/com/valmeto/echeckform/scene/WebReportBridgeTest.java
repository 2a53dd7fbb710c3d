/*
 * Opens the web form screen on the server's T003 page and plays the page's side. page fetches the
 * form HTML with the screen's cookie and request key. Regexes pull a button's app(...) call out of
 * that HTML, and the JSON goes straight to the JsBridge registered as mEDitForm. Each test waits
 * until the screen answers by loading a URL that carries the same TYPE and target. The SAVE case
 * instead waits until the screen finishes with ReportSaved. The scan test answers the screen's
 * started activity through the shadow.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.popup.BaseDialog;

/** The form page's bridge calls (pickers, save, code search and scan) get their answer back into the page. */
@RunWith(RobolectricTestRunner.class)
public class WebReportBridgeTest extends SceneServerSupport
{
    @Test
    public void pickersAnswerThePageFieldsAndSaveCloses() throws Exception
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneMakeWebReport scene = open(SceneMakeWebReport.class, new Intent(context, SceneMakeWebReport.class)
                .putExtra("EdReportUrl", server.baseUrl() + "page/report/form/T003").putExtra("EdTemporarilyYn", "Y"));
        SceneMakeWebReport.JsBridge bridge = (SceneMakeWebReport.JsBridge) shadowOf(scene.webView).getJavascriptInterface("mEDitForm");
        for (String type : new String[] {"DATE", "DATETIME"}) {
            // the date-time item is T001's
            Matcher button = Pattern.compile("app\\((\\{\"TYPE\":\"" + type + "\",\"TARGET_VALUE\":\"(\\w+)\"[^)]*)\\)")
                    .matcher(page(scene, type.equals("DATE") ? "T003" : "T001"));
            assertTrue(type, button.find());
            bridge.callbackWebToApp(button.group(1));
            // Both the instanceof check and isShowing must hold before the right button's listener
            // is run.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
            ((BaseDialog) ShadowDialog.getLatestDialog()).rightButtonListener.onClick(null);
            // String.valueOf turns a missing last URL into "null", so the check stays false until
            // the screen has loaded its answer.
            waitFor(() -> String.valueOf(shadowOf(scene.webView).getLastLoadedUrl()).contains("{\"TYPE\":\"" + type + "\",\"TARGET_VALUE\":\"" + button.group(2) + "\""));
        }
        // A SAVE call with a message finishes the screen, with ReportSaved set true in its result.
        bridge.callbackWebToApp("{\"TYPE\":\"SAVE\",\"MESSAGE\":\"saved\"}");
        waitFor(scene::isFinishing);
        assertTrue(shadowOf(scene).getResultIntent().getBooleanExtra("ReportSaved", false));
    }

    @Test
    public void searchFindsAFacilityAndHandsItsCodeToThePage() throws Exception
    {
        assertTrue(login("inspector1", "pass1234"));
        SceneMakeWebReport scene = open(SceneMakeWebReport.class, new Intent(context, SceneMakeWebReport.class)
                .putExtra("EdReportUrl", server.baseUrl() + "page/report/form/T003").putExtra("EdTemporarilyYn", "Y"));
        SceneMakeWebReport.JsBridge bridge = (SceneMakeWebReport.JsBridge) shadowOf(scene.webView).getJavascriptInterface("mEDitForm");
        // The SEARCH call names the page field through TARGET_CODE and TARGET_VALUE; the answer
        // checked below has to carry eq_code back.
        bridge.callbackWebToApp("{\"TYPE\":\"SEARCH\",\"TARGET_CODE\":\"eq_code\",\"TARGET_VALUE\":\"eq\","
                + "\"URL\":\"mobile/facility.info\",\"SCAN_SEARCH_TYPE\":\"02\"}");
        waitFor(() -> scene.inputPopup != null && scene.inputPopup.isShowing());
        scene.inputPopup.textInput.setText("pump");
        scene.inputPopup.searchButton.performClick();
        // A search for pump must give exactly one row, and its code, EQ-2002, is what the page
        // must receive.
        waitFor(() -> scene.inputPopup.items.size() == 1);
        scene.inputPopup.resultList.performItemClick(null, 0, 0);
        scene.inputPopup.rightButtonListener.onClick(null);
        waitFor(() -> String.valueOf(shadowOf(scene.webView).getLastLoadedUrl()).contains("\"TARGET_CODE\":\"eq_code\"")
                && String.valueOf(shadowOf(scene.webView).getLastLoadedUrl()).contains("EQ-2002"));
    }

    @Test
    public void pageScanHandsTheCodeAndItsFacilityToThePage() throws Exception
    {
        assertTrue(login("inspector1", "pass1234"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SceneMakeWebReport scene = open(SceneMakeWebReport.class, new Intent(context, SceneMakeWebReport.class)
                .putExtra("EdReportUrl", server.baseUrl() + "page/report/form/T003").putExtra("EdTemporarilyYn", "Y"));
        Matcher button = Pattern.compile("app\\((\\{\"TYPE\":\"BARCODE\"[^)]*)\\)").matcher(page(scene, "T003"));
        assertTrue(button.find());
        ((SceneMakeWebReport.JsBridge) shadowOf(scene.webView).getJavascriptInterface("mEDitForm")).callbackWebToApp(button.group(1));
        // The peek call leaves the started activity in place; the get call then removes it so its
        // requestCode can be checked.
        waitFor(() -> shadowOf(scene).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(scene).getNextStartedActivityForResult();
        assertEquals(9001, scan.requestCode);
        // The scan is answered through the shadow with RESULT_OK and a barcode extra of EQ-1001.
        shadowOf(scene).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "EQ-1001"));
        // The answer joins the scanned code with the facility the server gives for it, under the
        // button's TARGET_VALUE i4.
        waitFor(() -> String.valueOf(shadowOf(scene.webView).getLastLoadedUrl()).contains(
                "\"TARGET_VALUE\":\"i4\",\"CODE\":\"EQ-1001\",\"VALUE\":\"Fire extinguisher ABC 3.3 kg"));
    }

    /** The form page as the web view gets it. */
    private String page(SceneMakeWebReport scene, String template) throws Exception
    {
        // Posts the same body the screen builds, from its own builder and request params, so the
        // HTML matches the web view's. The cookie is the one stored for scene.url.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "page/report/form/" + template).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(scene.url));
        http.getOutputStream().write(scene.requestBuilder.buildWebViewKey(9001, scene.requestParams).getBytes());
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }
}
