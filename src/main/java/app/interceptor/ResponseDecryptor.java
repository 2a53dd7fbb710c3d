/*
 * Decrypts the body of each successful response before the rest of the client sees it. intercept
 * lets the request proceed, reads the whole body as text and hands it to the Crypto strategy. It
 * then rebuilds the response around the resulting text, while error responses pass through
 * untouched.
 */
package app.interceptor;

import util.log.Logger;

import android.text.TextUtils;

import app.crypto.Crypto;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;

import java.nio.charset.Charset;

public class ResponseDecryptor implements Interceptor {
    public final String TAG = ResponseDecryptor.class.getSimpleName();

    public final Crypto decryptor;

    public ResponseDecryptor(Crypto decryptor) {
        this.decryptor = decryptor;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Interceptor.Chain realChain = chain;
        Response response = realChain.proceed(realChain.request());

        // Only 2xx responses are decrypted; all others are returned exactly as received.
        if (response.isSuccessful()) {
            ResponseBody responeBody;
            BufferedSource buffer;
            String postDataMessage;
            String charset1 = "application/json";

            final String key = "Content-Type";
            final String defaultValue = null;

            // The rebuilt body reuses the server's Content-Type header, and falls back to
            // application/json when that header is absent or empty.
            String contentType1 =
                response.header(
                    key,
                    defaultValue);
            if (TextUtils.isEmpty(contentType1))
                contentType1 = charset1;

            responeBody = response.body();
            buffer = responeBody.source();
            String bodyString;
            try {
                MediaType contentType = responeBody.contentType();
                Charset charset = Charsets.UTF_8;
                // The charset comes from the body's content type, UTF-8 by default, and a
                // byte-order mark at the start of the body overrides both.
                if (contentType != null)
                    charset = contentType.charset(charset);
                if (charset == null)
                    charset = Charsets.UTF_8;
                bodyString = buffer.readString(Util.readBomAsCharset(buffer, charset));
            } catch (Throwable t) {
                // Close the source, keeping the original failure
                CloseableKt.closeFinally(buffer, t);
                // The source has already been closed, and any failure while closing it is attached
                // to t rather than replacing it.
                throw t;
            }
            // After this full read the original body is closed and cannot be read again, which is
            // why a new body is built below.
            CloseableKt.closeFinally(buffer, null);

            if (decryptor == null)
                throw new IllegalArgumentException("No decryption strategy!");

            // If decryption throws, the raw text is kept, so a response that was never encrypted
            // still reaches the caller.
            try {
                postDataMessage = decryptor.decrypt(bodyString);
            } catch (Exception ex) {
                Logger.error(TAG, "Exception : " + ex);
                postDataMessage = bodyString;
            }

            if (postDataMessage != null) {
                Logger.verbose("NET_RESPONSE", "length : " + postDataMessage.length());
            } else
                Logger.error(TAG, "NET_RESPONSE IS NULL");

            // Rebuild the body from the decrypted text
            MediaType mediaType = MediaType.parse(contentType1);
            Charset bodyCharset = Charsets.UTF_8;
            // For example, a header of application/json becomes application/json; charset=utf-8
            // and the text is encoded as UTF-8. A header that declares a charset, such as
            // ISO-8859-1, is encoded with that charset as it is.
            if (mediaType != null) {
                Charset declared = mediaType.charset(null);
                if (declared == null) {
                    mediaType = MediaType.parse(mediaType + "; charset=utf-8");
                } else {
                    bodyCharset = declared;
                }
            }
            Buffer bodyBuffer = new Buffer().writeString(postDataMessage, 0, postDataMessage.length(), bodyCharset);
            responeBody = ResponseBody.create(bodyBuffer, mediaType, bodyBuffer.size());

            return
                    response.newBuilder().body(responeBody).build();
        }
        return response;
    }
}
