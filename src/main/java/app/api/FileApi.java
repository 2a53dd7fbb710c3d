/*
 * Wraps BaseNetworkClient with just a Context constructor and adds no requests.
 */
package app.api;

import android.content.Context;

public class FileApi extends BaseNetworkClient {

	public FileApi(Context context) {
		super(context);
	}
}
