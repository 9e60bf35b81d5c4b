/*
 * Phone sign-up screen: the user enters a mobile number, asks for a code, then submits the number
 * and code once the agreement box is ticked. Sending a code goes through the base initData, which
 * turns the send button into the countdown on success. Submitting goes through loginGame, so a
 * successful check takes the same store-and-notify path as a normal login. The agreement checkbox
 * switches the submit button's background and enabled state. The remaining links open help, the
 * account register screen, the login screen or the protocol page.
 */
package com.landavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.utils.LandaVikCacheActivity;
import com.landavik.sdk.utils.LandaVikMyToast;
import com.landavik.sdk.utils.LandaVikResourceUtils;
import com.landavik.sdk.utils.LandaVikTextUtil;

import java.util.Comparator;
import java.util.TreeMap;

public class LandaVikPhoneRegisterActivity extends LandaVikGameSdkBaseActivity implements View
      .OnClickListener {

    private EditText et_register_phone, et_login_verification_code;
    private Button bt_send_auch_code, bt_phone_register, bt_phone_register_back;
    private TextView tv_register_help, tv_user_protocol, tv_register;
    private CheckBox cb_agreement;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_phone_register"));
        LandaVikCacheActivity.addActivity(this);
        et_register_phone = findViewById(LandaVikResourceUtils.getId(this, "et_register_phone"));
        et_login_verification_code = findViewById(LandaVikResourceUtils.getId(this,
              "et_login_verification_code"));
        bt_send_auch_code = findViewById(LandaVikResourceUtils.getId(this,
              "bt_send_auch_code"));
        bt_phone_register = findViewById(LandaVikResourceUtils.getId(this, "bt_phone_register"));
        bt_phone_register_back = findViewById(LandaVikResourceUtils.getId(this,
              "bt_phone_register_back"));
        tv_register_help = findViewById(LandaVikResourceUtils.getId(this,
              "tv_register_help"));
        tv_user_protocol = findViewById(LandaVikResourceUtils.getId(this,
              "tv_user_protocol"));
        tv_register = findViewById(LandaVikResourceUtils.getId(this, "tv_register"));
        cb_agreement = findViewById(LandaVikResourceUtils.getId(this, "cb_agreement"));
        bt_phone_register_back.setOnClickListener(this);
        bt_send_auch_code.setOnClickListener(this);
        bt_phone_register.setOnClickListener(this);
        tv_register_help.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        cb_agreement.setOnClickListener(this);
        tv_user_protocol.setOnClickListener(this);
        LandaVikTextUtil.setProtocolTextColor(tv_user_protocol, 7, 13);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calls cpCall with an empty uid and code 3 each time the screen starts, including returns
        // from the protocol page.
        ZMGameProxy.instance().cpCall("", 3);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        String phoneNumber = et_register_phone.getText().toString().trim();
        String code = et_login_verification_code.getText().toString().trim();

        if (v.getId() == LandaVikResourceUtils.getId(this, "bt_send_auch_code")) {
            // isMobileNO gates the request: for a number it rejects, nothing is sent and only a
            // toast appears.
            if (LandaVikTextUtil.isMobileNO(phoneNumber)) {

                TreeMap<String, String> params = getSendPhoneCodeParamsMap(phoneNumber);
                // Tag 103; the send button is passed so that initData can grey it and run the
                // countdown on it.
                initData(params, LandaVikApp.URL_SEND_CODE_REGISTER, LandaVikApp.CODE_SEND_CODE_REGISTER, bt_send_auch_code);
            } else {
                LandaVikMyToast.show(ZMGameProxy.application, "请检查您输入的手机号是否有误!");
            }
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "bt_phone_register")) {
            // With the box unticked this click does nothing, not even a toast; the checkbox branch
            // below also disables the button.
            if (cb_agreement.isChecked()) {
                // A valid number and a non-empty code are both required, and a failure of either
                // shows the same message.
                if (LandaVikTextUtil.isMobileNO(phoneNumber) && !TextUtils.isEmpty(code)) {

                    TreeMap<String, String> params = getPhoneCodeRegisterMap(phoneNumber);

                    // CheckCode goes through loginGame with tag 104, so a success stores the sign
                    // key and calls the login listener like any other login.
                    loginGame(params, LandaVikApp.URL_PHONE_CODE_REGISTER, LandaVikApp.CODE_PHONE_CODE_REGISTER);

                } else {
                    LandaVikMyToast.show(ZMGameProxy.application, "请检查您输入的手机号是否有误!");
                }
            }
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "tv_register_help")) {
            // The extra tells the help screen which screen opened it; passing true finishes this
            // screen.
            intent.putExtra("activity", "landavikPhoneRegisterActivity");
            startOtherActivity(intent, this, LandaVikUserHelpActivity.class, true);
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "tv_register")) {
            startOtherActivity(intent, this, LandaVikRegisterActivity.class, true);
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "bt_phone_register_back")) {
            startOtherActivity(intent, this, LandaVikLoginActivity.class, true);
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "cb_agreement")) {
            // The click has already toggled the box, so isChecked gives the new state; e.g.
            // ticking it enables the button with the landavik_long_bt background.
            if (cb_agreement.isChecked()) {
                bt_phone_register.setBackgroundResource(LandaVikResourceUtils.getDrawableId(this,
                      "landavik_long_bt"));
                bt_phone_register.setEnabled(true);
            } else {
                bt_phone_register.setBackgroundResource(LandaVikResourceUtils.getDrawableId(this,
                      "landavik_long_gray"));
                bt_phone_register.setEnabled(false);
            }
        } else if (v.getId() == LandaVikResourceUtils.getId(this, "tv_user_protocol")) {
            // Passing false keeps this screen open, so leaving the protocol page returns here.
            startOtherActivity(intent, this, LandaVikUserRegisterProtocolHtmlActivity.class, false);
        }
    }

    @NonNull
    private TreeMap<String, String> getPhoneCodeRegisterMap(String phoneNumber) {
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Re-reads and trims the code field, which gives the same value onClick has just checked
        // as non-empty.
        String verificationCode = et_login_verification_code.getText().toString().trim();
        params.put("tel", phoneNumber);
        params.put("code", verificationCode);
        return params;
    }

    @NonNull
    private TreeMap<String, String> getSendPhoneCodeParamsMap(String phoneNumber) {
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Only the tel entry is set here; initData adds the sign.
        params.put("tel", phoneNumber);
        return params;
    }
}
