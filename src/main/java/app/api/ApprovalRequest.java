/*
 * Adds only a class-name tag to the inherited network client behavior.
 */
package app.api;

import android.content.Context;

public class ApprovalRequest extends BaseNetworkClient {
    public final String classTag = ApprovalRequest.class.getSimpleName();

    public ApprovalRequest(Context ctx) {
        super(ctx);
    }
}
