/*
 * Static entry points that the Cocos2d-x side calls, each forwarding to the lazily created wgsdk
 * singleton so callers never hold an instance. onCreate has to run first because it stores the
 * activity that init, setUser, the script callbacks and the banner helpers use. init has to run
 * before any callback lookup, because it loads the callback table.
 */
package com.obvovan.wgsdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * WgSDK的Java端接口
 */
public class WgSDKWrapper {

    public static void onCreate(Cocos2dxActivity activity) {
        wgsdk.getInstance().onCreate(activity);
    }

    // =========================== 游戏环境 ========================
    public static void init(String options) {
        // options is a JSON string holding a callbacks object and a channel string; wgsdk.init
        // skips the TalkingData start when callbacks is missing.
        wgsdk.getInstance().init(options);
    }

    public static void wgLog(String log) {
        wgsdk.getInstance().wgLog(log);
    }

    public static boolean isDebug() {
        return wgsdk.getInstance().isDebug();
    }

    public static String getIdentifier() {
        return wgsdk.getInstance().getIdentifier();
    }

    // =========================== 游戏事件 ========================
    public static void logEvent(String event, String parameters) {
        wgsdk.getInstance().logEvent(event, parameters);
    }

    public static void reportError(String error, String desc) {
        wgsdk.getInstance().reportError(error, desc);
    }

    public static void logPayment(String payment) {
        wgsdk.getInstance().logPayment(payment);
    }

    public static void setUser(String param) {
        wgsdk.getInstance().setUser(param);
    }

    public static void startLevel(String levelId) {
        wgsdk.getInstance().startLevel(levelId);
    }

    public static void finishLevel(String levelId) {
        wgsdk.getInstance().finishLevel(levelId);
    }

    public static void failLevel(String levelId) {
        wgsdk.getInstance().failLevel(levelId);
    }

    // =========================== 活动状态 ========================
    public static void onStart() {
        // Of the forwarded lifecycle hooks only onBackPressed does any work; the others reach
        // empty bodies.
        wgsdk.getInstance().onStart();
    }

    public static void onPause() {
        wgsdk.getInstance().onPause();
    }

    public static void onResume() {
        wgsdk.getInstance().onResume();
    }

    public static void onStop() {
        wgsdk.getInstance().onStop();
    }

    public static void onDestroy() {
        wgsdk.getInstance().onDestroy();
    }

    public static void onBackPressed() {
        wgsdk.getInstance().onBackPressed();
    }

    public static void onRestart() {
        wgsdk.getInstance().onRestart();
    }

    // =========================== 常用变量 ========================
    public static String getJSCallback(String name) {
        // Returns the JavaScript function name registered under name, or an empty string if none
        // is registered or init has not loaded the table.
        return wgsdk.getInstance().getJSCallback(name);
    }

    public static Cocos2dxActivity getMainActivity() {
        // Reads the field directly, so this is null until onCreate has run.
        return wgsdk.getInstance().mainActive;
    }
}
