/*
 * Shared base screen for the SDK's account activities: it signs request parameters, posts them
 * with OkGo, and handles the two kinds of reply the subclasses need. initData sends a
 * verification-code request and, on a zero status, turns the given button into a 60-second
 * countdown. loginGame sends any login-style request and, on a zero status, stores the uid, sign
 * key and account flags before notifying the static login listener. initData reads back the sign
 * key that loginGame writes and sends it as the "user" cookie, so that value stays empty until a
 * login has succeeded. The listeners and the orientation are static, so every subclass instance
 * sees the same values.
 */
package com.landavik.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.a.ZMGameSet;
import com.landavik.sdk.bean.LandaVikLoginResponseLandaVik;
import com.landavik.sdk.bean.LandaVikUserInfo;
import com.landavik.sdk.callback.LandaVikDialogCallbackLandaVik;
import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.callback.LandaVikPayCallbackListener;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikParamsUtils;
import com.landavik.sdk.utils.LandaVikTimeCountUtil;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class LandaVikGameSdkBaseActivity extends FragmentActivity implements ZMGameSet {

    public static LandaVikPayCallbackListener mLandaVikPayCallbackListener;
    /**
     * Static, so one listener is shared by every SDK screen; loginGame calls it only when it is
     * non-null, and with a null listener login success and errors go unreported.
     */
    public static LandaVikLoginCallBackListener mLandaVikLoginCallBackListener;
    /**
     * Holds the last orientation chosen through setScreebDirection; being static, it outlives the
     * activity that set it.
     */
    public static boolean isPortrait;
    public static Activity activity;
    /**
     * Replaced by a new countdown instance on each successful code send.
     */
    private LandaVikTimeCountUtil mLandaVikTimeCountUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Has to come before any setContentView, which the subclasses call only after this method
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public void initData(Map<String, String> params, final String hostUrl, int
          tag, final Button bt_send_auch_code) {
        // The signature is computed from the caller's entries before "sign" is added, so it never
        // covers itself; params must be mutable because put is called on it.
        String sign = LandaVikParamsUtils.getSign(params);
        params.put("sign", sign);
        // Sends the sign key that loginGame stored under "zanmeikey" as cookie "user" for this
        // host; before any login the read gives null and an empty value is sent instead.
        creatCookie("user", LandaVikFileUtils.readFile(this, "zanmeikey") == null ? "" : LandaVikFileUtils
              .readFile(this, "zanmeikey"), hostUrl);
        ALog.e("url:" + hostUrl + "这个是获取到的url地址 ");
        OkGo.post(hostUrl).tag(tag).params(params)
              .execute(new LandaVikDialogCallbackLandaVik<LandaVikLoginResponseLandaVik>(this) {
                  @Override
                  public void onSuccess(LandaVikLoginResponseLandaVik userInfoResonse, Call call, Response
                        response) {
                      // Only status 0 counts as sent; any other status shows the server's msg and
                      // leaves the button as it was.
                      if (userInfoResonse.status == 0) {
                          bt_send_auch_code.setBackgroundColor(Color.GRAY);
                          // 60秒倒计时，每秒更新一次按钮
                          mLandaVikTimeCountUtil = new LandaVikTimeCountUtil(bt_send_auch_code, 60000, 1000);
                          mLandaVikTimeCountUtil.start();
                      } else { //发送失败处理
                          LandaVikMyToast.show(ZMGameProxy.application, userInfoResonse.msg);
                          ALog.e(userInfoResonse.msg);
                      }
                  }

                  @Override
                  public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                      super.onError(call, response, e);
                      ALog.e(e.getMessage());
                  }
              });
    }


    @Override
    public void setScreebDirection(Activity activity, boolean _isPortrait) {
        // The value is stored in the static field before it is applied, so later screens can read
        // the choice; true locks portrait and false locks landscape.
        isPortrait = _isPortrait;
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 登陆请求
     */
    public void loginGame(Map params, final String hostUrl, int tag) {
        // Same signing rule as initData: the signature is taken before "sign" is put into the map.
        String sign = LandaVikParamsUtils.getSign(params);
        ALog.e("url: " + hostUrl + ", tag : " + tag + ", params (type):" + params
              .get("type"));
        params.put("sign", sign);
        OkGo.post(hostUrl).tag(tag).params(params)
              .execute(new LandaVikDialogCallbackLandaVik<LandaVikLoginResponseLandaVik>(this) {
                  @Override
                  public void onSuccess(LandaVikLoginResponseLandaVik
                                              loginResponse, Call call, Response response) {
                      // On status 0 the reply's data fields are copied into a LandaVikUserInfo for
                      // the listener; any other status only shows the server message and makes no
                      // listener call.
                      if (loginResponse.status == 0) {
                          LandaVikUserInfo landaVikUserInfo = new LandaVikUserInfo();
                          landaVikUserInfo.uid = loginResponse.data.uid;
                          landaVikUserInfo.username = loginResponse.data.username;
                          landaVikUserInfo.signkey = loginResponse.data.signkey;
                          landaVikUserInfo.v_age = loginResponse.data.v_age;
                          landaVikUserInfo.v_realname = loginResponse.data.v_realname;
                          landaVikUserInfo.isvalid = loginResponse.data.isvalid;
                          ALog.e("登录成功: " + landaVikUserInfo.toString());
                          /**
                           * 登录成功 保存用户id
                           */
                          ZMGameProxy.cd_uid.edit().putString("userid", loginResponse.data.uid)
                                .commit();
                          /**
                           * 登录成功 写入缓存key
                           */
                          LandaVikFileUtils.writeFile(LandaVikGameSdkBaseActivity.this, "zanmeikey",
                                loginResponse.data.signkey);
                          // The file keys "istel ", "isaccount " and "username " end in a space,
                          // and any reader, such as the login screen's username prefill, must use
                          // exactly the same key string.
                          LandaVikFileUtils.writeFile(LandaVikGameSdkBaseActivity.this, "istel ", "" + loginResponse.data.istel);
                          LandaVikFileUtils.writeFile(LandaVikGameSdkBaseActivity.this, "isaccount ", "" +
                                loginResponse.data.isaccount);

                          ALog.e("存储用户数据");
                          LandaVikFileUtils.writeFile(LandaVikGameSdkBaseActivity.this, "username ", "" +
                                loginResponse.data.username);
                          // Runs after every write above, so the saved uid and key are already in
                          // place when the listener and then cpCall(uid, 5) run.
                          if (mLandaVikLoginCallBackListener != null) {
                              mLandaVikLoginCallBackListener.loginSucced(landaVikUserInfo);
                          }
                          ZMGameProxy.instance().cpCall(loginResponse.data.uid, 5);
                      } else {
                          LandaVikMyToast
                                .show(ZMGameProxy.application, loginResponse.msg);
                      }
                  }

                  @Override
                  public void onError(Call call, @Nullable Response response, @Nullable Exception
                        e) {
                      super.onError(call, response, e);
                      ALog.e(e.getMessage() + " errorMSG");
                      // Only failures that reach onError are passed to the listener as loginError;
                      // a non-zero status in onSuccess is not.
                      if (mLandaVikLoginCallBackListener != null) {
                          mLandaVikLoginCallBackListener.loginError(e);
                      }
                  }
              });

    }

    public void creatCookie(String name, String values, String hostUrl) {
        // hostUrl must be a full http or https URL, since HttpUrl.parse returns null otherwise and
        // the host lookup below would fail.
        HttpUrl httpUrl = HttpUrl.parse(hostUrl);


        Cookie.Builder builder = new Cookie.Builder();
        // The domain is the URL's host, so requests to any path on that host carry this cookie.
        Cookie cookie = builder.name(name).value(values)
              .domain(httpUrl.host()).build();

        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
        ALog.e("设置cookie时 的name" + cookie.name());
        // Saving into OkGo's shared cookie store means every later OkGo request to this host sends
        // the cookie, not only the one about to be posted.
        cookieStore.saveCookie(httpUrl, cookie);
    }

    public void startOtherActivity(Intent intent, Activity activity, Class startActivityClass,
                                   boolean isFinish) {
        // The target class is set against the passed activity, but the launch and the optional
        // finish act on this activity.
        intent.setClass(activity, startActivityClass);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
