/*
 * Turns Base64 text back into a UTF-8 string with AES in CBC mode and PKCS5 padding, for callers
 * holding it as a Crypto. The constructor builds an AesHelper, which reads the key resource and
 * sets the shared static IV. decrypt then rebuilds the 16-byte key from that helper's decoded key
 * string and stores it in AesHelper's static secretKey, the same field the helper's own encrypt
 * writes.
 */
package app.crypto;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.log.Logger;

public class AesDecryptor implements Crypto
{
    public Context context;

    public AesHelper helper;

    public AesDecryptor(Context context)
    {
        this.context = context;

        // Must happen before decrypt, since building the helper is what fills its decodedKey and
        // the static AesHelper.iv.
        helper = new AesHelper(context);
    } // constructor

    @Override
    public String decrypt(String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // A zero-filled 16-byte buffer gives an AES-128 key: a shorter key string leaves zeros at
        // the tail and a longer one is cut at 16 bytes.
        byte[] keyBytes = new byte[16];

        try
        {
            byte[] bytes = this.helper.decodedKey.getBytes("UTF-8");
            int length = bytes.length;
            if (length > keyBytes.length)
            {
                length = keyBytes.length;
            }

            System.arraycopy(bytes, 0, keyBytes, 0, length);
            AesHelper.secretKey = new SecretKeySpec(keyBytes, "AES");
        }
        catch (UnsupportedEncodingException e)
        {
            // On this path secretKey keeps whatever value it held before, and the cipher init
            // below uses that.
            Logger.debug("DataMap", "decrypt UnsupportedEncodingException : " + e);
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, AesHelper.secretKey, new IvParameterSpec(AesHelper.iv.getBytes("UTF-8")));

        // The decoded bytes must be a multiple of 16, or doFinal throws IllegalBlockSizeException;
        // a wrong key or IV usually surfaces as BadPaddingException.
        byte[] decoded = Base64.decode(content.getBytes(), Base64.DEFAULT);
        return new String(cipher.doFinal(decoded), "UTF-8");
    } // decrypt

    @Override
    public String encrypt(String content)
    {
        return null;
    } // encrypt
}
