/*
 * Forwards each line from OkHttp's HttpLoggingInterceptor to the debug log, tagged with the owning
 * ApiClient's tag.
 */
package app.api2;

import util.log.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkLogger implements HttpLoggingInterceptor.Logger {
    public final ApiClient client;

    public NetworkLogger(ApiClient client) {
        this.client = client;
    }

    @Override
    public final void log(String message) {
        Logger.debug(this.client.tag, message);
    }
}
