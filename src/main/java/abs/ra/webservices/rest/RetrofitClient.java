/*
 * Gives typed access to the server's REST calls. Each wrapper builds a fresh RestApi proxy from
 * the current server URL and returns a Call that has not run yet, so the caller chooses when to
 * enqueue or execute it. All proxies share one OkHttpClient and deliver callbacks on the main
 * thread.
 */
package abs.ra.webservices.rest;

import abs.ra.RouteAssistantApp;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    /**
     * A single OkHttpClient is reused by every Retrofit instance, so its connection pool and
     * threads are shared across calls.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    /** Built per call, so a changed server URL in the device settings takes effect at once. */
    private static RestApi api() {
        String serverUrl = RouteAssistantApp.getDevicePreferences().getServerUrl();
        // Retrofit requires a base URL ending in "/". For example, "host/app" becomes "host/app/",
        // so "rest/testConnection" resolves beneath it and does not replace its last segment. The
        // scalars converter comes first so String replies are read as plain text; Gson serialises
        // the Map bodies.
        return new Retrofit.Builder()
                .baseUrl(serverUrl.endsWith("/") ? serverUrl : serverUrl + "/")
                .client(HTTP_CLIENT)
                // callbacks run on the main thread
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RestApi.class);
    }

    /**
     * Each wrapper builds a new proxy, so a URL change applies to the next call made.
     */
    public static Call<String> testConnection() {
        return api().testConnection();
    }

    public static Call<String> uploadTransactions(Map<String, Object> upload) {
        return api().uploadTransactions(upload);
    }

    public static Call<String> synchronizeContactData(Map<String, Object> upload) {
        return api().synchronizeContactData(upload);
    }
}
