package com.nortavan.stubserver;

/** Backend stand-in: the calls of this API area. */
class AccountApi {
    static void register(BackendServer server) {
    }
}
