package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneDeviceEnroll;
import com.valmeto.echeckform.scene.SceneHome;
import com.valmeto.echeckform.scene.SceneIntro;
import com.valmeto.echeckform.scene.SceneLogin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.PreferenceStore;
import stub.server.StubServer;

/**
 * The start flow (launcher, version check, login, OTP, push, device binding, home), one test per
 * job, through the app's own screens against the server stand-in. Screens reached without
 * SceneIntro get the stand-in's address in pref ServerIp; SceneIntro itself points the app at
 * R.string.server_main, so its networked tests need that port free.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest
{
    /**
     * Set by atLogin or startOnServerMain and read by stopServer; it stays null in a test that
     * starts no server.
     */
    private StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer()
    {
        // introRefusesWithoutPlayServices starts no server, so the field can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void introRefusesWithoutPlayServices()
    {
        // The false first argument is what sets this test apart from the other SceneIntro tests;
        // no server is started, so the refusal has to come before any network call.
        Phone.setUp(false, "5c1f0a7e3b9d2468");
        Phone phone = Phone.launch(SceneIntro.class).settle();
        assertTrue(phone.screen instanceof SceneIntro);
        // The path holds only SceneIntro, so the intro never handed over to another screen.
        assertEquals("[SceneIntro]", phone.path.toString());
        assertTrue(phone.texts().contains(app.getString(R.string.irregular_access)));
    }

    // a newer version on the server; the update is downloaded and handed to the installer
    @Test
    public void introDownloadsAndInstallsNewerVersion() throws Exception
    {
        // app.json gets a higher CODE_VER, MARKET_YN "N" and a download path relative to the
        // server, so the version check finds an update.
        startOnServerMain(data(d -> {
            d.app.addProperty("CODE_VER", "2");
            d.app.addProperty("MARKET_YN", "N");
            d.app.addProperty("DOWN_APP_URL", "files/app/echeckform.apk");
        }));
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        Phone phone = Phone.launch(SceneIntro.class).settle();
        assertTrue(phone.texts().contains(app.getString(R.string.update_message)));
        // The right dialog button accepts the update; the intro should then queue exactly one
        // download, whose id is read back next.
        Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
        SceneIntro intro = (SceneIntro) phone.screen;
        assertEquals(1, intro.downloadIds.size());
        // Completion is simulated by broadcasting ACTION_DOWNLOAD_COMPLETE with that id, the same
        // broadcast DownloadManager sends.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, intro.downloadIds.get(0)));
        phone.settle();
        // The newest intent the app sent outside itself must first ask for the unknown-sources
        // permission; receiveResult then plays the user granting it with RESULT_OK.
        Intent allow = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        shadowOf(intro).receiveResult(allow, Activity.RESULT_OK, null);
        phone.settle();
        Intent install = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The package is handed over as a content URI under the app's own "<package>.provider"
        // authority, and the path must end in .apk.
        assertTrue(install.getDataString().startsWith("content://" + app.getPackageName() + ".provider/"));
        assertTrue(install.getDataString().endsWith(".apk"));
    }

    @Test
    public void loginWithWrongThenRightPassword() throws Exception
    {
        // A server started with 0 as its port; the app only ever reaches it through the address
        // atLogin stores in ServerIp.
        Phone phone = atLogin(StubServer.start(0));
        logIn(phone, "inspector1", "wrong");
        assertTrue(phone.screen instanceof SceneLogin);
        assertTrue(phone.texts().contains("The ID or password is incorrect."));
        // The error dialog has to be closed before the second attempt; the test then expects
        // SceneHome with no other screen between.
        Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
        logIn(phone, "inspector1", "pass1234");
        assertTrue(phone.screen instanceof SceneHome);
        assertEquals("[SceneLogin, SceneHome]", phone.path.toString());
        // The right password must not show up in any log message written during either attempt.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) assertFalse(line.msg, line.msg.contains("pass1234"));
    }

    @Test
    public void otpUserPassesTheCodeToHome() throws Exception
    {
        Phone phone = atLogin(StubServer.start(0));
        logIn(phone, "otpuser", "pass1234");
        assertTrue(phone.screen instanceof SceneLogin);
        // An OTP user stays on SceneLogin after the password check while the code popup asks for
        // the authenticator code.
        assertTrue(phone.texts().contains(app.getString(R.string.google_opt_title)));
        ((EditText) Phone.dialog().findViewById(R.id.ed_google_opt)).setText(totp("JBSWY3DPEHPK3PXP"));
        // The code is computed only now, just before it is confirmed, so that it falls in the
        // server's current 30-second step.
        Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
        phone.settle();
        assertTrue(phone.screen instanceof SceneHome);
    }

    // wrong codes count for the user across log-ins (the popup closes after each); the fifth is E1, back to log-in
    @Test
    public void otpUsersFifthWrongCodeAcrossLogInsEndsInE1() throws Exception
    {
        Phone phone = atLogin(StubServer.start(0));
        // A code that is surely wrong at this moment: "000000", or "111111" in the rare step where
        // the real code is "000000".
        String wrong = totp("JBSWY3DPEHPK3PXP").equals("000000") ? "111111" : "000000";
        // Each round logs in afresh, so the server, not the popup, has to keep the count of wrong
        // codes.
        for (int i = 1; i <= 5; i++) {
            logIn(phone, "otpuser", "pass1234");
            ((EditText) Phone.dialog().findViewById(R.id.ed_google_opt)).setText(wrong);
            Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
            phone.settle();
            // Rounds 1 to 4 expect the running count, e.g. "(3/5)" in round 3; round 5 expects the
            // final message instead.
            assertTrue(phone.texts().contains(i < 5 ? "The code is wrong (" + i + "/5)." : "The code was wrong 5 times. Please log in again."));
            // Closes that message dialog; after the fifth it is this click that leads back to
            // log-in.
            Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
        }
        phone.settle();
        // The second SceneLogin is a new log-in screen opened after the fifth failure.
        assertEquals("[SceneLogin, SceneLogin]", phone.path.toString());
    }

    // a stored user is logged in by SceneIntro, which registers the push token and topic
    @Test
    public void introLogsInStoredUserAndRegistersPush() throws Exception
    {
        startOnServerMain(null);
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("UserID", "manager1");
        prefs.putString("Password", "pass1234");
        // The server's verbose output goes to System.out, so it is captured here; the finally
        // block restores the real stream for later tests.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            server.verbose(true);
            Phone phone = Phone.launch(SceneIntro.class).settle();
            assertEquals("[SceneIntro, SceneHome]", phone.path.toString());
        } finally {
            System.setOut(out);
        }
        // The captured server log must show the push-token call and the reply the server gave it.
        assertTrue(log.toString().contains("/mobile.push -> 1"));
        assertTrue(app.getSharedPreferences("com.google.firebase.messaging.standin", 0)
                .getStringSet("topics", null).contains("news"));
    }

    @Test
    public void firstDeviceIsEnrolled() throws Exception
    {
        // The seed copy replaces deviceuser's DEVICES with an empty array, so the account has no
        // device bound yet; the server also gets the app's strings.xml.
        Phone phone = atLogin(StubServer.start(0, StubServer.repoRoot().resolve("src/main/res/values/strings.xml"),
                data(d -> d.user("deviceuser").add("DEVICES", new JsonArray()))));
        logIn(phone, "deviceuser", "pass1234");
        assertTrue(phone.screen instanceof SceneDeviceEnroll);
        ((CheckBox) phone.screen.findViewById(R.id.cb_terms_agree)).setChecked(true);
        // The terms box is ticked first; the enroll button then opens a dialog that asks for the
        // device's name.
        phone.screen.findViewById(R.id.btn_device_enroll).performClick();
        ((EditText) Phone.dialog().findViewById(R.id.ed_dialog_input)).setText("Test phone");
        Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
        phone.settle();
        // After enrollment the app goes back through SceneLogin, which logs in again and lands on
        // SceneHome.
        assertEquals("[SceneLogin, SceneDeviceEnroll, SceneLogin, SceneHome]", phone.path.toString());
        // the next login from this phone is the main device's
        logInAgain(phone, "deviceuser");
    }

    @Test
    public void homeShowsJustTheGrantedMenus() throws Exception
    {
        Phone phone = atLogin(StubServer.start(0));
        logIn(phone, "director1", "pass1234");
        assertTrue(phone.screen instanceof SceneHome);
        // The order of this array fixes the menu codes: index i gives M0(i+1) for the first eight,
        // then M09 and M10.
        int[] blocks = {R.id.rl_home_make_report, R.id.rl_home_qr_report, R.id.rl_home_received_report,
                R.id.rl_home_sent_report, R.id.rl_home_received_sign_off, R.id.rl_home_sent_sign_off,
                R.id.rl_home_statics, R.id.rl_home_schedule, R.id.rl_home_notice, R.id.rl_home_manual};
        String shown = "";
        for (int i = 0; i < blocks.length; i++) {
            if (phone.screen.findViewById(blocks[i]).getVisibility() == View.VISIBLE) {
                // Each visible block adds its code and a space, e.g. index 2 adds "M03 ", so the
                // expected string ends in a space; indexes 0, 1 and 7 are the hidden ones.
                shown += "M" + (i < 8 ? "0" + (i + 1) : i == 8 ? "09" : "10") + " ";
            }
        }
        assertEquals("M03 M04 M05 M06 M07 M09 M10 ", shown);
        assertTrue(phone.texts().contains("Received reports"));
        assertFalse(phone.texts().contains("Write a report"));
        // The log-in also stores pref SignOffYn, and director1 must get "Y".
        assertEquals("Y", new PreferenceStore(app).getString("SignOffYn"));
    }

    // ------------------------------------------------------------------ helpers

    private Phone atLogin(StubServer started)
    {
        // Kept in the field so that stopServer shuts it down after the test.
        server = started;
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        // ServerIp must be stored before SceneLogin opens, since the login screen talks to
        // whatever address this pref holds.
        new PreferenceStore(app).putString("ServerIp", server.baseUrl());
        return Phone.open(SceneLogin.class, new Intent(app, SceneLogin.class));
    }

    private static void logIn(Phone phone, String id, String password)
    {
        ((EditText) phone.screen.findViewById(R.id.ed_id)).setText(id);
        ((EditText) phone.screen.findViewById(R.id.ed_password)).setText(password);
        phone.screen.findViewById(R.id.btn_login).performClick();
        // settle() lets the login request and every screen it opens finish before the caller
        // asserts.
        phone.settle();
    }

    private void logInAgain(Phone phone, String id)
    {
        // A new SceneLogin from the same phone; a bound device must now go straight to SceneHome
        // without the enroll screen.
        Phone again = Phone.open(SceneLogin.class, new Intent(app, SceneLogin.class));
        logIn(again, id, "pass1234");
        assertTrue(again.screen instanceof SceneHome);
    }

    /** The server on the port R.string.server_main names. */
    private void startOnServerMain(Path data) throws Exception
    {
        // The port is parsed from the URL in R.string.server_main, the address SceneIntro itself
        // uses, so the test fails if that port is taken.
        int port = java.net.URI.create(app.getString(R.string.server_main)).getPort();
        // With no data folder the server runs on its built-in seed; otherwise it is given the
        // app's strings.xml and the edited copy.
        server = data == null ? StubServer.start(port)
                : StubServer.start(port, StubServer.repoRoot().resolve("src/main/res/values/strings.xml"), data);
    }

    /** A copy of the stand-in's seed data with one change. */
    private static Path data(Consumer<Seed> change) throws Exception
    {
        // The whole seed folder is copied, so files Seed never touches reach the server unchanged.
        Path from = StubServer.repoRoot().resolve("stubs/server/data");
        Path to = Files.createTempDirectory("seed");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits a directory before its entries, so every parent folder is created
            // before a file is copied into it.
            for (Path f : (Iterable<Path>) files::iterator) {
                // The relative path goes through toString so it is resolved again under the
                // temporary folder's own file system.
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(f, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Seed seed = new Seed(to);
        // The change edits the parsed JSON in memory; only save() writes it, to app.json and
        // users.json alone.
        change.accept(seed);
        seed.save();
        return to;
    }

    private static final class Seed
    {
        final Path dir;
        final JsonObject app;
        final JsonObject users;

        Seed(Path dir) throws Exception
        {
            this.dir = dir;
            app = read("app.json");
            users = read("users.json");
        }

        JsonObject user(String id)
        {
            // A linear search by MEMBER_ID that returns the live object inside users, so edits to
            // it are written by save(); an unknown id throws with that id as the message.
            for (com.google.gson.JsonElement u : users.getAsJsonArray("USERS")) {
                if (id.equals(u.getAsJsonObject().get("MEMBER_ID").getAsString())) {
                    return u.getAsJsonObject();
                }
            }
            throw new IllegalArgumentException(id);
        }

        JsonObject read(String name) throws Exception
        {
            // Each file is read whole as UTF-8 and must hold a JSON object at the top, or
            // getAsJsonObject throws.
            return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        void save()
        {
            try {
                Files.write(dir.resolve("app.json"), app.toString().getBytes(StandardCharsets.UTF_8));
                Files.write(dir.resolve("users.json"), users.toString().getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                // The IOException is wrapped so that save() needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The authenticator code of a Base32 secret now (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits). */
    private static String totp(String secret) throws Exception
    {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        // The Base32 key is 5 bits per character: 16 characters make 80 bits, a 10-byte key.
        ByteBuffer key = ByteBuffer.allocate(secret.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (char c : secret.toCharArray()) {
            // Each character adds 5 bits at the bottom; once 8 or more are pending, the top 8 are
            // written and stay in the int only as bits the byte cast discards.
            buffer = (buffer << 5) | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                key.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.array(), "HmacSHA1"));
        // The counter is the number of whole 30-second steps since the epoch, written as an 8-byte
        // big-endian long; at 95 s it is 3.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 1000 / 30).array());
        // The low 4 bits of the last HMAC byte pick an offset from 0 to 15; with a 20-byte SHA-1
        // result, o + 3 is at most 18 and stays inside h.
        int o = h[h.length - 1] & 0xf;
        // Masking the first byte with 0x7f keeps the 31-bit number positive before the modulus.
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        // The last six decimal digits, zero-padded, so 42 becomes "000042".
        return String.format("%06d", bin % 1000000);
    }
}
