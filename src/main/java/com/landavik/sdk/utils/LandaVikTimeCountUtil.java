/*
 * Counts down on a button: each tick disables it and shows the whole seconds left, and the end
 * re-enables it and puts back its earlier label.
 */
package com.landavik.sdk.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时: 按钮不可点击并显示剩余秒数, 结束后恢复
 */
public class LandaVikTimeCountUtil extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public LandaVikTimeCountUtil(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The label is taken at construction, so the end restores the text from that moment.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division drops the fraction, so 59,500 ms left shows 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
