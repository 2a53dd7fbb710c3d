package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;

/**
 * Holds the client, handler and response helper used by the config callbacks.
 */
public class ConfigService {

	// The barcode or NFC code last scanned, sent with the scan request.
	public String scannedCode = "";

	public Context context;
	public ApiClient requester;
	public ResponseHandler helper;
	public Handler handler;

	public ConfigService(Context context, Handler handler) {
		this.context = context;
		this.requester = new ApiClient(this.context, handler);

		this.helper = new ResponseHandler(this.context);

		this.handler = handler;
	}
}
