/*
 * Connects game calls to the LandaVik server and to the UC game SDK. For role creation and the
 * game-info call, it builds a sorted parameter map, signs it, appends the sign and posts it
 * asynchronously with OkGo, only logging the reply; role creation also submits the same role to
 * UC. State is shared through static fields: the user id in ZMGameProxy.cd_uid, app settings that
 * initCHDConfig writes to LandaVikApp, and the activity, listener and orientation flags on
 * LandaVikGameSdkBaseActivity and ZMGameProxy. landaVikOnCreate stores the activity that
 * creatGameRole later hands to UC, so it should run first. Most lifecycle hooks are empty.
 */
package com.landavik.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.lzy.okgo.OkGo;
import com.landavik.sdk.bean.LandaVikGameRoleDetails;
import com.landavik.sdk.bean.LandaVikLoginResponseLandaVik;
import com.landavik.sdk.bean.LandaVikPayDetails;
import com.landavik.sdk.callback.LandaVikJsonCallback;
import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.model.ZMGameConfig;
import com.landavik.sdk.server.LandaVikFloatViewService;
import com.landavik.sdk.ui.LandaVikGameSdkBaseActivity;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikParamsUtils;

import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

class ZMGameProxyCommon implements ZMGameProxyBaseInf, ZMGameSet {
    private int number = 0;

    /**
     * Only logs the activity. Extras and the listener are not used here, so this method delivers
     * no login result.
     */
    @Override
    public void login(Activity activity, Bundle extras, LandaVikLoginCallBackListener landaVikLoginCallBackListener) {
        ALog.e("调用了登录方法! " + activity);
    }


    /**
     * Stores the listener and landscape flag in static fields, then starts
     * LandaVikFloatViewService from the given context. Each call overwrites the previously stored
     * listener.
     */
    @Override
    public void showHoverButton(Context activity, boolean isLandscape, LandaVikLoginCallBackListener landaVikLoginCallBackListener) {
        LandaVikGameSdkBaseActivity.mLandaVikLoginCallBackListener = landaVikLoginCallBackListener;
        ZMGameProxy.isLandscape = isLandscape;
        activity.startService(new Intent(activity, LandaVikFloatViewService.class));
    }


    /**
     * Left empty: isShow, number and the listener are ignored.
     */
    @Override
    public void showHoverButton(Context activity, boolean isShow, int number, LandaVikLoginCallBackListener callBackListener) {
    }

    /**
     * Sends the role two ways, independently: a signed post to URL_GAME_CREATE and a
     * submitRoleData call to UC. The post completes later, so its outcome does not affect the UC
     * submit.
     */
    @Override
    public void creatGameRole(LandaVikGameRoleDetails landaVikGameRoleDetails) {
        // Keys sort by String.compareTo, so uppercase comes first, and getSign receives the order
        // RoleName, roleId, roleLevel, uid, zoneId, zoneName.
        TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        treeMap.put("uid", ZMGameProxy.cd_uid.getString("userid", ""));
        treeMap.put("roleId", "" + landaVikGameRoleDetails.getRoleid());
        treeMap.put("RoleName", landaVikGameRoleDetails.getRoleName());
        treeMap.put("roleLevel", landaVikGameRoleDetails.getRoleLevel());
        treeMap.put("zoneId", landaVikGameRoleDetails.getZoneId());
        treeMap.put("zoneName", landaVikGameRoleDetails.getZoneName());
        // The sign is computed over the six fields and only then added, so it is not part of its
        // own input.
        String sign = LandaVikParamsUtils.getSign(treeMap);
        treeMap.put("sign", sign);
        // Asynchronous: execute returns at once, and the callbacks only log msg and status or the
        // exception. Nothing reaches the caller.
        OkGo.<LandaVikLoginResponseLandaVik>post(LandaVikApp.URL_GAME_CREATE)
                .tag(LandaVikApp.CODE_GAME_CREATE)
                .params(treeMap)
                .execute(new LandaVikJsonCallback<LandaVikLoginResponseLandaVik>() {
                    @Override
                    public void onSuccess(LandaVikLoginResponseLandaVik landaVikLoginResponse, Call call, Response response) {
                        ALog.e(landaVikLoginResponse.msg + "msg:::" + landaVikLoginResponse.status + "status");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                    }
                });
        // UC receives the key roleName in camelCase, unlike the RoleName key sent to the server.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", landaVikGameRoleDetails.getRoleid());
        sdkParams.put("roleName", landaVikGameRoleDetails.getRoleName());
        sdkParams.put("roleLevel", landaVikGameRoleDetails.getRoleLevel());
        sdkParams.put("roleCTime", "");
        sdkParams.put("zoneId", landaVikGameRoleDetails.getZoneId());
        sdkParams.put("zoneName", landaVikGameRoleDetails.getZoneName());
        // These three exceptions are caught with no action, so the method returns normally after a
        // UC failure.
        try {
            UCGameSdk.defaultSdk().submitRoleData(LandaVikGameSdkBaseActivity.activity, sdkParams);
        } catch (IllegalArgumentException e) {
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
    }


    /**
     * Posts uid and type to URL_GAME_INFO with the same sign-then-append steps as role creation.
     * The uid argument is not read; the stored userid is sent instead.
     */
    @Override
    public void cpCall(String uid, int type) {
        // Sorted keys are type then uid. For example, type 2 for stored userid 77 gives type=2,
        // uid=77 before sign is added.
        TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        treeMap.put("uid", ZMGameProxy.cd_uid.getString("userid", ""));
        ALog.e("type:::" + type);
        treeMap.put("type", "" + type);
        String sign = LandaVikParamsUtils.getSign(treeMap);
        treeMap.put("sign", sign);
        OkGo.<LandaVikLoginResponseLandaVik>post(LandaVikApp.URL_GAME_INFO)
                .tag(LandaVikApp.CODE_GAME_INFO)
                .params(treeMap)
                .execute(new LandaVikJsonCallback<LandaVikLoginResponseLandaVik>() {
                    @Override
                    public void onSuccess(LandaVikLoginResponseLandaVik landaVikLoginResponse, Call call, Response response) {
                        ALog.e(landaVikLoginResponse.msg + "msg:::" + landaVikLoginResponse.status + "status");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                    }
                });
    }

    @Override
    public void activationGame(Context activity, boolean onLineQuick) {

    }

    @Override
    public void showUserCenter(Context activity) {

    }


    /**
     * Null values fall back to defaults: a missing gId becomes 100, and a missing appId or appSign
     * becomes an empty string. Non-null values, even empty ones, are kept as given.
     */
    @Override
    public void initCHDConfig(ZMGameConfig appConfig) {
        LandaVikApp.CHDAPPID = appConfig.getAppId() == null ? "" : appConfig.getAppId();
        LandaVikApp.CHDGID = appConfig.getgId() == null ? "100" : appConfig.getgId();
        LandaVikApp.APPSIGN = appConfig.getAppSign() == null ? "" : appConfig.getAppSign();
    }


    @Override
    public void landaVikPay(LandaVikPayDetails landavikPayDetails) {
    }

    @Override
    public void landaVikResume(Activity activity) {
    }

    @Override
    public void landaVikDestroy(Activity activity) {
    }
    @Override
    public void landaVikPause(Activity activity) {
    }
    @Override
    public void landaVikStop(Activity activity) {
    }
    /**
     * Records the activity in a static field, which creatGameRole passes to UC's submitRoleData.
     */
    @Override
    public void landaVikOnCreate(Activity activity) {
        LandaVikGameSdkBaseActivity.activity = activity;
    }
    @Override
    public void landaVikStart(Activity activity) {
    }
    @Override
    public void landaVikOnActivitResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void landaVikRestart(Activity activity) {
    }

    /**
     * Switches account by logging out of UC with a null second argument. Both UC exceptions are
     * caught with no action.
     */
    @Override
    public void zmSwichAccount(Activity activity) {
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }


    /**
     * Stores the flag in LandaVikGameSdkBaseActivity.isPortrait and sets the requested
     * orientation: true requests portrait, false requests landscape.
     */
    @Override
    public void setScreebDirection(Activity activity, boolean isVertical) {
        LandaVikGameSdkBaseActivity.isPortrait = isVertical;
        if (isVertical) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
