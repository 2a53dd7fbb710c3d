/*
 * Adds nothing beyond passing the context to the base client.
 */
package app.api;

import android.content.Context;

public class SimpleNetworkClient extends BaseNetworkClient {


    public SimpleNetworkClient(Context ctx) {
        super(ctx);

    }
}
