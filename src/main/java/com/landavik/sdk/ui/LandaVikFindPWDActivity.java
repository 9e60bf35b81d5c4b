/*
 * Recovers a password with a verification code, for a user who is not signed in. The send-code and
 * submit buttons both accept input that passes either the mobile-number check or the username
 * check. Send-code hands a one-entry map to the inherited initData. Submit posts the username,
 * code and new password with a signature. On status 0 the username and new password go back to the
 * calling screen under result code FINDPWDCODE, and this screen closes.
 */
package com.landavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.bean.LandaVikLoginResponseLandaVik;
import com.landavik.sdk.callback.LandaVikDialogCallbackLandaVik;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikParamsUtils;
import com.landavik.sdk.utils.LandaVikResourceUtils;
import com.landavik.sdk.utils.LandaVikTextUtil;
import com.landavik.sdk.utils.LandaVikTimeCountUtil;

import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码界面
 */
public class LandaVikFindPWDActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {

    /**
     * Passed to setResult on a successful reset; the screen that receives the result compares
     * against this value, 2.
     */
    public static final int FINDPWDCODE = 2;
    private Button bt_find_pwd_back;
    private Button bt_send_auch_code;
    private EditText et_find_username;
    private Button bt_find_pwd_submit;
    private EditText et_auch_code;
    private EditText et_new_pwd;
    private TextView tv_user_help;
    private LandaVikTimeCountUtil mLandaVikTimeCountUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_find_pwd"));
        LandaVikCacheActivity.addActivity(this);
        // 初始化控件
        bt_find_pwd_back = findViewById(LandaVikResourceUtils.getId(this, "bt_find_pwd_back"));
        bt_send_auch_code = findViewById(LandaVikResourceUtils.getId(this, "bt_send_auch_code"));
        bt_find_pwd_submit = findViewById(LandaVikResourceUtils.getId(this, "bt_find_pwd_submit"));
        tv_user_help = findViewById(LandaVikResourceUtils.getId(this, "tv_user_help"));
        et_find_username = findViewById(LandaVikResourceUtils.getId(this, "et_find_username"));
        et_new_pwd = findViewById(LandaVikResourceUtils.getId(this, "et_new_pwd"));
        et_auch_code = findViewById(LandaVikResourceUtils.getId(this, "et_auch_code"));
        // 设置监听器
        bt_find_pwd_back.setOnClickListener(this);
        bt_send_auch_code.setOnClickListener(this);
        bt_find_pwd_submit.setOnClickListener(this);
        tv_user_help.setOnClickListener(this);
        // 获取验证码倒计时初始化
        //将要被倒计时的Button以及时间传入加以控制
        mLandaVikTimeCountUtil = new LandaVikTimeCountUtil(bt_send_auch_code, 60000L, 10000L);
    }

    @Override
    public void onClick(View v) {
        // An empty intent, shared by the back branch and the help branch; the other branches
        // ignore it.
        Intent intent = new Intent();
        String username = et_find_username.getText().toString().trim();
        int id = v.getId();
        if (id == LandaVikResourceUtils.getId(this, "bt_find_pwd_back")) {
            // 返回按钮
            startOtherActivity(intent, LandaVikFindPWDActivity.this, LandaVikLoginActivity.class, true);
            // finish is called right after startOtherActivity, so this screen closes when going
            // back to login.
            finish();
        } else if (id == LandaVikResourceUtils.getId(this, "bt_send_auch_code")) {
            // 发送验证码
            if (LandaVikTextUtil.isMobileNO(username) || LandaVikTextUtil.isUsernameNO(username)) {
                // The map holds only the username, with no signature or cookie, unlike the submit
                // request.
                TreeMap<String, String> params = getParamsMap(username);
                initData(params, LandaVikApp.URL_FIND_PWD_CODE, LandaVikApp.CODE_FIND_PWD_CODE, bt_send_auch_code);
            } else {
                LandaVikMyToast.show(ZMGameProxy.application, "请检查您输入的用户名或密码是否正确!");
            }
        } else if (id == LandaVikResourceUtils.getId(this, "bt_find_pwd_submit")) {
            // 找回密码提交数据
            if (LandaVikTextUtil.isMobileNO(username) || LandaVikTextUtil.isUsernameNO(username)) {
                // Only the username is validated; the code and new password are sent without local
                // checks.
                findPWDSubmit(username);

            } else {
                LandaVikMyToast.show(ZMGameProxy.application, "请检查您输入的用户名或密码是否正确!");
            }
        } else if (id==LandaVikResourceUtils.getId(this,"tv_user_help")){
            // The "activity" extra carries this screen's class name to the help page.
            intent.putExtra("activity", "LandaVikFindPWDActivity");
            startOtherActivity(intent, LandaVikFindPWDActivity.this, LandaVikUserHelpActivity.class, true);
        }

    }

    private void findPWDSubmit(final String username) {
        //使用排序的TreeMap封装参数
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排列
                return obj1.compareTo(obj2);
            }
        });
        // These are final so the callback can capture them. The password returned on success is
        // the value read at submit time, even if the field changes later.
        final String code = et_auch_code.getText().toString().trim();
        final String password = et_new_pwd.getText().toString().trim();
        // 封装参数
        params.put("username", username);
        params.put("code", code);
        params.put("password", password);
        // The keys reach getSign in the order code, password, username, and the signature is added
        // after it is computed.
        String sign = LandaVikParamsUtils.getSign(params);
        params.put("sign", sign);
        // No cookie is set before this request, unlike the signed-in screens.
        OkGo.post(LandaVikApp.URL_FIND_PWD_SUBMIT)
                .params(params)
                .tag(LandaVikApp.CODE_FIND_PWD_SUBMIT)
                .execute(new LandaVikDialogCallbackLandaVik<LandaVikLoginResponseLandaVik>(LandaVikFindPWDActivity.this) {
                    @Override
                    public void onSuccess(LandaVikLoginResponseLandaVik findPwdResponse, Call call, Response response) {
                        if (findPwdResponse.status==0){
                            Intent intent = new Intent(LandaVikFindPWDActivity.this,LandaVikLoginActivity.class);
                            //通过Bundle将用户名密码回传到登录界面
                            Bundle bundle = new Bundle();
                            bundle.putString("username", username);
                            bundle.putString("password", password);
                            intent.putExtras(bundle);
                            // The bundle with the username and new password is returned with
                            // result code 2. Only an activity that started this one for a result
                            // receives it.
                            LandaVikFindPWDActivity.this.setResult(FINDPWDCODE, intent);
                            //销毁当前界面
                            LandaVikFindPWDActivity.this.finish();
                        } else {
                            // A non-zero status keeps the screen open so the user can correct the
                            // code or password.
                            LandaVikMyToast.show(ZMGameProxy.application, findPwdResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                    }
                });

    }

    @NonNull
    private TreeMap<String, String> getParamsMap(String username) {
        // The comparator gives plain ascending order; with a single key, the order has no effect.
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        params.put("username", username);
        return params;
    }
}
