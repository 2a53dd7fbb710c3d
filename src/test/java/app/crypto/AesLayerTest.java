package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AES request layer: what the encryptor sends, the decryptor reads back, with the app's key. */
@RunWith(RobolectricTestRunner.class)
public class AesLayerTest
{
    @Test
    public void encryptedJsonBodyIsReadBackByTheDecryptor() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // A non-ASCII password, so the round trip covers characters outside ASCII.
        String json = "{\"MEMBER_ID\":\"kim\",\"MEMBER_PASS\":\"비밀\"}";

        String sent = new AesEncryptor(context).encrypt(json);

        // Leading and trailing whitespace is ignored; what remains must differ from the plain
        // JSON.
        assertNotEquals(json, sent.trim());
        assertEquals(json, new AesDecryptor(context).decrypt(sent));
    }
}
