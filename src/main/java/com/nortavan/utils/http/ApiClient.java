package com.nortavan.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.nortavan.R;
import com.nortavan.utils.App;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the single Retrofit instance for ApiInterface. Responses are cached in App's http-cache
 * directory: the network interceptor marks them cacheable for an hour and the application
 * interceptor serves stale entries when offline. The base URL is the base_url string resource,
 * which ends with a slash because ApiInterface paths have no leading slash. Callbacks run on the
 * main thread, where the screens handle them.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Built on first use. Later calls return the same instance, so the cache, interceptors and
        // base URL are fixed from then on.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(App.cacheDire())
                    .addInterceptor(App.offlineInterceptor)
                    .addNetworkInterceptor(App.onlineInterceptor)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(App.mContext.getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
