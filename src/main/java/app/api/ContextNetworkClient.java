package app.api;

import android.content.Context;

/**
 * Keeps the constructor context a second time in callerContext; it is the same object as context.
 */
public class ContextNetworkClient extends BaseNetworkClient {
    public Context callerContext = null;
    public final String classTag = ContextNetworkClient.class.getSimpleName();

    public ContextNetworkClient(Context ctx) {
        super(ctx);
        this.callerContext = ctx;
    }


}
