/*
 * Network client bound to a context that adds no requests of its own to the inherited ones.
 */
package app.api;

import android.content.Context;

public class FormTask extends BaseNetworkClient {

    public FormTask(Context context) {
        super(context);
    }

}
