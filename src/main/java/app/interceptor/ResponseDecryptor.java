package app.interceptor;

import android.text.TextUtils;

import app.crypto.Crypto;

import g.i0;
import g.j0;
import g.k0;
import g.n0.g.g_2;
import g.y;
import g.z;

import h.f_2;
import h.i_2;

import java.nio.charset.Charset;

/**
 * Replaces the body of successful responses with decrypted text. Unsuccessful responses are
 * returned unchanged.
 */
public class ResponseDecryptor implements y {
    public final String TAG = ResponseDecryptor.class.getSimpleName();

    public final Crypto decryptor;

    public ResponseDecryptor(Crypto decryptor) {
        this.decryptor = decryptor;
    }

    @Override
    public i0 a(y.a chain) {

        g_2 realChain = (g_2) chain;
        i0 response = realChain.d(realChain.f_4);

        if (response.h()) {
            j0 responeBody;
            i_2 buffer;
            String postDataMessage;
            // This media type is used when the Content-Type header is absent or empty.
            String charset1 = "application/json";

            final String key = "Content-Type";
            final String defaultValue = null;

            String contentType1 =
                i0.f(
                    response,
                    key,
                    defaultValue,
                    2);
            if (TextUtils.isEmpty(contentType1))
                contentType1 = charset1;

            responeBody = response.i;
            buffer = responeBody.h();
            String bodyString;
            // The body is read in full here. The buffer is closed on both paths, and a read
            // failure is rethrown after closing.
            try {
                z contentType = responeBody.f();
                Charset charset = f.r.a.a;
                if (contentType != null)
                    charset = contentType.a(charset);
                if (charset == null)
                    charset = f.r.a.a;
                bodyString = buffer.F(g.n0.c_2.q(buffer, charset));
            } catch (Throwable t) {
                // Close the source, keeping the original failure
                e.d.b.b.a.m(buffer, t);
                throw t;
            }
            e.d.b.b.a.m(buffer, null);

            // This check comes after the body is read, so the body is consumed even when no
            // decryptor is set.
            if (decryptor == null)
                throw new IllegalArgumentException("No decryption strategy!");

            try {
                postDataMessage = decryptor.decrypt(bodyString);
            } catch (Exception ex) {
                e.d.b.b.a.C(TAG, "Exception : " + ex);
                postDataMessage = null;
            }

            if (postDataMessage != null) {
                e.d.b.b.a.w("NET_RESPONSE", postDataMessage);
            } else
                e.d.b.b.a.C(TAG, "NET_RESPONSE IS NULL");

            // Rebuild the body from the decrypted text
            z mediaType = z.a.b(contentType1);
            Charset bodyCharset = f.r.a.a;
            // If the media type names no charset, "; charset=utf-8" is appended and the default
            // charset is used. Otherwise the declared charset encodes the text.
            if (mediaType != null) {
                Charset declared = mediaType.a(null);
                if (declared == null) {
                    mediaType = z.a.b(mediaType + "; charset=utf-8");
                } else {
                    bodyCharset = declared;
                }
            }
            f_2 bodyBuffer = new f_2().f0(postDataMessage, 0, postDataMessage.length(), bodyCharset);
            responeBody = new k0(bodyBuffer, mediaType, bodyBuffer.c);

            // The rebuilt response copies every original field except the body.
            if (response.f_4 < 0)
                throw new IllegalStateException("code < 0: " + response.f_4);
            if (response.c == null)
                throw new IllegalStateException("request == null");
            if (response.d == null)
                throw new IllegalStateException("protocol == null");
            if (response.e_4 == null)
                throw new IllegalStateException("message == null");
            return
                    new i0(response.c,
                            response.d,
                            response.e_4,
                            response.f_4,
                            response.g_3,
                            response.h.c().d(),
                            responeBody,
                            response.j,
                            response.k,
                            response.l,
                            response.m,
                            response.n,
                            response.o);
        }
        return response;
    }
}
