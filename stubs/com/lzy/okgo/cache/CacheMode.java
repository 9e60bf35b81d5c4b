/*
 * Stand-in for OkGo's cache modes (HTTP client, not served): replies are never cached here.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
