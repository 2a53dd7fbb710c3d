/*
 * Drives the statistics flow from the home screen and plays the web view's part by hand. The
 * PostedPage shadow only records the URL and body passed to postUrl. The test posts that body
 * again with the session cookie and feeds the page's PAGE call to the mEDitForm bridge. It then
 * mimics the page's search: it calls onPageStarted with the form's action and posts the search
 * fields, after which the approval button must show. Finally it sends the request and, as
 * manager1, checks that the preview's page holds the searched start value.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.form.widget.SignatureItemView;
import app.start.Phone;

/**
 * Home → statistics group → form; the statistics page is posted with the session, and after
 * a search on it (the page's form reloads it) the sign-off button shows, whose request is sent;
 * the approver's preview of it shows the searched range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticsTest.PostedPage.class)
public class StaticsTest extends SceneServerSupport
{
    @Test
    public void searchedStatisticsPageAsksForSignOff() throws Exception
    {
        assertTrue(login("inspector1", "pass1234"));
        Phone phone = Phone.open(SceneHome.class, new Intent(context, SceneHome.class)).settle();
        phone.screen.findViewById(R.id.rl_home_statics).performClick();
        tapFirstRow(phone.settle(), R.id.rv_statics_group);
        tapFirstRow(phone.settle(), R.id.rv_statics_form);
        SceneStaticsView scene = (SceneStaticsView) phone.settle().screen;
        // The screen posts to its searchUrl, and the shadow's static url holds the last target
        // that was posted.
        assertEquals(scene.searchUrl, PostedPage.url);

        // the web view's part: load what was posted (with the session cookie), run the page's calls
        String cookie = CookieManager.getInstance().getCookie(PostedPage.url);
        // The cookie is read for the posted URL, so the repost runs in the session that login left
        // in the CookieManager.
        String page = post(PostedPage.url, new String(PostedPage.body), cookie);
        // Fetches the object the scene registered under mEDitForm and casts it to its own class,
        // so its callback can be called directly.
        SceneStaticsView.WebAppInterface bridge = (SceneStaticsView.WebAppInterface) shadowOf(scene.webView).getJavascriptInterface("mEDitForm");
        bridge.callbackWebToApp(pageCall(page));
        waitFor(() -> scene.signOffRequired);
        // Before any search, the left button stays GONE even though signOffRequired is already
        // set.
        assertEquals(View.GONE, scene.titleBar.leftButton.getVisibility());
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        assertTrue(form.find());
        // The form action can be relative, so it is resolved against the URL that was posted.
        String search = new URL(new URL(PostedPage.url), form.group(1)).toString();
        // The web client is told that the search URL started loading before the search page's PAGE
        // call is fed in, which is the order a real reload gives.
        scene.webClient.onPageStarted(scene.webView, search, null);
        bridge.callbackWebToApp(pageCall(post(search, "SEARCH_FROM=2024-01-01&SEARCH_TO=2030-12-31", cookie)));
        // reportParam ends with the posted search fields joined by an ampersand, so the screen has
        // added them to its parameters.
        waitFor(() -> scene.reportParam.endsWith("&SEARCH_FROM=2024-01-01&SEARCH_TO=2030-12-31"));
        assertEquals(View.VISIBLE, scene.titleBar.leftButton.getVisibility());
        assertEquals(context.getString(R.string.approval), scene.titleBar.leftButton.getText().toString());

        scene.titleBar.leftButton.performClick();
        SceneSignOff signOff = (SceneSignOff) phone.settle().screen;
        // The sign-off form receives the statistics screen's reportParam unchanged, search fields
        // included.
        assertEquals(scene.reportParam, signOff.reportParam);
        signOff.titleEdit.setText("Safety checks this year");
        signOff.contentsEdit.setText("Please confirm");
        signOff.lineButton.performClick();
        SceneSignOffLine line = (SceneSignOffLine) phone.settle().screen;
        line.lineList.performItemClick(null, 0, 0);
        line.selectButton.performClick();
        phone.settle();
        signOff.signImage.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignatureItemView);
        SignatureItemView sign = (SignatureItemView) ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        sign.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sign.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        sign.signatureBoard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
        sign.rightButton.performClick();
        // This flow sends the request with the title bar's right button.
        signOff.titleBar.rightButton.performClick();
        SceneSignOffSent outbox = (SceneSignOffSent) phone.settle().screen;
        waitFor(() -> outbox.orders.size() > 0);
        assertEquals("Safety checks this year", outbox.orders.get(0).getTitle());

        // the approver's preview opens the page with the searched range
        assertTrue(login("manager1", "pass1234"));
        Phone inbox = Phone.open(SceneSignOffReceived.class, new Intent(context, SceneSignOffReceived.class));
        tapFirstRow(inbox.settle(), R.id.rv_sign_off_received);
        ((SceneSignOffReceivedDetail) inbox.settle().screen).onAction(16, "");
        inbox.settle();
        String preview = post(PostedPage.url, new String(PostedPage.body), CookieManager.getInstance().getCookie(PostedPage.url));
        // The page is passed as the assertion message, so a failure prints it.
        assertTrue(preview, preview.contains("value=\"2024-01-01\""));
    }

    private static void tapFirstRow(Phone phone, int list)
    {
        // Each call looks up the list by id on the screen that is on top at that moment.
        RecyclerView rows = phone.screen.findViewById(list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The PAGE call the page makes when it has loaded. */
    private static String pageCall(String page)
    {
        // Group 1 is the JSON object without the app( ) wrapper. For app({"TYPE":"PAGE","A":1});
        // it is {"TYPE":"PAGE","A":1}. The lazy .*? stops at the first }); so only the first PAGE
        // call in the page is used.
        Matcher call = Pattern.compile("app\\((\\{\"TYPE\":\"PAGE\".*?\\})\\);").matcher(page);
        assertTrue(page, call.find());
        return call.group(1);
    }

    private static String post(String url, String body, String cookie) throws Exception
    {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // With setDoOutput set, writing the body turns the request into a POST. The only header
        // added is the cookie.
        http.setDoOutput(true);
        http.setRequestProperty("Cookie", cookie);
        http.getOutputStream().write(body.getBytes("UTF-8"));
        // getInputStream throws on an HTTP error status, so a failed post fails the test.
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Keeps what the screen posts; Robolectric's web view keeps only loaded URLs. */
    @Implements(WebView.class)
    public static class PostedPage extends ShadowWebView
    {
        /**
         * Static, so the test reads them without a shadow instance. Each post overwrites the
         * previous values.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData)
        {
            url = postUrl;
            body = postData;
        }
    }
}
