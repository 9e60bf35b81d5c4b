package com.obvovan.wgjufeng;

import com.landavik.sdk.a.LandaVikSDKApplication;

/**
 * Application subclass so the LandaVik SDK's own application setup runs when the process starts.
 */
public class WgJufengApp extends LandaVikSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
