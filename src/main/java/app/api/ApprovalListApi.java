/*
 * Adds only a log tag and a Context constructor to BaseNetworkClient.
 */
package app.api;

import android.content.Context;

public class ApprovalListApi extends BaseNetworkClient {

	public final String tag = ApprovalListApi.class.getSimpleName();

	public ApprovalListApi(Context context) {
		super(context);
	}
}
