package app.api;

import android.content.Context;

/**
 * Client with no calls of its own; all behaviour comes from BaseNetworkClient.
 */
public class NoticeRequest extends BaseNetworkClient {
    public final String classTag = NoticeRequest.class.getSimpleName();

    public NoticeRequest(Context ctx) {
        super(ctx);
    }
}
