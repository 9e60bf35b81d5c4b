/*
 * Shows the user registration protocol: a WebView built in code becomes the whole content view and
 * loads the address held in LandaVikApp.RESISTER_PROTOCOL.
 */
package com.landavik.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.landavik.sdk.a.LandaVikApp;

/**
 * 用户注册协议
 */
public class LandaVikUserRegisterProtocolHtmlActivity extends LandaVikGameSdkBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(LandaVikApp.RESISTER_PROTOCOL);
    }
}
