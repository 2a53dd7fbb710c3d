/*
 * Thin wrapper over BaseNetworkClient: post and both error methods pass their arguments straight
 * to the inherited postJson, setResult and setResultMessage, and the constructor exposes the
 * inherited session and server stores as config and server.
 */
package app.mobile.core.api;

import android.content.Context;

import org.json.JSONObject;

import app.api.BaseNetworkClient;
import app.core.PreferenceStore;
import app.core.UrlProvider;

/**
 * Legacy client of the statics list of one group (mobile/statics.list).
 */
public class StaticsListApi extends BaseNetworkClient {
    public PreferenceStore config;
    public UrlProvider server;

    public StaticsListApi(Context ctx) {
        super(ctx);
        this.config = sessionStore;
        this.server = serverConfig;
    }

    public String post(String strUrl, JSONObject json) {
        return postJson(strUrl, json);
    }

    public void handleError(String strResultCode, String strMessage, String resDate) {
        setResult(strResultCode, strMessage, resDate);
    }

    /**
     * Differs from handleError only in also forwarding isNetwork, and in calling setResultMessage
     * rather than setResult.
     */
    public void notifyError(String strResultCode, String strMessage, String resDate, boolean isNetwork) {
        setResultMessage(strResultCode, strMessage, resDate, isNetwork);
    }
}
