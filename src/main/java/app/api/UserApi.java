package app.api;

import android.content.Context;

/**
 * Client bound to a context; the tag is its simple class name.
 */
public class UserApi extends BaseNetworkClient {

	public final String tag = UserApi.class.getSimpleName();

	public UserApi(Context context) {
		super(context);
	}
}
