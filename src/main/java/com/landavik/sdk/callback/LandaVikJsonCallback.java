/*
 * Parses a successful response body with Gson, straight from its character stream, into the type a
 * subclass names.
 */
package com.landavik.sdk.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 将服务器返回的json转换为子类给出的泛型类型
 */
public abstract class LandaVikJsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        // Reads the first type argument of the runtime class's direct superclass, so that
        // superclass must be generic with a concrete type, as in new
        // LandaVikDialogCallbackLandaVik<Foo>(activity) {}; a raw superclass fails the cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
