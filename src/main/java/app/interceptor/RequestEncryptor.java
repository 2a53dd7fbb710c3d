package app.interceptor;

import android.content.Context;

import app.core.PreferenceStore;
import app.crypto.Crypto;

import g.e0;
import g.g0;
import g.h0;
import g.i0;
import g.n0.c_2;
import g.n0.g.g_2;
import g.y;
import g.z;

import h.f_2;

import java.nio.charset.Charset;

/**
 * Sends every request body as encrypted text/plain UTF-8 and attaches the stored session id as the
 * Cookie header.
 */
public class RequestEncryptor implements y {
    public static final String TAG = "b";
    public final Crypto encryptor;
    public PreferenceStore cookieHelper;

    public RequestEncryptor(Crypto encryptor, Context context) {
        this.encryptor = encryptor;
        cookieHelper = new PreferenceStore(context);
    }

    @Override
    public i0 a(y.a chain) {
        g_2 realChain = (g_2) chain;
        e0 request = realChain.f_4;
        g0 body;
        String postDataMessage = "";
        h0 requestBody = request.e_4;
        z contentType = z.a.b("text/plain; charset=utf-8");
        // A null encryptor fails before anything is sent.
        if (encryptor == null)
            throw new IllegalArgumentException("No encryption strategy!");
        try {
            f_2 buffer = new f_2();
            // A request with no body fails inside this try and is caught. Any encryption failure
            // leaves postDataMessage as "", so an empty body is sent.
            requestBody.c(buffer);
            final String jsonString = buffer.T();
            postDataMessage = encryptor.encrypt(jsonString);
            e.d.b.b.a.w("NET_REQUEST", jsonString);
        } catch (Exception ex) {
            e.d.b.b.a.C(TAG, "Exception : " + ex);
        }
        // Only whether a session exists is logged, never its value.
        e.d.b.b.a.C(TAG, "Encryto session : "
                + (cookieHelper.getSessionId() == null ? "null" : "<hidden>"));

        // Construct encrypted body
        Charset charset = f.r.a.a;
        if (contentType != null) {
            Charset declared = contentType.a(null);
            if (declared == null) {
                contentType = z.a.b(contentType + "; charset=utf-8");
            } else {
                charset = declared;
            }
        }
        byte[] bytes = postDataMessage.getBytes(charset);
        c_2.b(bytes.length, 0, bytes.length);
        body = new g0(bytes, contentType, bytes.length, 0);

        // Set body and content type for final request
        e0.a newRequestBuilder = new e0.a(request);
        newRequestBuilder.b("Content-Type", body.c.a_4);
        // The length is the encoded byte count, so "abc" in UTF-8 gives 3.
        newRequestBuilder.b("Content-Length",
                String.valueOf((long) body.d));
        newRequestBuilder.b("Cookie",
                cookieHelper.getSessionId());
        // Keeps the original method and swaps only the body.
        newRequestBuilder.d(
                request.c,
                body
        );
        e0 plainRequest = newRequestBuilder.a();
        return realChain.d(plainRequest);
    }
}
