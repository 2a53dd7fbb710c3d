package app.api;

import android.content.Context;

/**
 * API 명   : Report API
 */
public class ReportApi extends BaseNetworkClient {
    public ReportApi(Context mContext) {
        super(mContext);
    }
}
