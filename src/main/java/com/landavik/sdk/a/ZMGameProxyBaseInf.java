/*
 * Declares the operations a game proxy provides: setup from a config, login, payment, account
 * switching, user center, activation, the hover button and role creation. It also forwards the
 * host Activity's lifecycle, activity results, new intents, configuration changes and permission
 * results, so the proxy can react to each of them.
 */
package com.landavik.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.landavik.sdk.bean.LandaVikGameRoleDetails;
import com.landavik.sdk.bean.LandaVikPayDetails;
import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.model.ZMGameConfig;

public interface ZMGameProxyBaseInf {

    /**
     * sdk初始化参数配置
     *
     * @param appConfig
     */
    void initCHDConfig(ZMGameConfig appConfig);

    /**
     * 登录接口
     *
     * @param act
     * @param savedInstanceState
     * @param landaVikLoginCallBackListener
     */
    void login(Activity act, Bundle savedInstanceState, LandaVikLoginCallBackListener landaVikLoginCallBackListener);

    /**
     * 支付接口
     *
     * @param landavikPayDetails
     */
    void landaVikPay(LandaVikPayDetails landavikPayDetails);

    /**
     * Switches the signed-in account, with the given activity as its host.
     */
    void zmSwichAccount(Activity activity);

    /**
     * 回调
     *
     * @param uid
     * @param code
     */
    void cpCall(String uid, int code);

    /**
     * 账户中心
     *
     * @param mView
     */
    void showUserCenter(Context mView);

    /**
     * 激活接口
     *
     * @param mView
     * @param mark
     */
    void activationGame(Context mView, boolean mark);

    /**
     * 悬浮球
     *
     * @param context
     * @param isLandscape
     * @param landaVikLoginCallBackListener
     */
    void showHoverButton(Context context, boolean isLandscape, int hideNum, LandaVikLoginCallBackListener landaVikLoginCallBackListener);

    /**
     * 显示悬浮球
     */
    void showHoverButton(Context context, boolean isLandscape, LandaVikLoginCallBackListener landaVikLoginCallBackListener);


    /**
     * 玩家创建游戏角色接口
     *
     * @param gameRoleDetails
     */
    void creatGameRole(LandaVikGameRoleDetails gameRoleDetails);

    /**
     * activity 生命周期接口
     *
     * @param activity
     */
    void landaVikOnCreate(Activity activity);

    /**
     * Called from the matching lifecycle callbacks of the host Activity.
     */
    void landaVikPause(Activity activity);

    void landaVikDestroy(Activity activity);

    void landaVikStart(Activity activity);

    void landaVikRestart(Activity activity);

    void landaVikStop(Activity activity);

    void landaVikResume(Activity activity);

    /**
     * Passes on the request code, result code and intent of an activity result.
     */
    void landaVikOnActivitResult(int code, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Receives the permission request code, the requested permissions and their grant results as
     * index-matched arrays.
     */
    void onRequestPermissionsResult(int code, String[] strings, int[] grantResults);
}
