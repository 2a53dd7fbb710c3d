/*
 * Adds only a class-name tag to the inherited network client behavior.
 */
package app.api;

import android.content.Context;

public class AccountRequest extends BaseNetworkClient {
    public final String classTag = AccountRequest.class.getSimpleName();

    public AccountRequest(Context ctx) {
        super(ctx);
    }
}
