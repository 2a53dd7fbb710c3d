/*
 * Wraps BaseNetworkClient with just a Context constructor and adds no requests.
 */
package app.api;

import android.content.Context;

public class NoticeApi2 extends BaseNetworkClient {

	public NoticeApi2(Context context) {
		super(context);
	}
}
