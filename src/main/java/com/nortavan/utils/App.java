/*
 * Sets up process-wide networking and caching for the app. onCreate stores the application context
 * in a static field that the static helpers read, so those helpers only work once the Application
 * has been created. cacheDire builds an OkHttp disk cache. The two interceptors rewrite
 * Cache-Control so that responses can be reused for an hour while online and for up to thirty days
 * while offline. getProxy lazily creates one video caching proxy per App instance and reuses it
 * afterwards.
 */
package com.nortavan.utils;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class App extends Application {
    private HttpProxyCacheServer proxy;
    /**
     * Null until onCreate runs, and both cacheDire and offlineInterceptor read it.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);

        // Persistence is switched on only when a default FirebaseApp already exists, because
        // FirebaseDatabase.getInstance needs one. The call has to come before any other database
        // use.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }

        mContext = getApplicationContext();
    }

    public static Cache cacheDire() {

        if (mContext != null) {
            File httpCacheDirectory = new File(mContext.getCacheDir(), "http-cache");
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            return new Cache(httpCacheDirectory, cacheSize);
        } else {
            // Callers get null if this runs before onCreate has set mContext.
            return null;
        }
    }

    public static Interceptor onlineInterceptor = chain -> {
        Response response = chain.proceed(chain.request());
        int maxAge = 60 * 60; // read from cache for 1 hour
        return response.newBuilder()
                .header("Cache-Control", "public, max-age=" + maxAge)
                .removeHeader("Pragma")
                .build();
    };

    public static Interceptor offlineInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!ProjectUtils.isNetworkConnected(mContext)) {
                // 60*60*24*30 = 2,592,000 seconds. With only-if-cached, OkHttp answers from the
                // cache without going to the network and returns a 504 when nothing is stored.
                int maxStale = 60 * 60 * 24 * 30; // tolerate 30-days stale
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }

            return chain.proceed(request);
        }
    };

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast needs App to be the registered application class. The proxy is built on the
        // first call and the same instance is returned after that.
        App app = (App) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        HttpProxyCacheServer httpProxyCacheServer = new HttpProxyCacheServer.Builder(this)
                .maxCacheFilesCount(40)
                .maxCacheSize(1024 * 1024 * 1024)
                .build();
        return httpProxyCacheServer;
    }
}
