package app.api;

import android.content.Context;

public class ContextTask extends BaseNetworkClient {
    /**
     * Keeps its own reference to the context passed to the base constructor.
     */
    public Context context3 = null;

    public ContextTask(Context context) {
        super(context);
        this.context3 = context;
    }

}
