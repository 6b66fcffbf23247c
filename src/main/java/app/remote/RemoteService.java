package app.remote;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's link to its server: the base URL every request path is joined to and the one OkHttp
 * client that sends them. DalnovioNotes sets both up at start. The system property
 * {@code dalnovio.remote.base-url}, when set, takes the place of the URL given to setBaseUrl, so a
 * run can point the app at a server of its own.
 */
public final class RemoteService {

    public static final String BASE_URL_PROPERTY = "dalnovio.remote.base-url";

    private static Context appContext;

    private static String baseUrl;

    private static OkHttpClient client;

    private RemoteService() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        return url != null && !url.isEmpty() ? url : baseUrl;
    }

    public static Context getContext() {
        return appContext;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
