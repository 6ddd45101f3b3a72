package com.nortavan.stubserver;

/** Backend stand-in: the calls of this API area. */
class SearchApi {
    static void register(BackendServer server) {
    }
}
