/*
 * Wraps BaseNetworkClient with just a Context constructor and adds no requests.
 */
package app.api;

import android.content.Context;

public class SettingApi extends BaseNetworkClient {

	public SettingApi(Context context) {
		super(context);
	}
}
