/*
 * Crypto implementation whose encrypt hands the text to its own AesHelper and returns that
 * helper's Base64 AES/CBC ciphertext. Building the helper in the constructor reads the key
 * resource and sets the shared IV, so an instance can encrypt as soon as it exists.
 */
package app.crypto;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AesEncryptor implements Crypto
{
    public Context context;

    public AesHelper helper;

    public AesEncryptor(Context context)
    {
        this.context = context;

        helper = new AesHelper(context);
    } // constructor

    @Override
    public String encrypt(String plainText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return helper.encrypt(plainText);
    }

    @Override
    public String decrypt(String plainText)
    {
        return null;
    }
}
