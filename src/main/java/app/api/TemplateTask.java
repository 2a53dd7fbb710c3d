/*
 * Network client bound to a context that only adds a log tag to the inherited requests.
 */
package app.api;

import android.content.Context;

public class TemplateTask extends BaseNetworkClient {

    public final String logTag = TemplateTask.class.getSimpleName();

    public TemplateTask(Context context) {
        super(context);
    }

}
