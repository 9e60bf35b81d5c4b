/*
 * Shows a progress dialog for the span of a JSON request: onBefore shows it and onAfter dismisses
 * it, with or without an error. A tap outside the dialog cannot close it, and one dialog is built
 * per callback on the activity given.
 */
package com.landavik.sdk.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.request.PostRequest;

/**
 * 请求过程中显示进度对话框的json回调
 */
public abstract class LandaVikDialogCallbackLandaVik<T> extends LandaVikJsonCallback<T> {

    private final ProgressDialog dialog;

    public LandaVikDialogCallbackLandaVik(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onBefore(PostRequest request) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
