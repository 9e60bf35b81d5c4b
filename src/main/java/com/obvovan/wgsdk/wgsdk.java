/*
 * Bridges the Cocos2d-x game to the TalkingData analytics and Bugly crash-report libraries through
 * one process-wide instance. onCreate keeps the activity and reads app ids and channel from
 * manifest metadata. init then parses the game's JSON options, stores its table of JavaScript
 * callback names and starts TalkingData, and most later calls depend on both steps. Events,
 * levels, payments and player data go to TalkingData and errors go to Bugly. Ad outcomes and back
 * presses go back to script as a built call string evaluated on the GL thread, and banner
 * containers are created once on demand and reused.
 */
package com.obvovan.wgsdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WgSDK入口文件
 */
public class wgsdk {

    public final String TAG = "WGSDK";
    /**
     * Created on the first getInstance call and kept for the life of the process; every wrapper
     * call goes through it.
     */
    private static wgsdk mInstace = null;
    /**
     * Set by onCreate; init, setUser, the country lookup in logEvent, the script callbacks and the
     * banner helpers all use it.
     */
    public Cocos2dxActivity mainActive = null;
    /**
     * TalkingData app id from the talking_data_app_id metadata; stays empty if the metadata could
     * not be read.
     */
    private String defaultId = "";
    /**
     * Channel from metadata, replaced in init by a non-empty channel option.
     */
    private String defaultChannel = "";

    public static wgsdk getInstance() {
        if (mInstace == null) {
            mInstace = new wgsdk();
        }
        return mInstace;
    }

    /**
     * 游戏环境
     */
    private String channel = "";
    /**
     * Maps keys such as onVideoCompleted and onBackPressed to JavaScript function names; null
     * until init succeeds, so earlier lookups throw and their callers catch it.
     */
    private JSONObject callbacks;

    /**
     * 玩家信息
     */
    private TDGAAccount account;

    /**
     * 横幅广告
     */
    private LinearLayout bannerLayoutTop, bannerLayoutBottom;

    /**
     * 激励广告
     */
    private boolean rewarded, adPlaying;

    protected void onCreate(Cocos2dxActivity activity) {
        Log.d(TAG, "微游SDK启动");
        this.mainActive = activity;
        // 保持屏幕常亮
        mainActive.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            ApplicationInfo info = mainActive.getPackageManager().getApplicationInfo(mainActive.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data key yields null here (false for debug_mode); a missing metaData
            // bundle throws, and the empty catch leaves the Bugly setup skipped and the defaults
            // unchanged.
            defaultId = (String) info.metaData.get("talking_data_app_id");
            defaultChannel = (String) info.metaData.get("talking_data_channel");
            String app_id = (String) info.metaData.get("BUGLY_APPID");
            boolean log = Boolean.TRUE.equals(info.metaData.get("debug_mode"));
            // app_id is null when BUGLY_APPID is absent; the debug_mode flag is passed as Bugly's
            // debug switch.
            CrashReport.initCrashReport(mainActive.getApplicationContext(), app_id, log);
        } catch (Exception e) {
        }
    }

    protected void init(String options) {
        try {
            JSONObject json = new JSONObject(options);
            // getJSONObject throws when callbacks is absent, which skips the channel handling and
            // the TalkingData start entirely.
            callbacks = json.getJSONObject("callbacks");

            channel = json.getString("channel");
            // An empty channel option keeps the manifest channel, e.g. a channel of "" starts
            // TalkingData with talking_data_channel.
            if (!channel.isEmpty()) {
                defaultChannel = channel;
            }
            TalkingDataGA.init(mainActive, defaultId, defaultChannel);

            Log.d(TAG, "渠道为： " + channel);
            Log.d(TAG, "注册回调为： " + callbacks.toString(4));
        } catch (Exception e) {
            Log.e(TAG, "初始化失败" + e.getMessage());
        }
    }

    protected String getJSCallback(String name) {
        try {
            // A missing key and a null table before init both end here as an empty string.
            return callbacks.getString(name);
        } catch (Exception e) {
            return "";
        }
    }

    protected void wgLog(String log) {
        Log.d(TAG, log);
    }

    protected Boolean isDebug() {
        try {
            ApplicationInfo info = mainActive.getPackageManager().getApplicationInfo(mainActive.getPackageName(), PackageManager.GET_META_DATA);
            // false when debug_mode is absent from the metadata.
            return Boolean.TRUE.equals(info.metaData.get("debug_mode"));
        } catch (Exception e) {
            // Also reached before onCreate, when mainActive is still null.
            return false;
        }
    }

    protected String getIdentifier() {
        String id = TalkingDataGA.getDeviceId();
        Log.d(TAG, "设备唯一标识为： " + id);
        return id;
    }

    protected void logEvent(String event, String parameters) {
        Log.d(TAG, "记录事件 " + event + " ==> " + parameters);
        JSONObject json = null;
        // An empty parameters string sends the event with an empty map, and so does unparsable
        // JSON, since json then stays null.
        if (!parameters.isEmpty()) {
            try {
                json = new JSONObject(parameters);
            } catch (Exception e) {
            }
            try {
                // json.get throws JSONException instead of returning null, so country is added
                // only when collect_info exists, e.g. {"collect_info":1} becomes
                // {"collect_info":1,"country":"US"} on a US-locale device.
                if (json != null && json.get("collect_info") != null) {
                    json.put("country", mainActive.getResources().getConfiguration().locale.getCountry());
                }
            } catch (JSONException e) {
            }
        }
        Map<String, Object> map = new HashMap<>();
        if (json != null)
            map.put("param", json);
        TalkingDataGA.onEvent(event, map);
    }

    protected void setUser(final String param) {
        Log.d(TAG, "设置玩家 " + param);
        // Runs later on the UI thread, so setUser returns before the account changes and failures
        // only reach the log.
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject user = new JSONObject(param);
                    // The account is bound to the first uid seen; later calls keep it and only
                    // update name, zone and level.
                    if (account == null) {
                        account = TDGAAccount.setAccount(user.getString("uid"));
                    }
                    // Each getter throws on a missing key, leaving the fields already set in
                    // place.
                    account.setAccountName(user.getString("name"));
                    account.setGameServer(user.getString("zoneName"));
                    account.setLevel(user.getInt("level"));
                } catch (Exception e) {
                    Log.e(TAG, "设置玩家失败" + e.getMessage());
                }
            }
        });
    }

    protected void startLevel(String levelId) {
        TDGAMission.onBegin(levelId);
    }

    protected void finishLevel(String levelId) {
        TDGAMission.onCompleted(levelId);
    }

    protected void failLevel(String levelId) {
        // No failure reason is supplied.
        TDGAMission.onFailed(levelId, "");
    }

    protected void reportError(String error, String desc) {
        Log.d(TAG, "汇报错误 " + desc);
        // desc becomes the message of an exception posted to Bugly as caught, so it is reported
        // without crashing the app.
        CrashReport.postCatchedException(new WgSDKException(desc));
    }

    protected void logPayment(String pay) {
        String orderName = "";
        String currency = "";
        String orderId = "";
        String channelName = "";
        Log.d(TAG, "记录充值： " + pay);
        try {
            JSONObject payment = new JSONObject(pay);
            // Missing keys fall back to empty strings and a price of 0.00 instead of failing.
            orderName = payment.has("productName") ? payment.getString("productName")
                    : orderName;
            double total = payment.has("price") ? payment.getDouble("price")
                    : 0.00;
            currency = payment.has("currency") ? payment.getString("currency")
                    : currency;
            orderId = payment.has("transactionId") ? payment
                    .getString("transactionId") : orderId;
            Map<String, Object> map = new HashMap<>();
            if (payment.has("channelName")) {
                channelName = payment.getString("channelName");
                map.put("channelName", channelName);
            }
            // Recorded as a request and at once as a success for orderId, with 1.0 as the virtual
            // currency amount, e.g. {"transactionId":"t1","price":6} records t1 at 6.0 with empty
            // name and currency.
            TDGAVirtualCurrency.onChargeRequest(orderId,
                    orderName, total, currency, 1.0, channelName);
            TDGAVirtualCurrency.onChargeSuccess(orderId);
            // The raw payment JSON is also logged as a wg_purchase event, wrapped under param by
            // logEvent.
            logEvent("wg_purchase", pay);
        } catch (Exception e) {
            Log.e(TAG, "记录支付失败" + e.getMessage());
        }
    }

    /**
     * Marks a new ad as playing and unrewarded; together the two flags hold back a completion
     * until the ad closes.
     */
    public void onVideoBeginned() {
        rewarded = false;
        adPlaying = true;
    }

    public void onVideoCompleted(String platform) {
        // While the ad is still playing, wrapAdResult returns at once, so the reward is reported
        // by the following close.
        rewarded = true;
        wrapAdResult(platform);
    }

    public void onVideoClose(String platform) {
        // Ignores a close with no ad in progress, so a repeated close reports only once.
        if (!adPlaying)
            return;
        adPlaying = false;
        wrapAdResult(platform);
    }

    /**
     * Begin, complete, close reports rewarded true once; begin, close reports false; a completion
     * arriving after the close reports immediately with true.
     */
    private void wrapAdResult(String platform) {
        if (adPlaying)
            return;
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("platform", platform);
            TalkingDataGA.onEvent("wg_ad_reward", map);
            Log.d(TAG, "记录事件 wg_ad_reward ==> " + map);
            // With callback name cb and platform p this builds cb("p",true);
            final String evalString = callbacks
                    .getString("onVideoCompleted") + "(\"" + platform + "\"," + rewarded + ");";
            Log.d(TAG, "广告回调 " + evalString);
            // The script engine runs on the GL thread, so the call is queued there rather than
            // evaluated on the caller's thread.
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "广告回调失败" + e.getMessage());
        }
        // Reset even when the callback lookup failed, so the next report starts unrewarded.
        rewarded = false;
    }

    // =========================== 活动状态 ========================
    protected void onStart() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onBackPressed() {
        try {
            // With callback name back this evaluates back(); before init the lookup throws and
            // only the error is logged.
            final String evalString = callbacks
                    .getString("onBackPressed") + "();";
            Log.d(TAG, "返回按钮按下 " + evalString);
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "返回按钮按下 " + e.getMessage());
        }
    }

    protected void onRestart() {
    }

    public LinearLayout getBannerLayoutTop(FrameLayout.LayoutParams params) {
        // Created once and cached; later calls return the same view and ignore params.
        if (bannerLayoutTop != null) {
            return this.bannerLayoutTop;
        }
        bannerLayoutTop = new LinearLayout(mainActive);
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Gravity is forced to TOP even on caller-supplied params, which are changed in place.
        params.gravity = Gravity.TOP;
        mainActive.addContentView(bannerLayoutTop, params);
        // Added hidden; callers have to make it visible.
        bannerLayoutTop.setVisibility(View.INVISIBLE);
        return this.bannerLayoutTop;
    }

    public LinearLayout getBannerLayoutBottom(FrameLayout.LayoutParams params) {
        if (bannerLayoutBottom != null) {
            return this.bannerLayoutBottom;
        }
        bannerLayoutBottom = new LinearLayout(mainActive);
        // Unlike the top banner, a failure while attaching is logged, and the unattached layout is
        // still cached and returned.
        try {
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            mainActive.addContentView(bannerLayoutBottom, params);
            bannerLayoutBottom.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e(TAG, "未知错误" + e.getMessage());
        }
        return this.bannerLayoutBottom;
    }

    /**
     * Inner non-static class, so each instance keeps a reference to the wgsdk instance;
     * reportError uses it to carry desc into Bugly.
     */
    class WgSDKException extends Exception {
        public WgSDKException() {
            super();
        }

        public WgSDKException(String message) {
            super(message);
        }
    }
}
