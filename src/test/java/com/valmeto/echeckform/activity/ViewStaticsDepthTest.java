/*
 * Logs in to a StubServer with ContextTask, fetches the first statistics page, finds its first
 * drill-down link and starts ViewStaticsDepth1ST with that link, the query stripped. The
 * PostRecordingWebView shadow, set up through @Config, records what the screen's WebView posts in
 * two static fields. The test checks the recorded URL and body, that the session cookie was given
 * to CookieManager for the link, and that posting the same body with the session returns a page
 * rather than an expired session.
 */
package com.valmeto.echeckform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.api.ContextTask;
import app.core.PreferenceStore;
import stub.server.StubServer;

/**
 * The statics drill-down of the older screens: ViewStaticsDepth1ST, started with the intent
 * SceneStaticsView builds for a link on a statistics page, posts to that link with the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewStaticsDepthTest.PostRecordingWebView.class)
public class ViewStaticsDepthTest {
    @Test
    public void depthPagePostsToTheLinkTheServerHandedOut() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            check(server);
        } finally {
            server.stop();
        }
    }

    private void check(StubServer server) throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("ServerIp", server.baseUrl());
        ContextTask client = new ContextTask(RuntimeEnvironment.getApplication());
        assertNotNull(client.login("inspector1", "pass1234"));
        // The session id the app keeps must be a JSESSIONID cookie; it is sent as the Cookie
        // header in every direct post below.
        assertTrue(prefs.getSessionId().startsWith("JSESSIONID="));

        // The statistics page the server hands out, and the first drill-down link on it.
        JSONObject group = new JSONObject().put("STATICS_GROUP", "S01");
        String list = client.postJson(server.baseUrl() + "mobile/statics.list", group);
        // STATICS_SEARCH of the first entry in group S01 is the statistics page's own URL.
        String page = new JSONObject(list).getJSONArray("STATICS_NAME").getJSONObject(0).getString("STATICS_SEARCH");
        // The page is fetched with the session, and the regex takes the first href whose path
        // holds /page/statics/.
        Matcher link = Pattern.compile("href=\"([^\"]*/page/statics/[^\"]+)\"").matcher(post(page, prefs.getSessionId()));
        assertTrue(link.find());
        // The href may be relative, so it is resolved against the page's URL.
        String url = new java.net.URL(new java.net.URL(page), link.group(1)).toString();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewStaticsDepth1ST.class);
        // Only the part before the first '?' is passed, the value SceneStaticsView puts in
        // StaticsSearch per the class comment.
        intent.putExtra("StaticsSearch", url.split("\\?")[0]);
        intent.putExtra("StaticsTitle", "Safety checks");
        Robolectric.buildActivity(ViewStaticsDepth1ST.class, intent).setup();
        // The post can come after a delayed step on the main thread, so the loop sleeps 20 ms and
        // runs the main looper up to 50 times, about 1 s, until the shadow holds a URL.
        for (int i = 0; i < 50 && PostRecordingWebView.url == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(url.split("\\?")[0], PostRecordingWebView.url);
        // The body must be exactly this form string, the same one post() sends.
        assertEquals("cert=examplesoft&KEY=MOBILE", new String(PostRecordingWebView.body));
        assertTrue(CookieManager.getInstance().getCookie(url).contains(prefs.getSessionId()));
        String html = post(PostRecordingWebView.url, prefs.getSessionId());
        // The html is the failure message, so a wrong page shows what the server answered.
        assertTrue(html, !html.contains("SESSION_EXPIRED") && html.contains("<html"));
    }

    private static String post(String url, String cookie) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", cookie);
        // The same form body the screen must post, written in the platform's default charset; the
        // reply is read whole as UTF-8.
        c.getOutputStream().write("cert=examplesoft&KEY=MOBILE".getBytes());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Records what the screen posts; Robolectric's ShadowWebView keeps only loadUrl. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, so the values are shared by every WebView and outlive the activity that set
         * them.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            body = postData;
        }
    }
}
