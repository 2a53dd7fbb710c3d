package app.core;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.AesDecryptor;
import app.crypto.AesHelper;

/**
 * The AES layer of the legacy network clients: AES/CBC/PKCS5Padding with the key and IV from
 * R.string.aes_key, Base64 text on the wire. Encryption and decryption are those of
 * app.crypto.AesHelper and app.crypto.AesDecryptor.
 *
 * The static fields hold the key material of the screens that encrypt their WebView POST bodies
 * themselves (iv = the first 16 characters of the decoded key; secretKey/keySpec = its first 16
 * bytes).
 */
public class AesCipher {
    public static String iv;
    public static SecretKeySpec secretKey;
    public static SecretKeySpec keySpec;

    public Context context;
    public AesHelper encryptor;
    public AesDecryptor decryptor;

    public AesCipher(Context context) {
        this.context = context;
        encryptor = new AesHelper(context);
        decryptor = new AesDecryptor(context);
        iv = AesHelper.iv;
        byte[] keyBytes = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
        secretKey = new SecretKeySpec(keyBytes, "AES");
        keySpec = new SecretKeySpec(keyBytes, "AES");
    }

    public String encrypt(String plainText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptor.encrypt(plainText);
    }

    public String decrypt(String cipherText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decryptor.decrypt(cipherText);
    }
}
