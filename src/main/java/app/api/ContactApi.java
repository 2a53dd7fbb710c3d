/*
 * Wraps BaseNetworkClient with just a Context constructor and adds no requests.
 */
package app.api;

import android.content.Context;

public class ContactApi extends BaseNetworkClient {

	public ContactApi(Context context) {
		super(context);
	}
}
