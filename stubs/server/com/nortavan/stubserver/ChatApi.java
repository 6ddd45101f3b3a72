package com.nortavan.stubserver;

/** Backend stand-in: the calls of this API area. */
class ChatApi {
    static void register(BackendServer server) {
    }
}
