/*
 * Stand-in for OkGo's cookie store (HTTP client, not served): cookies kept per host, one per name,
 * for as long as the process runs.
 */
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {

    /**
     * Cookies live only in this map, whereas OkGo's PersistentCookieStore also saves them to
     * SharedPreferences.
     */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();

    @Override
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        hostCookies.put(cookie.name(), cookie);
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
