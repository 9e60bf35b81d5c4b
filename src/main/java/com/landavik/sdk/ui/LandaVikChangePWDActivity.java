/*
 * Changes the signed-in user's password. onClick checks only that the new and confirm fields match
 * before calling changePwd. changePwd sets the user cookie from the cached key and posts the old,
 * new and repeated passwords with a signature. On status 0 it caches the returned key and
 * phone-bound flag, then returns to the user center; any other status just shows the server
 * message.
 */
package com.landavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.bean.LandaVikLoginResponseLandaVik;
import com.landavik.sdk.callback.LandaVikDialogCallbackLandaVik;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikParamsUtils;
import com.landavik.sdk.utils.LandaVikResourceUtils;

import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码界面
 */
public class LandaVikChangePWDActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    private Button bt_modification_pwd;
    private Button bt_pwd_back;
    private Button tv_usercenter_account;
    private Button tv_usercenter_help;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_change_pwd"));
        LandaVikCacheActivity.addActivity(this);
        et_old_pwd = findViewById(LandaVikResourceUtils.getId(this, "et_old_pwd"));
        et_new_pwd = findViewById(LandaVikResourceUtils.getId(this, "et_new_pwd"));
        et_confirm_pwd = findViewById(LandaVikResourceUtils.getId(this, "et_confirm_pwd"));
        bt_modification_pwd = findViewById(LandaVikResourceUtils.getId(this, "bt_modification_pwd"));
        bt_pwd_back = findViewById(LandaVikResourceUtils.getId(this, "bt_pwd_back"));
        tv_usercenter_account = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_account"));
        tv_usercenter_help = findViewById(LandaVikResourceUtils.getId(this, "cd_tv_usercenter_help"));

        tv_usercenter_account.setOnClickListener(this);
        // The account tab starts selected; the two tab clicks below swap the selection between
        // account and help.
        tv_usercenter_account.setSelected(true);
        tv_usercenter_help.setOnClickListener(this);
        bt_modification_pwd.setOnClickListener(this);
        bt_pwd_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            int id = v.getId();
            if (id == LandaVikResourceUtils.getId(this, "bt_pwd_back")) {
                // 返回按钮的点击事件
                startOtherActivity(getIntent(),LandaVikChangePWDActivity.this,LandaVikUserCenterActivity.class,true);

            } else if (id == LandaVikResourceUtils.getId(this, "bt_modification_pwd")) {
                // 获取控件上的文本
                String new_pwd = et_new_pwd.getText().toString().trim();
                String confirm_pwd = et_confirm_pwd.getText().toString().trim();
                String old_pwd = et_old_pwd.getText().toString().trim();
                // 判断新密码和确认密码是否一致
                if (new_pwd.equals(confirm_pwd)) {
                    changePwd(old_pwd,new_pwd,confirm_pwd);
                } else {
                    LandaVikMyToast.show(ZMGameProxy.application, "密码不一致,请重新输入!");

                }
            } else if (id == LandaVikResourceUtils.getId(this, "cd_tv_usercenter_account")) {
                // 点击了账户按钮
                tv_usercenter_help.setSelected(false);
                tv_usercenter_account.setSelected(true);
            } else if (id == LandaVikResourceUtils.getId(this, "cd_tv_usercenter_help")) {
                // 点击了帮助按钮
                Intent intent = new Intent();
                tv_usercenter_help.setSelected(true);
                tv_usercenter_account.setSelected(false);
                // The "activity" extra names the user center as the screen the help page was
                // reached from.
                intent.putExtra("activity", "LandaVikUserCenterActivity");
                startOtherActivity(intent, LandaVikChangePWDActivity.this, LandaVikUserHelpActivity.class, true);
            }
        }


    //修改密码数据
    private void changePwd(String old_pwd, String new_pwd, String confirm_pwd) {
        //使用排序的TreeMap封装参数
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排列
                return obj1.compareTo(obj2);
            }
        });
        // The cookie is set before the request is built; a missing cached key is sent as an empty
        // string.
        creatCookie("user", LandaVikFileUtils.readFile(LandaVikChangePWDActivity.this, "zanmeikey") == null ? "" : LandaVikFileUtils.readFile(LandaVikChangePWDActivity.this, "zanmeikey"),LandaVikApp.URL_CHENGE_PWD);
        // 封装参数
        params.put("oldpass",old_pwd);
        params.put("newpass",new_pwd);
        params.put("repass",confirm_pwd);
        // The sorted keys reach getSign in the order newpass, oldpass, repass. "sign" is added
        // only afterwards, so it is not part of its own input.
        String sign = LandaVikParamsUtils.getSign(params);
        params.put("sign", sign);


        // The request is tagged with CODE_CHENGE_PWD, with the dialog callback bound to this
        // activity.
        OkGo.post(LandaVikApp.URL_CHENGE_PWD).tag(LandaVikApp.CODE_CHENGE_PWD)
                .params(params)
                .execute(new LandaVikDialogCallbackLandaVik<LandaVikLoginResponseLandaVik>(LandaVikChangePWDActivity.this) {


                    @Override
                    public void onSuccess(LandaVikLoginResponseLandaVik changePWDResponse, Call call, Response response) {
                        if (changePWDResponse.status == 0) {
                            // 修改成功之后在缓存文件中保存用户的zanmeikey
                            ALog.e("是否绑定手机:::"+changePWDResponse.data.istel);
                            // This replaces the cached key that the other screens read for their
                            // cookies. The flag goes under "istel ", the same key that the
                            // bound-phone screen uses to choose its mode.
                            LandaVikFileUtils.writeFile(LandaVikChangePWDActivity.this, "zanmeikey", changePWDResponse.data.signkey);
                            LandaVikFileUtils.writeFile(LandaVikChangePWDActivity.this, "istel ", changePWDResponse.data.istel+"");

                            LandaVikMyToast.show(ZMGameProxy.application, changePWDResponse.msg);
                            // The activity's original intent is reused to go back to the user
                            // center.
                            LandaVikChangePWDActivity.this.startOtherActivity(LandaVikChangePWDActivity.this.getIntent(),LandaVikChangePWDActivity.this,LandaVikUserCenterActivity.class,true);
                        } else {
                            LandaVikMyToast.show(ZMGameProxy.application, changePWDResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors are only logged after the base callback runs; no message is shown
                        // here beyond what the base does.
                        ALog.e(e.toString());


                    }
                });

    }
}
