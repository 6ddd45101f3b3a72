package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the AndroidVideoCache library's HttpProxyCacheServer. No caching proxy library is
 * served, so this is a plain pass-through: getProxyUrl returns the original URL, media is streamed
 * directly and nothing is cached (so the Builder's cache limits have nothing to bound).
 */
public class HttpProxyCacheServer {

    /** The URL to play: always the original one, as nothing is cached. */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        return url;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
