/*
 * Login screen: it prefills the last stored username, then turns each click into either a signed
 * request through the base loginGame or a jump to another SDK screen. Account login posts username
 * and password, while the quick visitor option posts only type 10 to the register endpoint. Both
 * replies go through the base success path, which stores the key and notifies the static login
 * listener. Password recovery is started for a result, and the username and password extras it
 * returns are copied back into the fields. Back has to be pressed twice within two seconds before
 * the proxy's exit flow runs.
 */
package com.landavik.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.utils.PermissionHelper;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikResourceUtils;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * 登录界面
 */
public class LandaVikLoginActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {

    private LinearLayout ll_login_pup;
    private EditText et_login_user;
    private EditText et_login_pwd;
    private Button bt_login;
    private Button bt_phone_register;
    private TextView tv_retrieve_pwd, tv_fast_login;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int FINDPWD = 2;// 找回密码
    /**
     * Set from whether ZMGameProxy.tel is non-empty in initView; the button label is the same
     * either way.
     */
    private boolean isPhone;
    private String mobile;

    /**
     * Grant callback with an empty body, so a granted permission triggers no further step here.
     */
    private PermissionHelper.PermissionGrant mPermissionGrant = new PermissionHelper
          .PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };
    private RelativeLayout rl_login_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_login"));
        LandaVikCacheActivity.addActivity(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens: first cpCall with an empty
        // uid and code 2, then the hover button with the false flag and the shared static
        // listener.
        ZMGameProxy.instance().cpCall("", 2);
        ZMGameProxy.instance().showHoverButton(this, false, mLandaVikLoginCallBackListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
          int[] grantResults) {
        // Results are handed to PermissionHelper together with mPermissionGrant, the callback used
        // for grants.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions, grantResults,
              mPermissionGrant);
    }

    private void initView() {
        LandaVikCacheActivity.addActivity(this);
        // Asks for permission with request code 9 as soon as setup begins; the answer arrives in
        // onRequestPermissionsResult.
        PermissionHelper.requestPermission(this, 9,
              mPermissionGrant);

        ll_login_pup = findViewById(LandaVikResourceUtils.getId
              (this, "ll_login_pop"));
        et_login_user = findViewById(LandaVikResourceUtils.getId(this, "et_login_user"));
        et_login_pwd = findViewById(LandaVikResourceUtils.getId(this, "et_login_pwd"));
        bt_login = findViewById(LandaVikResourceUtils.getId(this, "bt_login"));
        bt_phone_register = findViewById(LandaVikResourceUtils.getId(this,
              "bt_phone_register"));
        tv_retrieve_pwd = findViewById(LandaVikResourceUtils.getId(this, "tv_find_pwd"));
        tv_fast_login = findViewById(LandaVikResourceUtils.getId(this, "tv_fast_login"));
        bt_login.setOnClickListener(this);
        bt_phone_register.setOnClickListener(this);
        tv_retrieve_pwd.setOnClickListener(this);
        tv_fast_login.setOnClickListener(this);
        // Reads the key that loginGame writes, trailing space included; until a login has
        // succeeded the value is empty and the field stays blank.
        String username = LandaVikFileUtils.readFile(this, "username " );
        // A null tel becomes "" so that the emptiness check below covers both cases.
        mobile = ZMGameProxy.tel == null ? "" : ZMGameProxy.tel;
        if (!TextUtils.isEmpty(username)) {
            et_login_user.setText(username);
            // Puts the cursor after the prefilled name, e.g. at index 6 for a six-character name.
            et_login_user.setSelection(username.length());
        }
        if (!TextUtils.isEmpty(mobile)) {
            isPhone = true;
            bt_phone_register.setText(LandaVikResourceUtils.getStringId(this, "landaVik_phone_login"));
        } else {
            isPhone = false;
            bt_phone_register.setText(LandaVikResourceUtils.getStringId(this, "landaVik_phone_login"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Both fields are read and trimmed on every click, though only the login branch uses them.
        String username = et_login_user.getText().toString().trim();
        String password = et_login_pwd.getText().toString().trim();
        if (v.getId() == LandaVikResourceUtils.getId(this, "bt_login")) {
            TreeMap<String, String> params = getPrarmsMap(username, password);
            // Tag 201 labels this request in OkGo; empty fields are still sent, because nothing
            // checks them here.
            loginGame(params, LandaVikApp.URL_LOGIN, LandaVikApp.CODE_LOGIN);
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "bt_phone_register")) {
            intent.setClass(this, LandaVikPhoneRegisterActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "tv_find_pwd")) {
            intent.setClass(this, LandaVikFindPWDActivity.class);
            startActivityForResult(intent, FINDPWD);
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "tv_fast_login")) {
            TreeMap<String, String> touristParams = getTouristLoginParams();
            // Visitor login sends only type 10 to the register endpoint with tag 101, and finish
            // runs as soon as the request is queued, not after the reply.
            loginGame(touristParams, LandaVikApp.URL_REGISTER, LandaVikApp.CODE_REGISTER);
            finish();

        }
    }

    /**
     * 手机号快速注册
     */
    private TreeMap<String, String> getFastParams() {
        // A comparator using String.compareTo gives the same ascending key order as a TreeMap's
        // natural ordering; the other parameter builders repeat it.
        TreeMap<String, String> fastParams = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // A null tel is sent as an empty string rather than left out.
        fastParams.put("tel", ZMGameProxy.tel == null ? "" : ZMGameProxy.tel);
        return fastParams;
    }

    /**
     * 游客登录
     */
    private TreeMap<String, String> getTouristLoginParams() {
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Only the type entry is set here; loginGame adds the sign later.
        params.put("type", LandaVikApp.REGISTERTYPE10);
        return params;
    }
    @NonNull
    private TreeMap<String, String> getPrarmsMap(String username, String password) {
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Values go in exactly as read; e.g. username "abc" and password "123" iterate as password
        // first, then username.
        params.put("username", username);
        params.put("password", password);
        return params;
    }

    public void startLoginActivity(Activity activity, LandaVikLoginCallBackListener landaVikLoginCallBackListener) {
        Intent intent = new Intent();
        // Uses the runtime class, so a subclass calling this starts another instance of itself.
        intent.setClass(activity, getClass());
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FINDPWD) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Missing extras become "", so the fields end up cleared rather than set from
                // null.
                String username = bundle.getString("username") == null ? "" : bundle.getString
                      ("username");
                String password = bundle.getString("password") == null ? "" : bundle.getString
                      ("password");
                et_login_user.setText(username);
                et_login_pwd.setText(password);
            }
        }
    }

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows the toast.
     */
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        // Cancels OkGo requests tagged with this activity on every back press, before the timing
        // check.
        OkGo.getInstance().cancelTag(this);
        long mNowTime = System.currentTimeMillis();//获取第一次按键时间
        // E.g. a press at 10000 ms after a stored 0 shows the toast and stores 10000; a press at
        // 11500 is only 1500 ms later, which is not over 2000, so the exit flow runs.
        if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
            LandaVikMyToast.show(this, "再按一次退出程序");
            mPressedTime = mNowTime;
        } else {//退出程序
            ZMGameProxy.instance().landavikExitGame(this, mLandaVikLoginCallBackListener);
        }
    }

}
