/*
 * Reports the outcome of a call made through ExternalApiManager, passing on only errors, through
 * the manager's ResponseHandler and Handler. The request code stored at construction tags each
 * report so the receiver can tell which request failed.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ApiCallback implements Callback<ResponseBody> {

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
		// a successful response is not passed on: the listener declares no callbacks
		if (!resp.isSuccessful()) {
			// An HTTP error status is sent as a string code. For example, a 404 response becomes
			// "404", with the network_error string as the message.
			client.helper.sendResult(null, requestCode, client.handler, String.valueOf(resp.code()), client.context.getString(R.string.network_error), 10, " external api error");
		}
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		// A transport failure has no HTTP status, so the fixed code "-998" is sent, with the
		// exception message as the log text.
		client.helper.sendResult(null, requestCode, client.handler, "-998", client.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final ExternalApiManager client;
	public final int requestCode;

	public ApiCallback(ExternalApiManager client, int requestCode) {
		this.client = client;
		this.requestCode = requestCode;
	}
}
