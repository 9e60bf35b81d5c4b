/*
 * Regex checks for mobile numbers and usernames, plus a helper that colors part of a fixed
 * agreement sentence in a TextView. Each check compiles its pattern on every call and tests the
 * whole string with matches().
 */
package com.landavik.sdk.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类的功能描述: 正则表达式判断手机号码
 */

public class LandaVikTextUtil {
    /**验证手机号码规则*/
    public static final String phone = "^1[34578]{1}\\d{9}$";

    /**验证用户名*/
    public static final String username = "^[A-Za-z](\\w){5,23}$";
        /*
        * 1、首位必须是字母
        * 2、只能输入字母、数字和下划线
        * 3、长度小于等于24位
        * 4、长度大于等于6位
        * */

    /**验证密码规则*/
    public static final String password = "";

    /**正则表达式判断手机号码  true/false */
    public static final boolean isMobileNO(String mobiles) {
        // Requires exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8, so
        // "13812345678" matches and "16812345678" does not; a null argument throws.
        Pattern p = Pattern.compile(phone);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    /**正则表达式判断用户名规则*/
    public static final boolean isUsernameNO(String name) {
        // "abc_12" (6 characters) matches, "ab12" is too short, and any name longer than 24
        // characters fails.
        Pattern p = Pattern.compile(username);
        Matcher m = p.matcher(name);
        return m.matches();
    }
    /**正则表达式判断密码规则*/
    public static final boolean isPassword(String pwd) {
        Pattern p = Pattern.compile(password);
        Matcher m = p.matcher(pwd);
        return true;
    }

    /**
     * The sentence has 13 characters, 7 plain and then 6 for the agreement name, so start 7 and
     * end 13 color just the name; text later inserted at end takes the color, and out-of-range
     * indexes make setSpan throw.
     */
    public static void  setProtocolTextColor(TextView tv_user_protocol, int start, int end){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String normalStr = "我已阅读并同意";
        String protocolStr = "用户注册协议";
        spannableStringBuilder.append(normalStr);
        spannableStringBuilder.append(protocolStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#39b1e1"));
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_user_protocol.setText(spannableStringBuilder);
    }
}
