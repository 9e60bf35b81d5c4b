/*
 * Shows a splash layout in the orientation held by the base class, then closes itself about one
 * second later through a timer task.
 */
package com.landavik.sdk.ui;

import android.os.Bundle;

import com.landavik.sdk.utils.ALog;
import com.landavik.sdk.utils.LandaVikResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LandaVikSplashActivity extends LandaVikGameSdkBaseActivity {

    /**
     * Runs on the Timer's background thread, so the title change is posted through runOnUiThread,
     * while finish is called straight from that thread.
     */
    private TimerTask task = new TimerTask(){

        @Override
        public void run(){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LandaVikSplashActivity.this.setTitle("hear me?");
                }
            });

            LandaVikSplashActivity.this.finish();

        }

    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LandaVikResourceUtils.getLayoutId(this, "landavik_activity_splash"));
        ALog.e("这个是base 里面的 参数"+isPortrait);
        setScreebDirection(this, isPortrait);
	    Timer timer = new Timer();
	    timer.schedule(task,1000);
	}
}
