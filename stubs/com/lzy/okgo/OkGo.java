/*
 * Stand-in for the OkGo HTTP client, which no registry serves: a small working replacement over
 * the real okhttp3. Requests run on okhttp's threads; the converted reply or the error is
 * delivered on the main thread; cookies are kept per host in the cookie store that is set.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.cookie.StoreCookieJar;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static OkGo instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StoreCookieJar cookieJar = new StoreCookieJar(new PersistentCookieStore());
    private OkHttpClient client;
    private int retryCount;
    private String debugTag;

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /**
     * The Application is ignored here, while OkGo's own init keeps it as the library's context.
     */
    public static void init(Application app) {
        getInstance();
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Only the tag is kept, and it turns on one Log.i line per post, reply and error; level and
     * isLogException are ignored, whereas OkGo builds its logging interceptor from them.
     */
    public OkGo debug(String tag, Level level, boolean isLogException) {
        debugTag = tag;
        return this;
    }

    /** Replies are never cached here, which is NO_CACHE, the only mode. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public synchronized OkGo setCookieStore(CookieStore cookieStore) {
        cookieJar = new StoreCookieJar(cookieStore);
        client = null;
        return this;
    }

    public StoreCookieJar getCookieJar() {
        return cookieJar;
    }

    /** Cancels the queued and running requests posted with this tag; their replies are dropped. */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(client().dispatcher().queuedCalls());
        calls.addAll(client().dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().cookieJar(cookieJar).build();
        }
        return client;
    }

    public <T> void enqueue(Request request, final AbsCallback<T> callback) {
        log("POST " + request.url());
        client().newCall(request).enqueue(new Callback() {
            private int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (tries++ < retryCount) {
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(call, null, e, callback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                log(response.code() + " " + call.request().url());
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = callback.convertSuccess(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                callback.onSuccess(result, call, response);
                                callback.onAfter(result, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverError(call, response, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliverError(final Call call, final Response response, final Exception e,
                                  final AbsCallback<T> callback) {
        log("error " + call.request().url() + " " + e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                }
            }
        });
    }

    private void log(String message) {
        if (debugTag != null) {
            Log.i(debugTag, message);
        }
    }
}
