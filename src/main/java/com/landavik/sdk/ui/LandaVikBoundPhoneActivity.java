/*
 * Lets the signed-in user bind or unbind a phone number. In onCreate, setBoundText reads the
 * cached "istel " value and picks one of two modes. Each mode sets the title, the button text, the
 * endpoints and the request tags. onClick routes the buttons. The send-code button hands the phone
 * number to the inherited initData. The submit button validates the input and calls
 * boundPhoneData, which posts a signed request. A successful response refreshes the cached key and
 * flags and closes the screen.
 */
package com.landavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.bean.LandaVikLoginResponseLandaVik;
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
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定手机号界面
 */
public class LandaVikBoundPhoneActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {

    private EditText et_auch_code;
    private EditText et_phone_password;
    private EditText et_phone_number;
    private Button bt_bound_phone_back;
    private Button bt_bound_modification;
    private TextView landavik_tv_bound_title;
    /**
     * tag, url and text, together with sendUrl and sendTag, are all filled in by setBoundText from
     * the bind-or-unbind mode, and they stay fixed for the life of the activity.
     */
    private int tag;
    private String url;
    private String text;
    private Button tv_usercenter_account;
    private Button tv_usercenter_help;
    private Button bt_send_auch_code;
    private String sendUrl;
    private int sendTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_bound_phone"));
        LandaVikCacheActivity.addActivity(this);
        et_auch_code = findViewById(LandaVikResourceUtils.getId(this, "et_auch_code"));
        et_phone_password = findViewById(LandaVikResourceUtils.getId(this, "et_phone_password"));
        et_phone_number = findViewById(LandaVikResourceUtils.getId(this, "et_phone_number"));
        bt_bound_phone_back = findViewById(LandaVikResourceUtils.getId(this, "bt_bound_phone_back"));
        bt_bound_modification = findViewById(LandaVikResourceUtils.getId(this, "bt_bound_modification"));
        bt_send_auch_code = findViewById(LandaVikResourceUtils.getId(this, "bt_send_auch_code"));
        landavik_tv_bound_title = findViewById(LandaVikResourceUtils.getId(this, "landavik_tv_bound_title"));
        tv_usercenter_account = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_account"));
        tv_usercenter_help = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_help"));
        bt_bound_modification.setOnClickListener(this);
        bt_bound_phone_back.setOnClickListener(this);
        bt_send_auch_code.setOnClickListener(this);
        tv_usercenter_account.setOnClickListener(this);
        tv_usercenter_account.setSelected(true);
        tv_usercenter_help.setOnClickListener(this);
        // Must run after the findViewById calls, because it writes into the title view and the
        // submit button.
        setBoundText();
    }

    /**
     * 根据文件内容判断是解绑还是绑定
     */
    private void setBoundText() {
        ALog.e("获取到的文件内容:::"+LandaVikFileUtils.readFile(this, "istel "));
        // The value "2" selects unbind mode; any other value, including null when nothing is
        // cached, selects bind mode. readFile is called twice, once for the log line and once for
        // this check.
        if ("2".equals((LandaVikFileUtils.readFile(this, "istel ")))) {
            text = "解绑手机";
            url = LandaVikApp.URL_UNBOUND_PHONE;
            tag = LandaVikApp.CODE_UNBOUND_PHONE;
            sendUrl = LandaVikApp.URL_UNBOUND_PHONE_SEND_CODE;
            sendTag = LandaVikApp.CODE_UNBOUND_PHONE_SEND_CODE;

        } else {
            text = "绑定手机";
            url = LandaVikApp.URL_BOUND_PHONE;
            tag = LandaVikApp.CODE_BOUND_PHONE;
            sendUrl = LandaVikApp.URL_BOUND_PHONE_SEND_CODE;
            sendTag = LandaVikApp.CODE_BOUND_PHONE_SEND_CODE;
        }
        // 设置显示内容
        landavik_tv_bound_title.setText(text);
        bt_bound_modification.setText(text);

    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, so a number typed with surrounding
        // spaces still passes isMobileNO.
        String phoneNumber = et_phone_number.getText().toString().trim();
        String code = et_auch_code.getText().toString().trim();
        Intent intent = new Intent();
        // 返回按钮事件
        if (v.getId() == LandaVikResourceUtils.getId(this, "bt_bound_phone_back")) {
            // 退出返回用户中心界面
            startOtherActivity(getIntent(), LandaVikBoundPhoneActivity.this, LandaVikUserCenterActivity.class, true);
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "bt_bound_modification")) {
            // Only the phone format and a non-empty code are checked here; the password field is
            // sent as is, even when empty.
            if (LandaVikTextUtil.isMobileNO(phoneNumber) && !TextUtils.isEmpty(code)) {
                boundPhoneData(phoneNumber, code);
            } else {
                LandaVikMyToast.show(ZMGameProxy.application, "请检查您输入的数据是否有误!");
                return;
            }
            // 发送验证码
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "bt_send_auch_code")) {
            // 判断手机号是否正确
            if (LandaVikTextUtil.isMobileNO(phoneNumber)) {
                Map<String,String> params = getSendCodeParamsMap(phoneNumber);
                // sendUrl and sendTag come from the mode chosen in setBoundText, so this branch
                // serves both binding and unbinding. The send button is passed along with them.
                initData(params, sendUrl, sendTag, bt_send_auch_code);//发送验证码

            } else {
                LandaVikMyToast.show(ZMGameProxy.application, "请检查您输入的手机号是否有误!");
            }
            // 点击账户按钮
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "cd_tv_usercenter_account")) {
            tv_usercenter_help.setSelected(false);
            tv_usercenter_account.setSelected(true);
            ALog.e("点击了账户按钮");
            // 点击帮助按钮
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "cd_tv_usercenter_help")) {
            tv_usercenter_help.setSelected(true);
            tv_usercenter_account.setSelected(false);
            // The "activity" extra carries the user center class name to the help screen.
            intent.putExtra("activity", "LandaVikUserCenterActivity");
            startOtherActivity(intent, LandaVikBoundPhoneActivity.this, LandaVikUserHelpActivity.class, true);
            ALog.e("点击了帮助按钮");
        }
    }

    // 绑定手机号
    private void boundPhoneData(String phoneNumber, String code) {
        // The comparator matches natural String order. With keys tel, password and code, the map
        // iterates code, password, tel, and that is the order getSign receives.
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        String password = et_phone_password.getText().toString().trim();
        // A missing cached key becomes an empty string, so creatCookie never gets null.
        String zanmeikey = LandaVikFileUtils.readFile(LandaVikBoundPhoneActivity.this, "zanmeikey") == null ? "" : LandaVikFileUtils.readFile(LandaVikBoundPhoneActivity.this, "zanmeikey");

        // 封装参数
        params.put("tel", phoneNumber);
        params.put("password", password);
        params.put("code", code);
        // The signature is computed before the "sign" entry is added, so it covers only the three
        // input fields.
        String sign = LandaVikParamsUtils.getSign(params);
        params.put("sign", sign);

        creatCookie("user",zanmeikey,LandaVikApp.URL_BOUND_PHONE);
        // url and tag were set by setBoundText, so the same request code binds or unbinds
        // depending on the mode.
        OkGo.post(url).tag(tag)
                .params(params)
                .execute(new LandaVikDialogCallbackLandaVik<LandaVikLoginResponseLandaVik>(this) {
                    @Override
                    public void onSuccess(LandaVikLoginResponseLandaVik loginResponse, Call call, Response response) {
                        // Status 0 means success; any other status only shows the server's message
                        // and leaves the screen open.
                        if (loginResponse.status == 0) {
                            if (loginResponse.data.signkey!=null){
                                LandaVikFileUtils.writeFile(LandaVikBoundPhoneActivity.this, "zanmeikey", loginResponse.data.signkey);
                            }
                            if (loginResponse.data.istel + ""!=null){
                                // The key "istel ", trailing space included, must match the key
                                // that setBoundText reads. For example, a stored "2" makes the
                                // next opening of this screen start in unbind mode.
                                LandaVikFileUtils.writeFile(LandaVikBoundPhoneActivity.this, "istel ", loginResponse.data.istel + "");
                            }
                            if (loginResponse.data.isaccount+""!=null){
                                LandaVikFileUtils.writeFile(LandaVikBoundPhoneActivity.this, "isaccount ", loginResponse.data.isaccount + "");
                            }

                            // The float view is made visible again before this activity finishes.
                            LandaVikFloatViewService.showFloatState(View.VISIBLE);
                            LandaVikBoundPhoneActivity.this.finish();
                        } else {
                            LandaVikMyToast.show(ZMGameProxy.application, loginResponse.msg);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The base callback handles the error first, then the exception text is
                        // logged.
                        ALog.e(e.toString());
                    }
                });
    }

    //发送验证码的参数封装
    private Map<String, String> getSendCodeParamsMap(String phoneNumber) {
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        // The cookie is set while the map is built, so it is already in place when onClick passes
        // the map to initData.
        creatCookie("user", LandaVikFileUtils.readFile(LandaVikBoundPhoneActivity.this, "zanmeikey") == null ? "" : LandaVikFileUtils.readFile(LandaVikBoundPhoneActivity.this, "zanmeikey"),LandaVikApp.URL_CHENGE_PWD);
        params.put("tel",phoneNumber);
        return  params;

    }
}
