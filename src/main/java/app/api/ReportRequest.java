/*
 * Adds only a class-name tag to the inherited network client behavior.
 */
package app.api;

import android.content.Context;

public class ReportRequest extends BaseNetworkClient {
    public final String classTag = ReportRequest.class.getSimpleName();

    public ReportRequest(Context ctx) {
        super(ctx);
    }
}
