/*
 * Registers a new account: the user's entries are gathered into a key-sorted map and sent to the
 * register endpoint through the base class's loginGame. A CD_REGISTER_FLAG value from the channel
 * config decides whether the real-name, ID-number and phone fields are shown, and the same flag
 * sets the "type" parameter. Registration only goes ahead while the agreement checkbox is ticked.
 * The checkbox click also greys out or enables the register button. The back and help links go to
 * other screens, and the help link tells the help screen where to return.
 */
package com.landavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikResourceUtils;
import com.landavik.sdk.utils.LandaVikTextUtil;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * 用户账号注册界面,根据配置判断用户需不需要填写相关的信息
 */

public class LandaVikRegisterActivity extends LandaVikGameSdkBaseActivity implements View.OnClickListener {
    private EditText  et_register_user;
    private EditText  et_register_pwd;
    private EditText  et_register_name;
    private EditText  et_register_ID_number;
    private EditText  et_register_phone_number;
    private Button    bt_register_back;
    private Button    bt_name_register;
    private TextView  tv_register_help;
    private TextView  tv_user_protocol;
    private CheckBox  cb_agreement;
    private WebView   mWebView;
    /**
     * Set once in onCreate from the channel config and read again in getRegisterMap, so both the
     * visible fields and the request type follow the same value.
     */
    int flag;//1是需要输入的  其他是不需要输入的

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LandaVikResourceUtils.getLayoutId(this,"landavik_activity_register"));
        LandaVikCacheActivity.addActivity(this);


        et_register_user = findViewById(LandaVikResourceUtils.getId(this,"et_register_user"));
        et_register_pwd = findViewById(LandaVikResourceUtils.getId(this,"et_register_pwd"));
        et_register_name = findViewById(LandaVikResourceUtils.getId(this,"et_register_name"));
        et_register_ID_number = findViewById(LandaVikResourceUtils.getId(this,"et_register_ID_number"));
        et_register_phone_number = findViewById(LandaVikResourceUtils.getId(this,"et_register_phone_number"));
        bt_register_back = findViewById(LandaVikResourceUtils.getId(this,"bt_register_back"));
        bt_name_register = findViewById(LandaVikResourceUtils.getId(this,"bt_name_register"));
        cb_agreement = findViewById(LandaVikResourceUtils.getId(this,"cb_agreement"));
        tv_register_help = findViewById(LandaVikResourceUtils.getId(this,"tv_register_help"));
        tv_user_protocol = findViewById(LandaVikResourceUtils.getId(this,"tv_user_protocol"));


        bt_name_register.setOnClickListener(this);
        bt_register_back.setOnClickListener(this);
        tv_register_help.setOnClickListener(this);
        cb_agreement.setOnClickListener(this);
        tv_user_protocol.setOnClickListener(this);

        // Any failure here, such as a missing key or a non-numeric value, falls back to 2, which
        // hides the optional fields and later sends type "1".
        try {
            flag = Integer.parseInt(LandaVikFileUtils.getMainChannel(ZMGameProxy.application, "CD_REGISTER_FLAG"));
        } catch (Exception e) {
            flag = 2;
        }
        // Example: a config value of "1" shows all three optional fields, while "0", "2" or an
        // unreadable value hides them.
        setItemShow(flag);

        LandaVikTextUtil.setProtocolTextColor(tv_user_protocol,7,13);
    }

    @Override
    protected void onStart() {
        // Runs on every return to the foreground, not only on first launch, so this status call
        // repeats each time the screen is shown again.
        super.onStart();
        //回传SDK的状态
        ZMGameProxy.instance().cpCall("", 4);

    }

    /**
     * 初始化注册界面的效果,判断是否需要填写手机,实名等选项
     */
    private void setItemShow(int flag){
        // Only the exact value 1 shows the fields; every other value, including the fallback 2,
        // hides them with GONE, so they take no space.
        if (flag == 1) {
            et_register_name.setVisibility(View.VISIBLE);
            et_register_ID_number.setVisibility(View.VISIBLE);
            et_register_phone_number.setVisibility(View.VISIBLE);
        } else {
            et_register_name.setVisibility(View.GONE);
            et_register_ID_number.setVisibility(View.GONE);
            et_register_phone_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        if (v.getId() == LandaVikResourceUtils.getId(this,"bt_name_register")) {
            // Checks the box again on submit, so an unticked agreement yields the toast even if
            // the button was left enabled by the layout.
            if (cb_agreement.isChecked()) {
                String username = et_register_user.getText().toString().trim();
                String pwd = et_register_pwd.getText().toString().trim();
                // Reads the fields again at click time, so the map holds what is on screen at
                // submission.
                TreeMap<String, String> params = getRegisterMap(username, pwd);
                loginGame(params,LandaVikApp.URL_REGISTER,LandaVikApp.CODE_REGISTER);
            }else{
                LandaVikMyToast.show(ZMGameProxy.application,"请您阅读并确认用户注册协议");
            }

        } else if (v.getId() == LandaVikResourceUtils.getId(this,"bt_register_back")) {
            startOtherActivity(mIntent, this, LandaVikPhoneRegisterActivity.class, true);

        } else if (v.getId() == LandaVikResourceUtils.getId(this,"tv_register_help")) {
            // The help screen compares this extra exactly to choose its layout and back target, so
            // it must match the class name string used there.
            mIntent.putExtra("activity", "LandaVikRegisterActivity");
            startOtherActivity(mIntent, this, LandaVikUserHelpActivity.class, true);

        }
        else if (v.getId() == LandaVikResourceUtils.getId(this,"cb_agreement")) {
           // The button state only changes when the checkbox itself is clicked; its state before
           // the first click comes from the layout.
           if(cb_agreement.isChecked()){
               bt_name_register.setBackgroundResource(LandaVikResourceUtils.getDrawableId(this,"landavik_long_bt"));
               bt_name_register.setEnabled(true);
           }else{
               bt_name_register.setBackgroundResource(LandaVikResourceUtils.getDrawableId(this,"landavik_long_gray"));
               bt_name_register.setEnabled(false);
           }
        }
        else if(v.getId() == LandaVikResourceUtils.getId(this,"tv_user_protocol")){
            // Passes false where the other navigations pass true, so this screen is opened with
            // different handling by startOtherActivity.
            startOtherActivity(mIntent, this, LandaVikUserRegisterProtocolHtmlActivity.class, false);
        }
    }


    /**
     * 获取注册填入的信息,放入map中
     */
    @NonNull
    private TreeMap<String, String> getRegisterMap(String username, String pwd) {
        TreeMap<String, String> params;//载入参数
        // The optional fields are read even when hidden, so with flag not 1 they contribute
        // whatever they hold, normally empty strings.
        String landaVikRealName = et_register_name.getText().toString().trim();
        String landaVikID_Number = et_register_ID_number.getText().toString().trim();
        String landaVikUserPhoneNo = et_register_phone_number.getText().toString().trim();
        //对参数进行字典排序
        params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        params.put("username", username);
        params.put("password", pwd);
        if(landaVikRealName == null){
            landaVikRealName = "";
        }
        params.put("realname", landaVikRealName);

        if(landaVikID_Number == null){
            landaVikID_Number = "";
        }
        params.put("idcard", landaVikID_Number);

        if(landaVikUserPhoneNo == null){
            landaVikUserPhoneNo = "";
        }
        params.put("tel", landaVikUserPhoneNo);

        // Example: flag 1 sends type "3" together with the real-name data; any other flag sends
        // type "1".
        String type = flag == 1 ? LandaVikApp.REGISTERTYPE3 : LandaVikApp.REGISTERTYPE1;
        params.put("type", type);
        return params;
    }
}
