package app.api2;

import util.log.Logger;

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

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the service once in the constructor. service stays null when context is null or the
 * network is down, so callers must check it before use.
 */
public class ApiClient {
    public final String tag = ApiClient.class.getSimpleName();
    public Context context;

    public PreferenceStore settings;
    public ResponseHandler responseHandler;
    public Retrofit retrofit;
    public RequestEncryptor requestInterceptor;
    public ResponseDecryptor responseInterceptor;
    public HttpLoggingInterceptor loggingInterceptor;
    public ApiService service;

    /**
     * When there is no network, this reports the failure through the handler with code "-999" and
     * "ERR_DISCONNECT" instead of throwing.
     */
    public ApiClient(Context context, Handler handler) {
        if (context != null) {

            // init must run first, because isNetworkAvailable reads this.context and the failure
            // path needs responseHandler.
            init(context);
            if (isNetworkAvailable()) {

                OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
                // This client registers logging, request encryption and response decryption, in
                // that order.
                httpClient.addInterceptor(loggingInterceptor);
                httpClient.addInterceptor(requestInterceptor);
                httpClient.addInterceptor(responseInterceptor);

                OkHttpClient client = httpClient.build();

                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl(settings.getServerIpPref());
                builder.addConverterFactory(GsonConverterFactory.create());
                builder.client(client);

                // Create REST adapter which points the API endpoint.
                // Create the client instance.
                retrofit = builder.build();
                service = retrofit.create(ApiService.class);
            } else {
                responseHandler.sendResult(null, 70000, handler,
                        "-999", context.getString(R.string.not_connected_network), 13,
                        "ERR_DISCONNECT");
            }
        } else {
            Logger.debug(tag, "RetrofitAPI context null");
        }

    }
    /**
     * The type selects the interceptors. "TypeReportDown" encrypts requests but does not decrypt
     * responses. The other types only log. An unknown type leaves service null, and a null type
     * throws NullPointerException in the switch.
     */
    public ApiClient(Context context, Handler handler, String type) {
        if (context != null) {
            init(context);
            if (isNetworkAvailable()) {

                OkHttpClient.Builder httpClient;
                Retrofit.Builder builder;
                switch (type) {
                    case "TypeReportDown":
                        httpClient = new OkHttpClient().newBuilder();
                        httpClient.addInterceptor(loggingInterceptor);
                        httpClient.addInterceptor(requestInterceptor);

                        OkHttpClient client1 = httpClient.build();

                        builder = new Retrofit.Builder();
                        builder.baseUrl(settings.getServerIpPref());
                        builder.addConverterFactory(GsonConverterFactory.create());

                        builder.client(client1);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.build();
                        service = retrofit.create(ApiService.class);

                        break;
                    case "TypeExternal":

                        httpClient = new OkHttpClient().newBuilder();
                        httpClient.addInterceptor(loggingInterceptor);

                        OkHttpClient client2 = httpClient.build();

                        builder = new Retrofit.Builder();
                        builder.baseUrl(settings.getServerIpPref());
                        builder.addConverterFactory(GsonConverterFactory.create());
                        builder.client(client2);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.build();
                        service = retrofit.create(ApiService.class);
                        break;
                    case "TypeGetWeather":
                        httpClient = new OkHttpClient().newBuilder();
                        httpClient.addInterceptor(loggingInterceptor);

                        OkHttpClient client3 = httpClient.build();

                        builder = new Retrofit.Builder();
                        builder.baseUrl(settings.getServerIpPref());
                        builder.addConverterFactory(GsonConverterFactory.create());

                        builder.client(client3);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.build();
                        service = retrofit.create(ApiService.class);
                        break;
                    case "TypeGetPDF":
                        httpClient = new OkHttpClient().newBuilder();
                        httpClient.addInterceptor(loggingInterceptor);

                        OkHttpClient client4 = httpClient.build();

                        builder = new Retrofit.Builder();
                        builder.baseUrl(settings.getServerIpPref());
                        builder.addConverterFactory(GsonConverterFactory.create());

                        builder.client(client4);

                        // Create REST adapter which points the API endpoint.
                        // Create the client instance.
                        retrofit = builder.build();
                        service = retrofit.create(ApiService.class);
                        break;

                }

            } else {
                responseHandler.sendResult(null, 70000, handler,
                        "-999", context.getString(R.string.not_connected_network), 13,
                        "ERR_DISCONNECT");
            }
        } else {
            Logger.debug(tag, "RetrofitAPI context null");
        }

    }

    /**
     * Creates fresh settings, responseHandler and interceptors for each client. Both constructors depend on
     * these fields being set.
     */
    public final void init(Context context) {
        this.context = context;
        settings = new PreferenceStore(context);
        responseHandler = new ResponseHandler(context);
        requestInterceptor = new RequestEncryptor(new AesEncryptor(context), context);
        responseInterceptor = new ResponseDecryptor(new AesDecryptor(context));
        loggingInterceptor =
                new HttpLoggingInterceptor(
                        new NetworkLogger(this)
                );
        // The logging level is set after construction, so only request lines and response
        // status lines are logged.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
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
