// Test helper for the stand-in of the app's business server: a client that speaks as the app does
// (app.crypto.AesHelper key derivation, Android Base64.DEFAULT line breaks, text/plain body,
// Cookie = first segment of the login's Set-Cookie), written independently of the server's Crypto.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AppClient {
    static final String AES_KEY = "VHE4dlIzbVo1d0sxcFg3Yw==";

    final String base;
    String cookie = "";
    int status;
    String setCookie;
    byte[] raw;

    AppClient(StubServer s) { base = s.baseUrl(); }

    /** A values file holding the project's aes_key, as the app's resources do. */
    static Path keyFile() throws Exception {
        Path f = Files.createTempFile("strings", ".xml");
        Files.writeString(f, "<resources>\n  <string name=\"aes_key\">" + AES_KEY + "</string>\n</resources>\n");
        return f;
    }

    static StubServer start() throws Exception {
        return StubServer.start(0, keyFile(), StubServer.repoRoot().resolve("stubs/server/data"));
    }

    private static Cipher cipher(int mode) throws Exception {
        String decoded = new String(Base64.getDecoder().decode(AES_KEY), StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        byte[] b = decoded.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, key, 0, Math.min(16, b.length));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(decoded.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** Base64.encodeToString(AES(json), Base64.DEFAULT): 76-character lines and a trailing newline. */
    static String encrypt(String json) throws Exception {
        byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8));
        return Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(enc) + "\n";
    }

    static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** POSTs raw bytes; keeps status, Set-Cookie and body. */
    byte[] send(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        con.setRequestMethod(body == null ? "GET" : "POST");
        if (!cookie.isEmpty()) con.setRequestProperty("Cookie", cookie);
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", contentType);
            con.getOutputStream().write(body);
        }
        status = con.getResponseCode();
        setCookie = con.getHeaderField("Set-Cookie");
        try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
            raw = in == null ? new byte[0] : in.readAllBytes();
        }
        return raw;
    }

    /** An ApiService call: {"KEY":"MOBILE", k: v, ...} encrypted, the reply decrypted. */
    JsonObject post(String path, Object... kv) throws Exception {
        JsonObject req = Store.obj(kv);
        req.addProperty("KEY", "MOBILE");
        send(path, "text/plain; charset=utf-8", encrypt(req.toString()).getBytes(StandardCharsets.UTF_8));
        if (status != 200) throw new AssertionError(path + " answered HTTP " + status + ": " + new String(raw, StandardCharsets.UTF_8));
        return JsonParser.parseString(decrypt(new String(raw, StandardCharsets.UTF_8))).getAsJsonObject();
    }

    /** mobile.login; on success keeps the session the way ResponseHandler stores pref SessionId. */
    JsonObject login(String id, String password) throws Exception {
        JsonObject r = post("mobile.login", "MEMBER_ID", id, "MEMBER_PASS", password, "SECURITY_KEY", "test-device", "USE_AUTO", "N");
        if ("1".equals(Store.s(r, "Result"))) cookie = setCookie.split(";\\s*")[0];
        return r;
    }

    static AppClient loggedIn(StubServer s, String id) throws Exception {
        AppClient c = new AppClient(s);
        c.login(id, "pass1234");
        return c;
    }
}
