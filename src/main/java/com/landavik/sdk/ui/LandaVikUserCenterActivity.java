/*
 * Shows the user center. The nickname and two stored flags are read from files written elsewhere
 * in the SDK, and they set the name label, the bind-phone label and the status button's
 * visibility. The floating view is hidden while this screen is up and shown again on every way
 * out: the back button, tapping the root layout and the system back key. Account and help act as a
 * pair of selectable tabs. The exit button opens a modal dialog that cancels network work, deletes
 * the stored login files and calls logout on the inherited callback before this screen closes.
 */
package com.landavik.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.server.LandaVikFloatViewService;
import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikResourceUtils;

/**
 * 用户中心
 */


public class LandaVikUserCenterActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {
    /**
     * Root layout; a tap on it closes the center just as the back button does.
     */
    private RelativeLayout landavik_rl_usercenter;

    private Button bt_user_center_back;
    private Button bt_change_pwd;
    private Button bt_bound_phone;
    /**
     * Declared as Buttons despite the tv_ prefix; this one and tv_usercenter_help act as tabs, and
     * exactly one is set selected after each tap.
     */
    private Button tv_usercenter_account;
    private Button tv_usercenter_help;
    private Button bt_exit;
    private Button bt_user_status;
    private TextView  tv_user_name;//用户昵称


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LandaVikResourceUtils.getLayoutId(this,"landavik_activity_user_center"));
        LandaVikCacheActivity.addActivity(this);

        bt_user_center_back = findViewById(LandaVikResourceUtils.getId(this,"bt_user_center_back"));
        bt_change_pwd = findViewById(LandaVikResourceUtils.getId(this,"bt_change_pwd"));
        bt_bound_phone = findViewById(LandaVikResourceUtils.getId(this,"bt_bound_phone"));
        tv_usercenter_account = findViewById(LandaVikResourceUtils.getId(this,"cd_tv_usercenter_account"));
        tv_usercenter_help = findViewById(LandaVikResourceUtils.getId(this,"cd_tv_usercenter_help"));
        bt_exit = findViewById(LandaVikResourceUtils.getId(this,"bt_exit"));
        bt_user_status = findViewById(LandaVikResourceUtils.getId(this,"bt_user_status"));
        tv_user_name = findViewById(LandaVikResourceUtils.getId(this,"tv_user_name"));
        landavik_rl_usercenter = findViewById(LandaVikResourceUtils.getId(this,"landavik_rl_usercenter"));

        // The key string is passed as written, including its trailing space, so it must match the
        // name the file was saved under.
        String userNick = LandaVikFileUtils.readFile(this,"username ");
        // An empty or missing nickname shows the default label instead.
        tv_user_name.setText(TextUtils.isEmpty(userNick) ? "触动用户" : userNick);

        bt_user_center_back.setOnClickListener(this);
        bt_change_pwd.setOnClickListener(this);
        bt_bound_phone.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        bt_user_status.setOnClickListener(this);
        landavik_rl_usercenter.setOnClickListener(this);
        tv_usercenter_account.setOnClickListener(this);
        // The account tab starts selected because this screen is the account view.
        tv_usercenter_account.setSelected(true);
        tv_usercenter_help.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        // Reading in onResume rather than onCreate lets changes made on the bind-phone or status
        // screens show up when the user comes back here.
        super.onResume();
        String is_tel = LandaVikFileUtils.readFile(this,"istel ");
        // Example: "2" shows the unbind label; any other value, or no file, shows the bind label.
        if("2".equals(is_tel) ){
            bt_bound_phone.setText("解除绑定手机");
        }else{
            bt_bound_phone.setText("绑定手机");
        }
        String user_status = LandaVikFileUtils.readFile(this,"isaccount ");
        // An empty value leaves the status button as the layout defines it; "2" hides it and any
        // other value shows it.
        if(!TextUtils.isEmpty(user_status)){
            ALog.e("userStatus:::"+user_status);
            if("2".equals(user_status) ){
                bt_user_status.setVisibility(View.GONE);
            }else{
                bt_user_status.setVisibility(View.VISIBLE);
            }
        }
        // Hidden on every resume, so returning from a child screen hides the float again.
        LandaVikFloatViewService.showFloatState(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        if (v.getId() == LandaVikResourceUtils.getId(this,"bt_user_center_back")) {
            ALog.e("调用 showflatstate0");
            // The float is made visible again before finishing because onResume hid it.
            LandaVikFloatViewService.showFloatState(View.VISIBLE);
            finish();
        } else if (v.getId() == LandaVikResourceUtils.getId(this,"bt_change_pwd")) {
            startOtherActivity(mIntent, this, LandaVikChangePWDActivity.class, true);
        }else if (v.getId() == LandaVikResourceUtils.getId(this,"bt_bound_phone")) {
            startOtherActivity(mIntent, this, LandaVikBoundPhoneActivity.class, true);

        } else if (v.getId() == LandaVikResourceUtils.getId(this,"bt_exit")) {
            // Passes the listener inherited from the base class; the dialog's OK handler needs it
            // to be non-null before it logs out.
            showAlertDialog(this, mLandaVikLoginCallBackListener);

        } else if (v.getId() == LandaVikResourceUtils.getId(this,"bt_user_status")) {

            startOtherActivity(mIntent, this, LandaVikUserStatusActivity.class, true);
        }else if(v.getId() == LandaVikResourceUtils.getId(this,"landavik_rl_usercenter")) {
            ALog.e("调用 showflatstate0");
            LandaVikFloatViewService.showFloatState(View.VISIBLE);
            finish();
        }
        else if(v.getId() == LandaVikResourceUtils.getId(this,"cd_tv_usercenter_account")) {
            // The account tab only moves the selection, since this screen already is the account
            // view.
            tv_usercenter_help.setSelected(false);
            tv_usercenter_account.setSelected(true);
            ALog.e("点击了账户按钮");

        }
        else if(v.getId() == LandaVikResourceUtils.getId(this,"cd_tv_usercenter_help")) {
            tv_usercenter_help.setSelected(true);
            tv_usercenter_account.setSelected(false);
            // This extra makes the help screen use its user-center layout and bring the user back
            // here when they go back.
            mIntent.putExtra("activity", "LandaVikUserCenterActivity");
            startOtherActivity(mIntent, this, LandaVikUserHelpActivity.class, true);
            ALog.e("点击了帮助按钮");
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes the activity first; the float is then shown again, as on the other exits.
        super.onBackPressed();
        ALog.e("调用 showflatstate0");
        LandaVikFloatViewService.showFloatState(View.VISIBLE);
    }
    /**
     * 点击退出按钮弹窗
     */
    private void showAlertDialog(final Activity activity, final LandaVikLoginCallBackListener callBackListener) {
        if (activity != null) {
            // The float stays hidden while the dialog is up; the cancel button only dismisses, so
            // it does not show the float again.
            LandaVikFloatViewService.showFloatState(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(activity);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(LandaVikResourceUtils.getLayoutId(activity,"landavik_alert_exit_game"), null);
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            // Not cancelable, so back presses and outside taps do nothing and only the two buttons
            // close the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(layout);//把自定义的layout设置到dialog中，注意，一定要在show之后，否则会把之前设置的覆盖掉
            TextView dialog_msg = layout.findViewById(LandaVikResourceUtils.getId(activity,"landavik_tv_remind"));
            TextView landavik_tv_exit_title = layout.findViewById(LandaVikResourceUtils.getId(activity,"landavik_tv_exit_title"));
            dialog_msg.setText(LandaVikResourceUtils.getStringId(activity,"landaVik_exit_game_string"));
            landavik_tv_exit_title.setText(LandaVikResourceUtils.getStringId(activity,"app_name"));
            Button btnOK = layout.findViewById(LandaVikResourceUtils.getId(activity,"landavik_bt_user_upgrade"));
            btnOK.setText(LandaVikResourceUtils.getStringId(activity,"landaVik_exit_game"));
            btnOK.setOnClickListener(new View.OnClickListener() {//添加button按钮点击事件
                @Override
                public void onClick(View v) {
                    // Requests tagged with this activity are cancelled before logout so their
                    // responses are not delivered after the session is cleared.
                    OkGo.getInstance().cancelTag(activity);//取消网络请求
                    // Without a listener, OK only dismisses: the files stay, no logout happens and
                    // the center remains open.
                    if (callBackListener != null) {
                        LandaVikFileUtils.deleteFile(getApplication(),"zanmeikey");
                        LandaVikFileUtils.deleteFile(getApplication(),"SDKloggingStatus");
                        // Calls the field rather than the callBackListener parameter; from this
                        // screen's exit button both refer to the same object.
                        mLandaVikLoginCallBackListener.logout();
                        LandaVikUserCenterActivity.this.finish();
                    }
                    alertDialog.dismiss();
                }
            });
            Button btnCancel = layout.findViewById(LandaVikResourceUtils.getId(activity,"landavik_bt_cancel"));
            btnCancel.setText(LandaVikResourceUtils.getStringId(activity,"landaVik_cancel"));
            btnCancel.setOnClickListener(new View.OnClickListener() {//添加button按钮点击事件
                @Override
                public void onClick(View v) {
                    ALog.e("点击了取消悬浮框按钮!"+Thread.currentThread().getName());
                    // Dismiss is wrapped so a failure while closing is only logged and does not
                    // crash the click handler.
                    try {
                        alertDialog.dismiss();
                    }catch (Exception e){
                        ALog.e("关闭dialog 出错了!");
                    }


                }
            });

        } else {
            ALog.e("Activity 为null 了");
        }
    }
}
