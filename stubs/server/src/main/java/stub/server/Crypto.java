// Stand-in for the app's business server: the AES layer the app speaks (app.crypto.AesHelper,
// AesDecryptor, app.interceptor.RequestEncryptor / ResponseDecryptor, legacy AesCipher).
package stub.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5Padding. The secret is the Base64-decoded text of R.string.aes_key; the key is
 * its first 16 UTF-8 bytes (zero-padded), the IV its first 16 characters, as the app derives them.
 * Ciphertext travels as Base64 text; line breaks (Android Base64.DEFAULT) are accepted.
 */
public final class Crypto {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public Crypto(String aesKeyResource) {
        String secret = new String(Base64.getMimeDecoder().decode(aesKeyResource.trim()), StandardCharsets.UTF_8);
        if (secret.length() < 16) throw new IllegalArgumentException("aes_key must decode to at least 16 characters");
        byte[] keyBytes = new byte[16];
        byte[] raw = secret.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(16, raw.length));
        key = new SecretKeySpec(keyBytes, "AES");
        iv = new IvParameterSpec(secret.substring(0, 16).getBytes(StandardCharsets.UTF_8));
    }

    /** Reads R.string.aes_key from a values XML file; fails when the file or the string is missing. */
    public static Crypto fromStringsXml(Path stringsXml) throws Exception {
        String xml = Files.readString(stringsXml, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string\\s+name=\"aes_key\"[^>]*>\\s*([^<]*?)\\s*</string>").matcher(xml);
        if (!m.find() || m.group(1).isEmpty()) throw new IllegalStateException("no aes_key in " + stringsXml);
        return new Crypto(m.group(1));
    }

    public String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text is not Base64 AES ciphertext under this key. */
    public String decrypt(String cipherText) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] data = Base64.getMimeDecoder().decode(cipherText.trim());
            if (data.length == 0 || data.length % 16 != 0) return null;
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
