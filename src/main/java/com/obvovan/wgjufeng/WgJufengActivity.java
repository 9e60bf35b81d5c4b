/*
 * Drives WgSDKWrapper and WgJufengWrapper from the Cocos2d-x game activity. Each callback calls
 * super first, then WgSDKWrapper, then WgJufengWrapper. onCreate is the only call that hands them
 * the activity. Back presses go only to WgSDKWrapper, while activity results, new intents,
 * configuration changes and permission results go only to WgJufengWrapper.
 */
package com.obvovan.wgjufeng;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvovan.wgsdk.WgSDKWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts both bridges and hands each lifecycle callback on to them.
 */
public class WgJufengActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WgSDKWrapper.onCreate(this);
        WgJufengWrapper.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WgSDKWrapper.onStart();
        WgJufengWrapper.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WgSDKWrapper.onPause();
        WgJufengWrapper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WgSDKWrapper.onResume();
        WgJufengWrapper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WgSDKWrapper.onStop();
        WgJufengWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WgSDKWrapper.onDestroy();
        WgJufengWrapper.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WgSDKWrapper.onRestart();
        WgJufengWrapper.onRestart();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by default; whatever back does
        // is left to WgSDKWrapper.
        WgSDKWrapper.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so WgJufengWrapper sees every result this activity receives.
        WgJufengWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WgJufengWrapper.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WgJufengWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arrive at the activity that asked, so requests made through this
        // activity reach WgJufengWrapper only through this call.
        WgJufengWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
