/*
 * Shows help contact details in one of two layouts, chosen by the "activity" extra that names the
 * screen that opened it. The back button uses the same extra to reopen that screen and falls back
 * to just finishing. Account and help act as tabs, and the account tab goes to the user center.
 * The floating view is shown as soon as this screen is created.
 */
package com.landavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavik.sdk.server.LandaVikFloatViewService;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikResourceUtils;

/**
 * 帮助界面
 */

public class LandaVikUserHelpActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {
    private TextView tv_qq;
    private TextView tv_wx;
    private TextView tv_telephone_number;
    private Button bt_help_back;
    private Button tv_usercenter_account;
    private Button tv_usercenter_help;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The float is shown before super.onCreate. Any exception is swallowed so the help screen
        // still opens if that call fails.
        try {
            ALog.e("调用 showflatstate0");
            LandaVikFloatViewService.showFloatState(View.VISIBLE);
        }catch (Exception e){

        }
        super.onCreate(savedInstanceState);
        LandaVikCacheActivity.addActivity(this);
        // Null when the caller set no extra; every check below guards with isEmpty before
        // comparing.
        final String activity = getIntent().getStringExtra("activity");

        // Only the exact string sent by the user center picks the user-center layout; the register
        // screen's value and null both get the general layout.
        if(!TextUtils.isEmpty(activity) && activity.equals("LandaVikUserCenterActivity")){
            setContentView(LandaVikResourceUtils.getLayoutId(this,"landavik_activity_usercenter_help"));
        }else{
            setContentView(LandaVikResourceUtils.getLayoutId(this,"landavik_activity_user_help"));
        }
        tv_qq = findViewById(LandaVikResourceUtils.getId(this,"tv_qq"));
        tv_wx = findViewById(LandaVikResourceUtils.getId(this,"tv_wx"));
       tv_telephone_number = findViewById(LandaVikResourceUtils.getId(this,"tv_telephone_number"));
        bt_help_back = findViewById(LandaVikResourceUtils.getId(this,"bt_help_back"));
        tv_usercenter_account = findViewById(LandaVikResourceUtils.getId(this,"cd_tv_usercenter_account"));
        tv_usercenter_help = findViewById(LandaVikResourceUtils.getId(this,"cd_tv_usercenter_help"));


        tv_usercenter_account.setOnClickListener(this);
        tv_usercenter_help.setOnClickListener(this);

        // Help starts as the selected tab because this is the help view.
        tv_usercenter_help.setSelected(true);

        bt_help_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent();
                // Matching is exact and case-sensitive, so each caller's extra must equal one of
                // these strings. For example, "LandaVikRegisterActivity" from the register screen
                // reopens registration, while null or an unknown value just finishes.
                if(!TextUtils.isEmpty(activity) && activity.equals("landavikPhoneRegisterActivity")){
                    startOtherActivity(mIntent, LandaVikUserHelpActivity.this, LandaVikPhoneRegisterActivity.class, true);
                }else if(!TextUtils.isEmpty(activity) && activity.equals("LandaVikRegisterActivity")){
                    startOtherActivity(mIntent, LandaVikUserHelpActivity.this, LandaVikRegisterActivity.class, true);
                }else if(!TextUtils.isEmpty(activity) && activity.equals("LandaVikUserCenterActivity")){
                    startOtherActivity(mIntent, LandaVikUserHelpActivity.this, LandaVikUserCenterActivity.class, true);
                }else if(!TextUtils.isEmpty(activity) && activity.equals("LandaVikFindPWDActivity")){
                    startOtherActivity(mIntent, LandaVikUserHelpActivity.this, LandaVikFindPWDActivity.class, true);
                }else{
                    LandaVikUserHelpActivity.this.finish();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent mIntent = new Intent();
        // Choosing the account tab leaves for the user center rather than switching content here.
        if(id == LandaVikResourceUtils.getId(this,"cd_tv_usercenter_account")) {
            tv_usercenter_help.setSelected(false);
            tv_usercenter_account.setSelected(true);
            startOtherActivity(mIntent, this, LandaVikUserCenterActivity.class, true);
        }
        else if(id == LandaVikResourceUtils.getId(this,"cd_tv_usercenter_help")){
            // The help tab only moves the selection, since this screen already shows help.
            tv_usercenter_help.setSelected(true);
            tv_usercenter_account.setSelected(false);
        }

    }
}
