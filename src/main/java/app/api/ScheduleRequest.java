/*
 * Adds nothing beyond passing the context to the base client.
 */
package app.api;

import android.content.Context;

public class ScheduleRequest extends BaseNetworkClient {
    public ScheduleRequest(Context ctx) {
        super(ctx);
    }
}
