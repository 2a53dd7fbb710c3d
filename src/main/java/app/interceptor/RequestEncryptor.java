/*
 * Encrypts each outgoing request body and sends it on as text. intercept reads the body into a
 * buffer as UTF-8 and passes it to the Crypto strategy. It then encodes the result and rebuilds
 * the request with new Content-Type and Content-Length headers, plus a Cookie header from the
 * stored session id, before handing it down the chain. A null strategy stops the call with
 * IllegalArgumentException before anything is sent.
 */
package app.interceptor;

import util.log.Logger;

import android.content.Context;

import app.core.PreferenceStore;
import app.crypto.Crypto;

import kotlin.text.Charsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;

import java.nio.charset.Charset;

public class RequestEncryptor implements Interceptor {
    public static final String TAG = "b";
    public final Crypto encryptor;
    public PreferenceStore cookieHelper;

    public RequestEncryptor(Crypto encryptor, Context context) {
        this.encryptor = encryptor;
        cookieHelper = new PreferenceStore(context);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        RequestBody body;
        String postDataMessage = "";
        RequestBody requestBody = request.body();
        MediaType contentType = MediaType.parse("text/plain; charset=utf-8");
        if (encryptor == null)
            throw new IllegalArgumentException("No encryption strategy!");
        // Any failure here, including a request that has no body, is only logged. postDataMessage
        // then stays empty and an empty body is built.
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            final String jsonString = buffer.readUtf8();
            postDataMessage = encryptor.encrypt(jsonString);
            Logger.verbose("NET_REQUEST", "length : " + jsonString.length());
        } catch (Exception ex) {
            Logger.error(TAG, "Exception : " + ex);
        }
        Logger.error(TAG, "Encryto session : "
                + (cookieHelper.getSessionId() == null ? "null" : "<hidden>"));

        // Construct encrypted body
        Charset charset = Charsets.UTF_8;
        // The fixed type already declares utf-8, so charset stays UTF-8. A type without a charset
        // would get charset=utf-8 appended instead.
        if (contentType != null) {
            Charset declared = contentType.charset(null);
            if (declared == null) {
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            } else {
                charset = declared;
            }
        }
        byte[] bytes = postDataMessage.getBytes(charset);
        body = RequestBody.create(bytes, contentType);

        // Set body and content type for final request
        Request.Builder newRequestBuilder = request.newBuilder();
        newRequestBuilder.header("Content-Type", body.contentType().toString());
        // Content-Length is the byte count of the encrypted text, not of the original JSON.
        newRequestBuilder.header("Content-Length",
                String.valueOf((long) body.contentLength()));
        String sessionId = cookieHelper.getSessionId();
        // The stored session id is sent as the raw Cookie value and is left out when none is
        // stored.
        if (sessionId != null)
            newRequestBuilder.header("Cookie", sessionId);
        // A request that had no body keeps none, so bodyless methods such as GET are not given
        // one.
        newRequestBuilder.method(
                request.method(),
                requestBody == null ? null : body
        );
        Request plainRequest = newRequestBuilder.build();
        return realChain.proceed(plainRequest);
    }
}
