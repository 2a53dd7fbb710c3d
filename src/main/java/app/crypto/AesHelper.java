/*
 * Holds AES key material read from a string resource and encrypts text with it. The constructor
 * Base64-decodes the aes_key resource into decodedKey and keeps its first 16 characters as the IV.
 * encrypt derives the key bytes from decodedKey, stores the SecretKeySpec in secretKey and runs
 * AES/CBC/PKCS5Padding. secretKey and iv are static, so every helper and AesDecryptor share them
 * and the last writer wins.
 */
package app.crypto;

import android.content.Context;
import android.util.Base64;

import com.valmeto.echeckform.mfmc.R;
import util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper
{
    public static Key secretKey;
    public static String iv;

    public Context context;
    public String aesKey;
    public String decodedKey;

    public AesHelper(Context context)
    {
        this.context = context;
        aesKey = context.getString(R.string.aes_key);

        byte[] decoded = Base64.decode(aesKey, Base64.DEFAULT);
        decodedKey = new String(decoded);

        // substring throws StringIndexOutOfBoundsException if the decoded key has fewer than 16
        // characters; those 16 characters must also encode to exactly 16 bytes, or cipher init
        // fails with InvalidAlgorithmParameterException.
        iv = decodedKey.substring(0, 16);
    } // constructor

    public String encrypt(String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] keyBytes = new byte[16];

        try
        {
            byte[] bytes = decodedKey.getBytes("UTF-8");
            int length = bytes.length;
            if (length > keyBytes.length)
            {
                length = keyBytes.length;
            }

            System.arraycopy(bytes, 0, keyBytes, 0, length);
            secretKey = new SecretKeySpec(keyBytes, "AES");
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.debug("DataMap", "encrypt UnsupportedEncodingException : " + e);
        }

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));

        // PKCS5 padding rounds up to the next 16-byte block: 5 bytes of text give 16 bytes of
        // ciphertext, and 16 bytes give 32.
        byte[] encrypted = c.doFinal(content.getBytes("UTF-8"));
        // DEFAULT Base64 output ends with a newline, so 16 bytes come back as 24 characters plus a
        // line break.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    } // encrypt
}
