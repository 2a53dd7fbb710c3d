package com.valmeto.echeckform.scene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.core.PreferenceStore;
import app.request.LoginParams;
import app.response.CustomerInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stub.server.StubServer;

/**
 * Shared by the scene tests: a stand-in server on a free port (pref ServerIp), a log-in the way
 * the login screen makes it (request 70020, so the session cookie lands in pref SessionId), and
 * a plain client that seeds data on the server under a session of its own.
 */
public abstract class SceneServerSupport
{
    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the OS pick a free port, so baseUrl changes per run and has to be stored in
        // ServerIp before any screen reads it.
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        new PreferenceStore(context).putString("ServerIp", server.baseUrl());
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Logs in through the app's Retrofit layer; true when the server accepted it. */
    protected boolean login(String id, String password)
    {
        // Index 0 holds the result code and index 1 the customer number; an array because the
        // anonymous handler can only capture effectively final locals.
        final String[] result = new String[2];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object data = msg.getData().getSerializable("data");
                // With no data the customer number stays null, and CustomerCode below is stored as
                // null.
                if (data != null) result[1] = ((CustomerInfo) data).getCustomerNumber();
                result[0] = msg.getData().getString("resultCode");
            }
        };
        final ResponseHandler responseHandler = new ResponseHandler(context);
        final Handler target = handler;
        new ApiClient(context, handler).service.login(new LoginParams(id, password, "test-device", "N"))
                .enqueue(new Callback<CustomerInfo>() {
                    @Override
                    public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                        responseHandler.handleResponse(70020, response, target);
                    }

                    @Override
                    public void onFailure(Call<CustomerInfo> call, Throwable t) {
                        // A transport failure goes to sendResult with code "-998" rather than
                        // being dropped; any code but "1" makes login return false.
                        responseHandler.sendResult(null, 70020, target, "-998", "", 10, t.getMessage());
                    }
                });
        // The response reaches the handler on the main looper, which runs only while waitFor idles
        // it.
        waitFor(() -> result[0] != null);
        PreferenceStore prefs = new PreferenceStore(context);
        // Stored even when the login failed; the screens read the user and customer from these
        // prefs.
        prefs.putString("UserID", id);
        prefs.putString("CustomerCode", result[1]);
        return "1".equals(result[0]);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitFor(Callable<Boolean> condition)
    {
        // Wall-clock limit of 10 s, checked about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle so work posted by the step that met the condition has run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> scene, Intent intent)
    {
        return Robolectric.buildActivity(scene, intent).setup().get();
    }

    /** A session of its own for seeding: logs in as id and returns the cookie. */
    protected String seedLogin(String id) throws Exception
    {
        HttpURLConnection http = post("mobile.login", "{\"MEMBER_ID\":\"" + id + "\",\"MEMBER_PASS\":\"pass1234\",\"SECURITY_KEY\":\"seed\"}", null);
        read(http);
        // Keeps only name=value before the first ';'; throws if the reply sets no cookie.
        return http.getHeaderField("Set-Cookie").split(";")[0];
    }

    /** Posts encrypted JSON on the given session and returns the decrypted reply. */
    protected String seed(String cookie, String path, String json) throws Exception
    {
        return read(post(path, json, cookie));
    }

    private HttpURLConnection post(String path, String json, String cookie) throws Exception
    {
        // baseUrl ends in '/', so paths are passed without a leading slash.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        if (cookie != null) http.setRequestProperty("Cookie", cookie);
        try (OutputStream out = http.getOutputStream()) {
            // The body is encrypted with the server's own crypto, and read decrypts the reply the
            // same way.
            out.write(server.crypto().encrypt(json).getBytes(StandardCharsets.UTF_8));
        }
        return http;
    }

    private String read(HttpURLConnection http) throws Exception
    {
        try (InputStream in = http.getInputStream()) {
            return server.crypto().decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
