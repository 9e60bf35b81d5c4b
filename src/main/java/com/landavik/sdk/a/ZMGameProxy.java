/*
 * Connects the game to a channel game SDK and to the game backend, using OkGo for HTTP. init saves
 * the application, opens the user preferences, reads the channel value, sets up OkGo and then
 * passes the config to initCHDConfig. landaVikOnCreate registers the event receiver and starts the
 * channel SDK, so it has to run before login, pay and exit. A channel login event carries a
 * session id, which loginGame exchanges at the backend for user info that it stores and hands to
 * the static login listener. A payment first gets an order from the backend, then sends fields
 * parsed from the reply to the channel pay call, and channel events report the outcome through the
 * static pay listener.
 */
package com.landavik.sdk.a;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.landavik.sdk.bean.LandaVikGameRoleDetails;
import com.landavik.sdk.bean.LandaVikLoginResponseLandaVik;
import com.landavik.sdk.bean.LandaVikPayDetails;
import com.landavik.sdk.bean.LandaVikPayInfoResponseLandaVik;
import com.landavik.sdk.bean.LandaVikUserInfo;
import com.landavik.sdk.callback.LandaVikJsonCallback;
import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.model.ZMGameConfig;
import com.landavik.sdk.ui.LandaVikGameSdkBaseActivity;
import com.landavik.sdk.ui.LandaVikLoginActivity;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikParamsUtils;

import java.util.Comparator;
import java.util.TreeMap;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class ZMGameProxy extends ZMGameProxyCommon implements ZMGameProxyBaseInf {

    /**
     * Declared volatile so that the double-checked lock in instance() publishes a fully
     * constructed object to other threads.
     */
    private static volatile ZMGameProxy singleton = null;

    private ZMGameProxy() {
    }

    /**
     * Builds the single shared proxy lazily: the first call creates it and every later call
     * returns that same object.
     */
    public static synchronized ZMGameProxy instance() {
        if (singleton == null) {
            synchronized (ZMGameProxy.class) {
                if (singleton == null) {
                    singleton = new ZMGameProxy();
                }
            }
        }
        return singleton;
    }

    /**
     * Static state filled in by init: the application, the "userId" preference store where
     * loginGame writes "userid", and the device line number in tel.
     */
    public static Application application;
    public static SharedPreferences cd_uid;
    public static String tel;
    /**
     * 悬浮球是否横屏, showHoverButton时保存
     */
    public static boolean isLandscape;

    /**
     * Must run before any request or login, because application, cd_uid and OkGo are only set
     * here, and okgoInit runs before initCHDConfig gets the config.
     */
    public static void init(Application app, ZMGameConfig appConfig) {
        application = app;
        cd_uid = app.getApplicationContext().getSharedPreferences("userId", Context.MODE_PRIVATE);
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Service.TELEPHONY_SERVICE);
        // The line number is read only when READ_SMS is granted; otherwise tel stays null.
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            tel = tm.getLine1Number();
        }
        LandaVikApp.CHDCHANNEL = LandaVikFileUtils.getMainChannel(application, "CD_CHANNEL");
        // Removes the country prefix, so "+8612345" becomes "12345"; a null tel is left as it is.
        if (tel != null) {
            tel = tel.replace("+86", "");
        }
        okgoInit();
        ALog.e(appConfig.getAppId() + "gis:::" + appConfig.getgId());
        instance().initCHDConfig(appConfig);
    }

    /**
     * Maps each subscribed channel event code to a handler, and the handlers forward results to
     * the static listeners on LandaVikGameSdkBaseActivity.
     */
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            ALog.e("初始化成功了");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            ALog.e("登录成功了.....");
            // Login success gives a session id, and the backend exchange in loginGame produces the
            // game-level login result.
            loginGame(sid);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            ALog.e("ON_CREATE_ORDER_SUCC 方法的回调：：： ");
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                // The pay listener is static and set only in landaVikPay, hence the null check;
                // paySucced fires only when orderInfo is non-null.
                if (LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener != null) {
                    LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.paySucced();
                }
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            ALog.e("onPayUserExit  方法呗回调了");
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                // Same guard as order success, but it reports payCancel when the user leaves the
                // pay screen.
                if (LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener != null) {
                    LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.payCancel();
                }
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Forwarded only if login has stored a listener.
            if (LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener != null) {
                LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener.logout();
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            // The exit confirmation triggered by landavikExitGame arrives here and is passed on as
            // exitGame.
            if (LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener != null) {
                LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener.exitGame();
            }
        }
    };
    private LandaVikLoginActivity landavikLoginActivity;

    @Override
    public void landaVikOnCreate(Activity activity) {
        // The common setup runs before the receiver is registered, so channel events can only
        // reach handlers after the base state exists.
        super.landaVikOnCreate(activity);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver); // 注册SDK事件监听器
        ParamInfo gpi = new ParamInfo();
        // The game id comes from the "JY_GAMEID" channel value with every "=" removed, so "=123"
        // gives 123; a non-numeric value makes parseInt throw NumberFormatException.
        int gameId = Integer.parseInt(LandaVikFileUtils.getMainChannel(activity, "JY_GAMEID").replace("=", ""));
        gpi.setGameId(gameId); // 设置游戏ID
        gpi.setOrientation(UCOrientation.PORTRAIT); // 设置游戏横竖屏

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);

        // Only the missing-activity case is caught, and it is just printed, so a failed init
        // reports nothing to the game.
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams); // 初始化SDK
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity, Bundle savedInstanceState, final LandaVikLoginCallBackListener landaVikLoginCallBackListener) {

        LandaVikGameSdkBaseActivity.activity = activity;
        LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener = landaVikLoginCallBackListener;
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliNotInitException e) {
            ALog.e("sdk未完成初始化");
            landaVikLoginCallBackListener.loginError(e);
        } catch (AliLackActivityException e) {
            landaVikLoginCallBackListener.loginError(e);
        }
    }

    /**
     * 用渠道SDK登录返回的uid向服务器换取用户信息
     */
    public void loginGame(String uid) {
        TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        params.put("appuser", uid);

        String sign = LandaVikParamsUtils.getSign(params);
        params.put("sign", sign);
        OkGo.post(LandaVikApp.URL_GET_LOGIN_INFO)
                .tag(LandaVikApp.CODE_GET_LOGIN_INFO)
                .params(params)
                .execute(new LandaVikJsonCallback<LandaVikLoginResponseLandaVik>() {


                    @Override
                    public void onSuccess(LandaVikLoginResponseLandaVik loginResponse, Call call, Response response) {
                        // Only status 0 counts as success; any other status shows the server
                        // message as a toast and never calls the login listener.
                        if (loginResponse.status == 0) {
                            LandaVikUserInfo landaVikUserInfo = new LandaVikUserInfo();
                            landaVikUserInfo.uid = loginResponse.data.uid;
                            landaVikUserInfo.username = loginResponse.data.username;
                            landaVikUserInfo.signkey = loginResponse.data.signkey;
                            landaVikUserInfo.v_age = loginResponse.data.v_age;
                            landaVikUserInfo.v_realname = loginResponse.data.v_realname;
                            landaVikUserInfo.isvalid = loginResponse.data.isvalid;
                            ALog.e("登录成功: " + landaVikUserInfo.toString());
                            // The uid goes to preferences and the signkey to the "zanmeikey" file,
                            // which landaVikPay later reads back as its "user" cookie.
                            cd_uid.edit().putString("userid", loginResponse.data.uid).commit();
                            LandaVikFileUtils.writeFile(application, "zanmeikey", loginResponse.data.signkey);
                            ALog.e("存储用户数据");
                            LandaVikFileUtils.writeFile(application, "username ", "" + loginResponse.data.username);
                            if (LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener != null) {
                                LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener.loginSucced(landaVikUserInfo);
                            }
                            // Runs after the listener has been told about the login, reporting the
                            // uid to cpCall with code 5.
                            instance().cpCall(loginResponse.data.uid, 5);
                        } else {
                            LandaVikMyToast.show(application, loginResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.getMessage() + " errorMSG");
                        if (LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener != null) {
                            LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener.loginError(e);
                        }
                    }
                });
    }

    /**
     * Saves a host-only cookie for the URL's host in OkGo's cookie store, so later requests to
     * that host carry it. The URL must parse, because the parse result is used without a check.
     */
    private void creatCookie(final String cookieKey, String sign, String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        Cookie cookie = new Cookie.Builder()
                .name(cookieKey)
                .value(sign)
                .domain(httpUrl.host())
                .build();
        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
        cookieStore.saveCookie(httpUrl, cookie);
    }


    @Override
    public void landaVikPay(final LandaVikPayDetails landavikPayDetails) {
        LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener = landavikPayDetails.landaVikPayCallbackListener;
        TreeMap<String, String> params = getPayMap(landavikPayDetails);
        // The cookie value is the signkey stored at login, or an empty string if that file is
        // missing.
        creatCookie("user", LandaVikFileUtils.readFile(landavikPayDetails.activity, "zanmeikey") == null ? "" : LandaVikFileUtils.readFile(landavikPayDetails.activity, "zanmeikey"),
                LandaVikApp.URL_GAME_PAY);
        OkGo.post(LandaVikApp.URL_GAME_PAY)
                .tag(LandaVikApp.CODE_GAME_PAY)
                .params(params)
                .execute(new LandaVikJsonCallback<LandaVikPayInfoResponseLandaVik>() {
                    @Override
                    public void onSuccess(LandaVikPayInfoResponseLandaVik payInfoResponse, Call call, Response response) {
                        // Status 0 passes the order to the channel pay call; any other status
                        // reports the server message through payError.
                        if (payInfoResponse.status == 0) {
                            otherSdkPay(landavikPayDetails, payInfoResponse);
                        } else {
                            LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.payError(payInfoResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                        LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.payError(e.toString());
                    }
                });
    }
    /**
     * Splits the backend's data.code on "&" and takes each value by cutting its key prefix, so
     * "sign=abc" gives "abc". A key that never appears leaves its value as "".
     */
    private void otherSdkPay(LandaVikPayDetails landavikPayDetails, LandaVikPayInfoResponseLandaVik payInfoResponse) {
        String[] strings = payInfoResponse.data.code.split("&");
        String sign = "";
        String notifyUrl = "";
        String accountId = "";
        for (String string : strings) {
            if (string.contains("sign=")) {
                sign = string.substring("sign=".length());
            }
            if (string.contains("notifyUrl=")) {
                notifyUrl = string.substring("notifyUrl=".length());
            }
            if (string.contains("accountId=")) {
                accountId = string.substring("accountId=".length());
            }
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("callbackInfo", "" + landavikPayDetails.callBackInfo);
        sdkParams.put("notifyUrl", notifyUrl);
        // With an integer amount this is integer division, so 1999 becomes "19".
        sdkParams.put("amount", landavikPayDetails.amount / 100 + "");
        sdkParams.put("cpOrderId", payInfoResponse.data.order_id);
        sdkParams.put("accountId", accountId);
        sdkParams.put("signType", "MD5");
        sdkParams.put("sign", sign);
        // The specific channel exceptions are caught before the general Exception, and every
        // failure ends in payError carrying the exception text.
        try {
            ALog.e("pay 的方法前一行：：：：：  name: " + Thread.currentThread().getName());
            ALog.e("sdkparams ：：：" + sdkParams.toString());
            UCGameSdk.defaultSdk().pay(landavikPayDetails.activity, sdkParams);
            ALog.e("pay \u7684\u65b9\u6cd5\u540e\u4e00\u884c\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a");
        } catch (IllegalArgumentException e) {
            ALog.e("参数错误异常处理");
            LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.payError(e.toString());
        } catch (AliNotInitException e) {
            ALog.e("未初始化或正在初始化时，异常处理");
            LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.payError(e.toString());
        } catch (AliLackActivityException e) {
            ALog.e("activity为空，异常处理");
            LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.payError(e.toString());
        } catch (Exception e) {
            ALog.e("抛出异常报错了 " + e.toString());
            LandaVikGameSdkBaseActivity.mLandaVikPayCallbackListener.payError(e.toString());
        }

    }


    /**
     * Every value is turned into a string with "" +, so a null field is sent as "null". paytype is
     * fixed at "10", and the signature is computed over the sorted map before "sign" is added.
     */
    private TreeMap<String, String> getPayMap(final LandaVikPayDetails landavikPayDetails) {
        TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        params.put("productName", "" + landavikPayDetails.productName);
        params.put("num", "" + landavikPayDetails.num);
        params.put("amount", "" + landavikPayDetails.amount);
        params.put("productId", "" + landavikPayDetails.productId);
        params.put("zone", "" + landavikPayDetails.zoneId);
        params.put("roleId", "" + landavikPayDetails.roleId);
        params.put("callBackInfo", "" + landavikPayDetails.callBackInfo);
        params.put("paytype", "10");
        String sign = LandaVikParamsUtils.getSign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * OkGo.init must come before getInstance. The client logs at INFO, uses no cache, retries 3
     * times and keeps cookies in a PersistentCookieStore, so the cookie set by creatCookie
     * survives restarts.
     */
    private static void okgoInit() {
        OkGo.init(application);
        try {
            OkGo.getInstance().debug("OkGo", Level.INFO, true)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setRetryCount(3)
                    .setCookieStore(new PersistentCookieStore());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives as the exit event, which calls exitGame. If the channel dialog cannot be
     * shown or the SDK is not initialised, the exception is only printed and no listener is
     * called.
     */
    public void landavikExitGame(Activity activity, LandaVikLoginCallBackListener callBackListener) {

        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) { // SDK退出框没有打出来，游戏继续或者自己写退出框
            e.printStackTrace();
        } catch (AliNotInitException e) { // SDK没有初始化，游戏自己处理
            e.printStackTrace();
        }
    }

    @Override
    public void creatGameRole(LandaVikGameRoleDetails landaVikGameRoleDetails) {
        super.creatGameRole(landaVikGameRoleDetails);
    }

    @Override
    public void landaVikDestroy(Activity activity) {
        super.landaVikDestroy(activity);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }
}
