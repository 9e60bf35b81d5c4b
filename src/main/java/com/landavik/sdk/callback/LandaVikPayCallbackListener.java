/*
 * Methods a caller implements to hear whether a payment succeeded, failed with a message or was
 * cancelled.
 */
package com.landavik.sdk.callback;

/**
 * 支付回调
 */
public interface LandaVikPayCallbackListener {

    void paySucced();

    void payError(String msg);

    void payCancel();
}
