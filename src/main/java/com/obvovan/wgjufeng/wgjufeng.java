/*
 * Connects a Cocos2d-x game to the ZMGameProxy SDK through one lazily created instance that holds
 * the activity given to onCreate. It posts the SDK calls for init, login, role setup, payment and
 * exit to the UI thread, and it forwards lifecycle events directly. Results flow the other way:
 * the SDK listener methods and the pay listener build a JSON object, append it to a callback name
 * from WgSDKWrapper.getJSCallback, and evaluate that script on the GL thread. onCreate must run
 * before the SDK and callback paths, since they go through mainActive. The payData field ties a
 * wgPay request to its result report.
 */
package com.obvovan.wgjufeng;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.obvovan.wgsdk.WgSDKWrapper;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.bean.LandaVikGameRoleDetails;
import com.landavik.sdk.bean.LandaVikPayDetails;
import com.landavik.sdk.bean.LandaVikUserInfo;
import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.callback.LandaVikPayCallbackListener;
import com.landavik.sdk.model.ZMGameConfig;
import com.landavik.sdk.utils.LandaVikFileUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class wgjufeng implements LandaVikLoginCallBackListener {
    public final String TAG = "WGSDK";
    /**
     * Set only by getInstance, and handed to the SDK as the listener for the hover button, login,
     * payment and exit, so SDK callbacks land on this same object.
     */
    private static wgjufeng mInstace = null;
    protected Cocos2dxActivity mainActive = null;
    /**
     * Raw JSON of the payment in flight, echoed in the pay result and then reset to empty; being
     * one field, it tracks one request at a time.
     */
    private String payData = "";

    /**
     * Lazy creation with no synchronization: the first call builds the instance and later calls
     * return it.
     */
    public static wgjufeng getInstance() {
        if (mInstace == null) {
            mInstace = new wgjufeng();
        }
        return mInstace;
    }

    protected void onCreate(Cocos2dxActivity activity) {
        Log.d(TAG, "微游巨枫SDK启动");
        mainActive = activity;

        // The config is built and passed to init before any ZMGameProxy.instance() call in this
        // block.
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ZMGameConfig landaVikGameConfig = new ZMGameConfig();
                landaVikGameConfig.setAppId("YOUR_APP_ID");
                landaVikGameConfig.setAppSign("YOUR_APP_SIGN");
                landaVikGameConfig.setgId("YOUR_GAME_ID");
                ZMGameProxy.init(mainActive.getApplication(), landaVikGameConfig);
                ZMGameProxy.instance().setScreebDirection(mainActive, true);
                ZMGameProxy.instance().showHoverButton(mainActive, false, mInstace);
                ZMGameProxy.instance().activationGame(mainActive, true);
                ZMGameProxy.instance().landaVikOnCreate(mainActive);//onCreate
            }
        });
    }

    //登录
    protected void login() {
        Log.d(TAG, "调用登录");
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes no extra argument; the login outcome reaches this object through
                // loginSucced, loginError or logout.
                ZMGameProxy.instance().login(mainActive, null, mInstace);
            }
        });
    }

    protected void logoutUser() {
        Log.d(TAG, "调用登出");
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout is requested as an account switch, and nothing is reported from here;
                // script hears back only through this object's listener methods.
                ZMGameProxy.instance().zmSwichAccount(mainActive);
            }
        });
    }

    /**
     * Code 0 adds the user fields from token, while codes 1 and 2 pass a null token and send only
     * code and msg. A failed login, for example, produces a script such as
     * callback({"code":1,"msg":"..."}).
     */
    private void wrapLoginResult(final int errorCode, final LandaVikUserInfo token, final String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", errorCode);
            if (errorCode == 0) {
                obj.put("uid", token.uid);
                obj.put("username", token.username);
                obj.put("signkey", token.signkey);
                obj.put("age", token.v_age);
                obj.put("realname", token.v_realname);
                // Sent as a string, so true becomes "true".
                obj.put("isvalid", String.valueOf(token.isvalid));
            }
            obj.put("msg", msg);
            final String evalString = WgSDKWrapper.getJSCallback("onLogin") + "(" + obj.toString() + ");";
            // the callback carries the sign key, so only the code is logged
            Log.d(TAG, "登录结果 " + errorCode);
            // The script is evaluated on the GL thread, whatever thread the SDK callback arrived
            // on.
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                }
            });
        } catch (Exception e) {
            // If building the JSON fails, this is logged and no callback fires.
            Log.e(TAG, "登录回调失败" + e.getMessage());
        }
    }

    /**
     * Takes no arguments and sends an empty call; only exitGame triggers it.
     */
    private void wrapLogoutResult() {
        final String evalString = WgSDKWrapper.getJSCallback("onLogout") + "();";
        Log.d(TAG, "登录结果 " + evalString);
        mainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(evalString);
            }
        });
    }

    protected void setUser(final String userinfo) {
        Log.d(TAG, "巨枫设置玩家 " + userinfo);
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON needs uid, playerId, name, level, zoneId and zoneName; if any key
                    // is missing, an exception is thrown, logged below, and no role reaches the
                    // SDK, and no result goes back to script.
                    JSONObject jsonObject = new JSONObject(userinfo);
                    LandaVikGameRoleDetails landaVikGameRoleDetails = new LandaVikGameRoleDetails();

                    landaVikGameRoleDetails.setUid(jsonObject.getString("uid"));
                    landaVikGameRoleDetails.setRoleid(jsonObject.getString("playerId"));
                    landaVikGameRoleDetails.setRoleName(jsonObject.getString("name"));
                    landaVikGameRoleDetails.setRoleLevel(jsonObject.getString("level"));
                    landaVikGameRoleDetails.setZoneId(jsonObject.getString("zoneId"));
                    landaVikGameRoleDetails.setZoneName(jsonObject.getString("zoneName"));

                    ZMGameProxy.instance().creatGameRole(landaVikGameRoleDetails);
                } catch (Exception e) {
                    Log.e(TAG, "巨枫设置玩家失败" + e.getMessage());
                }
            }
        });
    }

    protected void wgPay(final String payData) {
        Log.d(TAG, "巨枫 paying " + payData);
        // Stored before posting so that wrapPayResult can echo the request back.
        this.payData = payData;

        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(wgjufeng.this.payData);
                    // A missing "args" object or field throws and ends up in the -1 report below.
                    JSONObject paramData = obj.getJSONObject("args");

                    LandaVikPayDetails landaVikPayDetails = new LandaVikPayDetails();
                    landaVikPayDetails.activity = mainActive;
                    landaVikPayDetails.productName = paramData.getString("productName");
                    landaVikPayDetails.productId = paramData.getString("productId");
                    landaVikPayDetails.producDesc = paramData.getString("producDesc");
                    landaVikPayDetails.zoneId = paramData.getString("zoneId");
                    landaVikPayDetails.zoneName = paramData.getString("zoneName");
                    landaVikPayDetails.roleId = paramData.getString("roleId");
                    landaVikPayDetails.roleName = paramData.getString("roleName");
                    landaVikPayDetails.roleLevel = paramData.getString("roleLevel");
                    landaVikPayDetails.amount = paramData.getInt("amount");
                    landaVikPayDetails.num = paramData.getInt("num");
                    landaVikPayDetails.callBackInfo = paramData.getString("callBackInfo");
                    // The login listener is attached to the payment as well, alongside the
                    // pay-specific listener that follows.
                    landaVikPayDetails.callBackListener = mInstace;
                    // Maps the SDK outcome to error codes: success is 0, error is 1 with its
                    // message, and cancel is 2.
                    landaVikPayDetails.landaVikPayCallbackListener = new LandaVikPayCallbackListener() {
                        @Override
                        public void paySucced() {
                            wrapPayResult(0, "");
                        }

                        @Override
                        public void payError(String s) {
                            wrapPayResult(1, s);
                        }

                        @Override
                        public void payCancel() {
                            wrapPayResult(2, "");
                        }
                    };

                    ZMGameProxy.instance().landaVikPay(landaVikPayDetails);
                } catch (Exception e) {
                    Log.e(TAG, "巨枫支付失败" + e.getMessage());
                    // Parse or SDK-call failures report -1 with the exception message, so script
                    // still gets an answer.
                    wrapPayResult(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * For example, a cancelled payment yields
     * {"channel":"jf_android","errorCode":2,"data":"<request JSON>","result":""} passed to the
     * onWgPay callback.
     */
    private void wrapPayResult(final int errorCode, final String result) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("channel", "jf_android");
            obj.put("errorCode", errorCode);
            // Put as a string, so script receives the request as quoted text that it must parse
            // again.
            obj.put("data", payData);
            obj.put("result", result);
            final String evalString = WgSDKWrapper.getJSCallback("onWgPay") + "(" + obj.toString() + ");";
            Log.d(TAG, "支付回调 " + evalString);
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "支付回调失败" + e.getMessage());
        }
        // Reset even when building the callback failed, so a later report carries an empty data
        // field until the next wgPay.
        payData = "";
    }

    /**
     * Runs synchronously on the caller's thread and returns an empty string if the lookup throws.
     */
    protected String getSubChannel() {
        Log.d(TAG, "获取巨枫子渠道");
        String subChannel = "";
        try {
            subChannel = LandaVikFileUtils.getMainChannel(mainActive, "cd_p1");
        } catch (Exception e) {
            Log.e(TAG, "获取巨枫子渠道失败" + e.getMessage());
        }
        Log.d(TAG, "巨枫子渠道为 " + subChannel);
        return subChannel;
    }

    //activity 生命周期
    protected void onStart() {
        // The lifecycle forwards run on the caller's thread without posting to the UI thread.
        ZMGameProxy.instance().landaVikStart(mainActive);
    }

    protected void onPause() {
        ZMGameProxy.instance().landaVikPause(mainActive);
    }

    protected void onResume() {
        ZMGameProxy.instance().landaVikResume(mainActive);
    }

    protected void onDestroy() {
        ZMGameProxy.instance().landaVikDestroy(mainActive);
    }

    protected void onStop() {
        ZMGameProxy.instance().landaVikStop(mainActive);
    }

    protected void onRestart() {
        ZMGameProxy.instance().landaVikRestart(mainActive);
    }

    protected void onBackPressed() {

    }

    protected void onConfigurationChanged(final Configuration configuration) {
        ZMGameProxy.instance().onConfigurationChanged(configuration);
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        ZMGameProxy.instance().landaVikOnActivitResult(requestCode, resultCode, data);
    }

    protected void onNewIntent(final Intent intent) {
        ZMGameProxy.instance().onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZMGameProxy.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //SDK回调
    @Override
    public void loginSucced(LandaVikUserInfo landaVikUserInfo) {
        Log.d(TAG, "监听登录成功");
        // Success is the only path that passes user info, and it is what makes wrapLoginResult add
        // the user fields.
        wrapLoginResult(0, landaVikUserInfo, "");
    }

    @Override
    public void loginError(Exception e) {
        Log.d(TAG, "监听登录错误");
        // A null exception gives an empty msg rather than failing.
        wrapLoginResult(1, null, e == null ? "" : e.toString());
    }

    @Override
    public void logout() {
        Log.d(TAG, "监听登出");
        // An SDK logout is reported through the login callback with code 2, not through onLogout.
        wrapLoginResult(2, null, "");
    }

    @Override
    public void exitGame() {
        Log.d(TAG, "监听退出");
        // The SDK's exit notification is what drives the script's onLogout callback.
        wrapLogoutResult();
    }

    public void onExit() {
        Log.d(TAG, "游戏触发退出");
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes mInstace so that the SDK's exit confirmation comes back through exitGame.
                ZMGameProxy.instance().landavikExitGame(mainActive, mInstace);
            }
        });
    }
}
