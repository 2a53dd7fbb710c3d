package app.api2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import app.core.PreferenceStore;
import app.crypto.AesDecryptor;
import app.crypto.AesEncryptor;
import app.interceptor.RequestEncryptor;
import app.interceptor.ResponseDecryptor;

import com.valmeto.echeckform.mfmc.R;

import j.b0;

/**
 * Builds the service once in the constructor. apiService stays null when context is null or the
 * network is down, so callers must check it before use.
 */
public class ApiClient {
    public final String tag = ApiClient.class.getSimpleName();
    public Context context;

    public PreferenceStore settings;
    public ResponseHandler cache;
    public b0 retrofit;
    public RequestEncryptor requestInterceptor;
    public ResponseDecryptor responseInterceptor;
    public g.o0.a loggingInterceptor;
    public ApiService apiService;

    /**
     * When there is no network, this reports the failure through the handler with code "-999" and
     * "ERR_DISCONNECT" instead of throwing.
     */
    public ApiClient(Context context, Handler handler) {
        if (context != null) {

            // init must run first, because isNetworkAvailable reads this.context and the failure
            // path needs cache.
            init(context);
            if (isNetworkAvailable()) {

                g.b0.a httpClient = new g.b0().b();
                // This client registers logging, request encryption and response decryption, in
                // that order.
                httpClient.a(loggingInterceptor);
                httpClient.a(requestInterceptor);
                httpClient.a(responseInterceptor);

                g.b0 client = new g.b0(httpClient);

                b0.b builder = new b0.b();
                builder.a(settings.getServerIpPref());
                builder.d.add(j.g0.a.a.c());
                builder.c(client);

                // Create REST adapter which points the API endpoint.
                // Create the client instance.
                retrofit = builder.b();
                apiService = retrofit.b(ApiService.class);
            } else {
                cache.sendResult(null, 70000, handler,
                        "-999", context.getString(R.string.not_connected_network), 13,
                        "ERR_DISCONNECT");
            }
        } else {
            e.d.b.b.a.Z(tag, "RetrofitAPI context null");
        }

    }
    /**
     * The type selects the interceptors. "TypeReportDown" encrypts requests but does not decrypt
     * responses. The other types only log. An unknown type leaves apiService null, and a null type
     * throws NullPointerException in the switch.
     */
    public ApiClient(Context context, Handler handler, String type) {
        if (context != null) {
            init(context);
            if (isNetworkAvailable()) {

                g.b0.a httpClient;
                b0.b builder;
                switch (type) {
                    case "TypeReportDown":
                        httpClient = new g.b0().b();
                        httpClient.a(loggingInterceptor);
                        httpClient.a(requestInterceptor);

                        g.b0 client1 = new g.b0(httpClient);

                        builder = new b0.b();
                        builder.a(settings.getServerIpPref());
                        builder.d.add(j.g0.a.a.c());

                        builder.c(client1);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.b();
                        apiService = retrofit.b(ApiService.class);

                        break;
                    case "TypeExternal":

                        httpClient = new g.b0().b();
                        httpClient.a(loggingInterceptor);

                        g.b0 client2 = new g.b0(httpClient);

                        builder = new b0.b();
                        builder.a(settings.getServerIpPref());
                        builder.d.add(j.g0.a.a.c());
                        builder.c(client2);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.b();
                        apiService = retrofit.b(ApiService.class);
                        break;
                    case "TypeGetWeather":
                        httpClient = new g.b0().b();
                        httpClient.a(loggingInterceptor);

                        g.b0 client3 = new g.b0(httpClient);

                        builder = new b0.b();
                        builder.a(settings.getServerIpPref());
                        builder.d.add(j.g0.a.a.c());

                        builder.c(client3);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.b();
                        apiService = retrofit.b(ApiService.class);
                        break;
                    case "TypeGetPDF":
                        httpClient = new g.b0().b();
                        httpClient.a(loggingInterceptor);

                        g.b0 client4 = new g.b0(httpClient);

                        builder = new b0.b();
                        builder.a(settings.getServerIpPref());
                        builder.d.add(j.g0.a.a.c());

                        builder.c(client4);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.b();
                        apiService = retrofit.b(ApiService.class);
                        break;

                }

            } else {
                cache.sendResult(null, 70000, handler,
                        "-999", context.getString(R.string.not_connected_network), 13,
                        "ERR_DISCONNECT");
            }
        } else {
            e.d.b.b.a.Z(tag, "RetrofitAPI context null");
        }

    }

    /**
     * Creates fresh settings, cache and interceptors for each client. Both constructors depend on
     * these fields being set.
     */
    public final void init(Context context) {
        this.context = context;
        settings = new PreferenceStore(context);
        cache = new ResponseHandler(context);
        requestInterceptor = new RequestEncryptor(new AesEncryptor(context), context);
        responseInterceptor = new ResponseDecryptor(new AesDecryptor(context));
        loggingInterceptor =
                new g.o0.a(
                        new NetworkLogger(this)
                );
        // The logging level is set after construction, so every request and response body is
        // logged.
        loggingInterceptor.c = g.o0.a.a_2.BODY;
    }

    /**
     * Returns true only if an active network exists and reports connected. A null active network
     * counts as offline.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
