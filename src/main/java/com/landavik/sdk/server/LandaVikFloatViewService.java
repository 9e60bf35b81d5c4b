/*
 * Keeps a floating "用户" button over other apps for as long as the service lives, and tapping it
 * opens the user center. onCreate adds the button to the WindowManager only when overlays are
 * allowed: always below Android M, and otherwise when Settings.canDrawOverlays is true. The added
 * flag lets onDestroy remove it only in that case. The button sits in a static field so
 * showFloatState can hide or show it without a reference to the service; before creation or after
 * destroy that call does nothing.
 */
package com.landavik.sdk.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.landavik.sdk.ui.LandaVikUserCenterActivity;

/**
 * 悬浮球服务: 创建时通过WindowManager添加悬浮按钮(需允许显示在其他应用上层), 点击打开用户中心
 */
public class LandaVikFloatViewService extends Service {
    /**
     * Set in onCreate even when overlays are refused, and nulled in onDestroy.
     */
    private static Button floatButton;
    private WindowManager windowManager;
    private boolean added;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatButton = new Button(this);
        floatButton.setText("用户");
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LandaVikFloatViewService.this, LandaVikUserCenterActivity.class);
                // A Service has no task of its own, so starting an activity from it needs
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            windowManager.addView(floatButton, params);
            added = true;
        }
    }

    /**
     * 显示或隐藏悬浮球, 取值为View的可见性
     */
    public static void showFloatState(int visibility) {
        if (floatButton != null) {
            floatButton.setVisibility(visibility);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (added) {
            windowManager.removeView(floatButton);
        }
        floatButton = null;
    }
}
