/*
 * Lets a user submit a username and password to the user-status endpoint and then reports the
 * resulting login to the SDK's login callback. onCreate picks the layout from the "uid" extra:
 * empty selects a tabbed screen with account and help tabs, otherwise a plain form that also takes
 * username, signkey and pay from the intent. A valid form goes through initData, whose success
 * handler replaces uid, username and signkey with the server's values before calling
 * loginListener. loginListener also runs from the system back key and finishes the cached
 * activities. helpOpened is shared with onDestroy and decides whether the float view is shown
 * again.
 */
package com.landavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.bean.LandaVikLoginResponseLandaVik;
import com.landavik.sdk.bean.LandaVikUserInfo;
import com.landavik.sdk.callback.LandaVikDialogCallbackLandaVik;
import com.landavik.sdk.server.LandaVikFloatViewService;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikParamsUtils;
import com.landavik.sdk.utils.LandaVikResourceUtils;
import com.landavik.sdk.utils.LandaVikTextUtil;

import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类的功能描述:  用户设置密码
 */

public class LandaVikUserStatusActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {

    /**
     * Set to 1 only when the help tab is opened; onDestroy then leaves the float view alone.
     */
    private int helpOpened;
    private EditText et_user_status_name;
    private EditText et_user_status_pwd;
    private Button bt_user_status_bound;
    private Button bt_user_status_back;
    /**
     * Empty or missing selects the tabbed layout; overwritten by the server's uid after a
     * successful request.
     */
    private String uid;
    private String signkey;
    private Button tv_usercenter_account;
    private Button tv_usercenter_help;
    private String username;
    /**
     * Read only when a uid extra is present, defaulting to false; when true, loginListener also
     * reports payment success.
     */
    private boolean pay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        // Without a uid, username, signkey and pay stay null or false until a request succeeds.
        if (TextUtils.isEmpty(uid)) {
            setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_usercenter_status"));
            tv_usercenter_account = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_account"));
            tv_usercenter_help = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_help"));
            tv_usercenter_account.setOnClickListener(this);
            tv_usercenter_account.setSelected(true);
            tv_usercenter_help.setOnClickListener(this);
        } else {
            setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_user_status"));
            username = intent.getStringExtra("username");
            signkey = intent.getStringExtra("signkey");
            pay = intent.getBooleanExtra("pay", false);
        }
        // Registered with LandaVikCacheActivity, the same helper whose finishActivity
        // loginListener calls.
        LandaVikCacheActivity.addActivity(this);
        // Looked up in both layouts, so each layout must define these ids; a missing back or bind
        // button makes findViewById return null and setOnClickListener below throw.
        bt_user_status_back = findViewById(LandaVikResourceUtils.getId(this, "bt_user_status_back"));
        bt_user_status_bound = findViewById(LandaVikResourceUtils.getId(this, "bt_user_status_bound"));
        et_user_status_name = findViewById(LandaVikResourceUtils.getId(this, "et_user_status_name"));
        et_user_status_pwd = findViewById(LandaVikResourceUtils.getId(this, "et_user_status_pwd"));

        // In the plain layout no listener is attached to these tabs, so tab clicks only arrive
        // from the tabbed layout.
        tv_usercenter_account = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_account"));
        tv_usercenter_help = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_help"));


        bt_user_status_back.setOnClickListener(this);
        bt_user_status_bound.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at runtime, so they are not constants and an if-chain is used
        // instead of a switch.
        int id = view.getId();
        // Only the help branch puts anything in this intent.
        Intent intent = new Intent();
        if (id == LandaVikResourceUtils.getId(this, "bt_user_status_back")) {
            //点击返回
            if (mLandaVikLoginCallBackListener != null && !TextUtils.isEmpty(uid)) {
                // With a login callback and a uid, back shows the hover button and closes this
                // screen; otherwise it returns to the user center, passing on this activity's own
                // intent.
                ZMGameProxy.instance().showHoverButton(activity, ZMGameProxy.isLandscape, mLandaVikLoginCallBackListener);
                finish();
            } else {
                startOtherActivity(getIntent(), this, LandaVikUserCenterActivity.class, true);
            }
        } else if (id == LandaVikResourceUtils.getId(this, "bt_user_status_bound")) {
            //点击绑定
            String name = et_user_status_name.getText().toString().trim();
            String pwd = et_user_status_pwd.getText().toString().trim();
            // The name must start with a letter followed by 5 to 23 letters, digits or
            // underscores, so "abc_12" passes and "1abcde" fails; a failed check only shows a
            // toast and sends no request.
            if (!LandaVikTextUtil.isUsernameNO(name) || !LandaVikTextUtil.isPassword(pwd)) {
                LandaVikMyToast.show(ZMGameProxy.application, "请检查您输入的账户和密码样式是否正确");
            } else {
                initData(name, pwd);
            }
        } else if (id == LandaVikResourceUtils.getId(this, "cd_tv_usercenter_account")) {//点击自动登陆界面
            // The two tabs are kept mutually exclusive in their selected state.
            tv_usercenter_help.setSelected(false);
            tv_usercenter_account.setSelected(true);
        } else if (id == LandaVikResourceUtils.getId(this, "cd_tv_usercenter_help")) {//点击帮助界面
            tv_usercenter_help.setSelected(true);
            tv_usercenter_account.setSelected(false);
            // Set before navigating away so that this activity's onDestroy skips re-showing the
            // float view.
            helpOpened = 1;
            intent.putExtra("activity", "LandaVikUserCenterActivity");
            startOtherActivity(intent, this, LandaVikUserHelpActivity.class, true);
        }
    }


    /**
     * Builds user info from the current fields when uid or username is non-empty, passes it to the
     * login callback if one is set, then reports payment if pay is true, and finishes the cached
     * activities.
     */
    private void loginListener() {
        if (!TextUtils.isEmpty(uid) || !TextUtils.isEmpty(username)) {
            LandaVikUserInfo mUserInfo = new LandaVikUserInfo();
            mUserInfo.uid = uid;
            mUserInfo.username = username;
            mUserInfo.signkey = signkey;
            ALog.e("userid: " + mUserInfo.uid + "username: " + mUserInfo.username);
            if (mLandaVikLoginCallBackListener != null) {
                ALog.e("返回登录成功 ,userid: " + mUserInfo.uid);
                mLandaVikLoginCallBackListener.loginSucced(mUserInfo);
            }
            LandaVikCacheActivity.finishActivity();
        }
        // Checked independently of the user-info block, so payment is reported even when no login
        // was reported.
        if (pay) {
            mLandaVikPayCallbackListener.paySucced();
        }
        LandaVikCacheActivity.finishActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the current login state is still reported when the
        // user leaves with the back key.
        loginListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from the float view service are printed and swallowed so destruction
            // continues.
            if (1 != helpOpened) {
                LandaVikFloatViewService.showFloatState(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接口
    private void initData(String name, String pwd) {
        // Keys iterate in ascending order, so getSign sees password then username; sign is added
        // afterwards and is not part of its own input.
        TreeMap<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        map.put("username", name);
        map.put("password", pwd);
        String sign = LandaVikParamsUtils.getSign(map);
        map.put("sign", sign);

        // Sends the signkey saved in "zanmeikey" by an earlier success as the "user" cookie, or an
        // empty value when that file does not exist.
        creatCookie("user", LandaVikFileUtils.readFile(this, "zanmeikey") == null ? "" : LandaVikFileUtils.readFile(this, "zanmeikey"), LandaVikApp.URL_USER_STATUS);

        PostRequest request = OkGo.post(LandaVikApp.URL_USER_STATUS).tag(LandaVikApp.CODE_USER_STATUS)
                .params(map);
        request.execute(new LandaVikDialogCallbackLandaVik<LandaVikLoginResponseLandaVik>(this) {
            @Override
            public void onSuccess(LandaVikLoginResponseLandaVik zm_loginResponse, Call call, Response response) {
                // Status 0 means success: the new signkey is persisted for the next request's
                // cookie before loginListener reports the login; any other status shows the
                // server's message.
                if (zm_loginResponse.status == 0) {
                    uid = zm_loginResponse.data.uid;
                    username = zm_loginResponse.data.username;
                    signkey = zm_loginResponse.data.signkey;
                    LandaVikFileUtils.writeFile(LandaVikUserStatusActivity.this, "zanmeikey", zm_loginResponse.data.signkey);
                    LandaVikFileUtils.writeFile(LandaVikUserStatusActivity.this, "isaccount ", "" + zm_loginResponse.data.isaccount);
                    loginListener();
                } else {
                    LandaVikMyToast.show(ZMGameProxy.application, zm_loginResponse.msg);
                }
            }

        });
    }

}
