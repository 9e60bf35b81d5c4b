/*
 * Exposes the wgjufeng singleton through static methods, each of which fetches getInstance() and
 * forwards its arguments unchanged; only getSubChannel returns a value. The game-flow group drives
 * login, logout, role setup, payment and exit, and their outcomes arrive later as script callbacks
 * rather than return values. The lifecycle group relays activity events to the SDK. onCreate has
 * to be called first, because it stores the activity that the other calls post their work to.
 */
package com.obvovan.wgjufeng;

import android.content.Intent;
import android.content.res.Configuration;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WgJufengWrapper {

    /*game flow*/
    public static void onCreate(final Cocos2dxActivity activity) {
        wgjufeng.getInstance().onCreate(activity);
    }

    public static void login() {
        wgjufeng.getInstance().login();
    }

    public static void logout() {
        wgjufeng.getInstance().logoutUser();
    }

    public static void onExit() {
        wgjufeng.getInstance().onExit();
    }

    public static void setUser(String userinfo) {
        wgjufeng.getInstance().setUser(userinfo);
    }

    /**
     * The JSON needs an "args" object with the product, zone, role, amount, num and callBackInfo
     * fields; the outcome comes back through the onWgPay script callback, not from this call.
     */
    public static void wgPay(String payInfo) {  //支付参数以json的形式传过来
        wgjufeng.getInstance().wgPay(payInfo);
    }

    public static String getSubChannel() {
        return wgjufeng.getInstance().getSubChannel();
    }

    /* activity lifecycle */
    public static void onStart() {
        wgjufeng.getInstance().onStart();
    }

    public static void onPause() {
        wgjufeng.getInstance().onPause();
    }

    public static void onResume() {
        wgjufeng.getInstance().onResume();
    }

    public static void onDestroy() {
        wgjufeng.getInstance().onDestroy();
    }

    public static void onStop() {
        wgjufeng.getInstance().onStop();
    }

    public static void onRestart() {
        wgjufeng.getInstance().onRestart();
    }

    public static void onConfigurationChanged(final Configuration newConfig) {
        wgjufeng.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, final Intent data) {
        wgjufeng.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(final Intent intent) {
        wgjufeng.getInstance().onNewIntent(intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        wgjufeng.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
