package app.api2;

import e.d.b.b.a;

/**
 * Writes each network log line under the client's tag.
 */
public final class NetworkLogger implements g.o0.a.b {
    public final ApiClient client;

    public NetworkLogger(ApiClient client) {
        this.client = client;
    }

    @Override
    public final void a(String message) {
        a.Z(this.client.tag, message);
    }
}
