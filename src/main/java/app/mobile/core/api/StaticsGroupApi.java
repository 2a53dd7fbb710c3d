package app.mobile.core.api;

import android.content.Context;

import org.json.JSONObject;

import app.api.BaseNetworkClient;
import app.core.PreferenceStore;
import app.core.UrlProvider;

/**
 * Legacy client of the statics group list (mobile/statics.group): the session values come from
 * config, the server address from server.
 */
public class StaticsGroupApi extends BaseNetworkClient {
    public PreferenceStore config;
    public UrlProvider server;

    public StaticsGroupApi(Context ctx) {
        super(ctx);
        // config and server refer to the base client's own session store and server config, not to
        // separate objects.
        this.config = sessionStore;
        this.server = serverConfig;
    }

    public String post(String strUrl, JSONObject json) {
        // Returns whatever postJson returns for the reply; nothing is parsed here.
        return postJson(strUrl, json);
    }

    public void handleError(String strResultCode, String strMessage, String resDate) {
        // Only records the result through setResult; nothing is shown to the user here.
        setResult(strResultCode, strMessage, resDate);
    }
}
