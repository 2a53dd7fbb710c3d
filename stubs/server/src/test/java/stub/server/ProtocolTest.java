// Tests of the stand-in for the app's business server: the AES protocol round trip, the session
// cookie, the result codes and the key requirement.
package stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static stub.server.Store.s;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProtocolTest {
    private StubServer server;
    private AppClient app;

    @Before
    public void start() throws Exception {
        server = AppClient.start();
        app = new AppClient(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void roundTripSpeaksTheAppsAesLayer() throws Exception {
        JsonObject r = app.post("mobile.ver", "APP_ID", "x", "OS_GUBUN", "A", "APP_HASH", "h", "CURRENT_VERSION", "1");
        String body = new String(app.raw, StandardCharsets.UTF_8);
        assertFalse("reply must be ciphertext", body.contains("Result"));
        assertEquals("1", s(r, "Result"));
        assertEquals("1", s(r, "VER_NUM"));
        // the server's own cipher and the app's derivation agree in both directions
        assertEquals("{\"a\":1}", AppClient.decrypt(server.crypto().encrypt("{\"a\":1}")));
        assertEquals("{\"a\":1}", server.crypto().decrypt(AppClient.encrypt("{\"a\":1}")));
    }

    @Test
    public void undecryptableBodyGetsTheLegacyErrorShape() throws Exception {
        app.send("mobile.ver", "text/plain", "{\"KEY\":\"MOBILE\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(400, app.status);
        assertEquals("400", s(JsonParser.parseString(new String(app.raw, StandardCharsets.UTF_8)).getAsJsonObject(), "code"));
        app.send("mobile/no.such", "text/plain", AppClient.encrypt("{}").getBytes(StandardCharsets.UTF_8));
        assertEquals(404, app.status);
    }

    @Test
    public void loginGoodAndWrongPassword() throws Exception {
        JsonObject bad = app.login("inspector1", "wrong");
        assertEquals("-1", s(bad, "Result"));
        assertNull(app.setCookie);
        JsonObject ok = app.login("inspector1", "pass1234");
        assertEquals("1", s(ok, "Result"));
        assertTrue(app.cookie.startsWith("JSESSIONID="));
        assertEquals("C0001", s(ok, "CUSTOMER_NUMBER"));
        assertEquals("N", s(ok, "OTP_YN"));
        assertEquals("00", s(ok, "DEVICE_SERVICE_CODE"));
    }

    @Test
    public void requestsWithoutAValidSessionAnswerE0() throws Exception {
        assertEquals("E0", s(app.post("mobile/menu"), "Result"));
        app.cookie = "JSESSIONID=forged";
        assertEquals("E0", s(app.post("mobile/menu"), "Result"));
        app.login("inspector1", "pass1234");
        JsonObject menu = app.post("mobile/menu");
        assertEquals("1", s(menu, "Result"));
        assertEquals(10, menu.getAsJsonArray("MENU_LIST").size());
        assertEquals("1", s(app.post("mobile.logout"), "Result"));
        assertEquals("E0", s(app.post("mobile/menu"), "Result"));
    }

    @Test
    public void otpGatesTheSessionAndTheFifthFailureAnswersE1() throws Exception {
        assertEquals("Y", s(app.login("otpuser", "pass1234"), "OTP_YN"));
        assertEquals("E0", s(app.post("mobile/menu"), "Result"));
        for (int i = 1; i < 5; i++) assertEquals("-1", s(app.post("mobile.otp", "OTP_CODE", "000000"), "Result"));
        assertEquals("E1", s(app.post("mobile.otp", "OTP_CODE", "000000"), "Result"));
        app.login("otpuser", "pass1234");
        String code = Totp.code("JBSWY3DPEHPK3PXP", System.currentTimeMillis() / 1000);
        assertEquals("1", s(app.post("mobile.otp", "OTP_CODE", code), "Result"));
        assertEquals("1", s(app.post("mobile/menu"), "Result"));
    }

    @Test
    public void deviceServiceCodesFollowTheRegisteredDevices() throws Exception {
        assertEquals("02", s(app.login("deviceuser", "pass1234"), "DEVICE_SERVICE_CODE"));
        assertEquals("-1", s(app.post("mobile/mobiledevice/service", "DEVICE_UUID", "test-device", "DEVICE_NAME", "Tab"), "Result"));
        assertEquals("N", s(app.post("mobile/mobiledevice/service/securitykey/check", "DEVICE_SECURITY_KEY", "00000000"), "CONFIRM_YN"));
        assertEquals("Y", s(app.post("mobile/mobiledevice/service/securitykey/check", "DEVICE_SECURITY_KEY", "24681357"), "CONFIRM_YN"));
        assertEquals("1", s(app.post("mobile/mobiledevice/service", "DEVICE_UUID", "test-device", "DEVICE_NAME", "Tab"), "Result"));
        assertEquals("05", s(app.login("deviceuser", "pass1234"), "DEVICE_SERVICE_CODE"));
    }

    @Test
    public void startFailsWithoutTheKey() throws Exception {
        try {
            StubServer.start(0, Path.of("/nonexistent/strings.xml"), StubServer.repoRoot().resolve("stubs/server/data")).stop();
            fail("started without aes_key");
        } catch (Exception expected) {
            // no key, no server
        }
    }
}
