/*
 * Checks WgSDKWrapper and wgsdk, the layer between the script and the analytics, crash-reporting
 * and ad code. Most tests start the game, call one method, and compare the newest line under a log
 * tag with the expected text. Game.start passes its argument to init as the script channel, which
 * shows how the script channel and the manifest channel combine.
 */
package com.obvovan.wgsdk;

import static com.obvovan.wgjufeng.Game.logs;
import static com.obvovan.wgjufeng.Game.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvovan.wgjufeng.Game;
import com.obvovan.wgjufeng.WgJufengActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WgSDKWrapperTest {

    @After
    public void stop() {
        Game.server.stop();
    }

    /**
     * Returns the newest line for the tag; a tag with no lines throws IndexOutOfBoundsException,
     * which fails the test.
     */
    private static String last(String tag) {
        List<String> logs = logs(tag);
        return logs.get(logs.size() - 1);
    }

    @Test
    public void onCreateKeepsTheScreenOnAndStartsCrashReporting() throws Exception {
        WgJufengActivity activity = Game.start("");
        // FLAG_KEEP_SCREEN_ON is a single bit in flags, so it is masked out instead of comparing
        // flags as a whole.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("wgjufeng-bugly", CrashReport.getAppID());
    }

    @Test
    public void initRegistersTheCallbacksAndStartsAnalyticsWithTheScriptChannel() throws Exception {
        Game.start("h5");
        assertEquals("cc.onLogin", WgSDKWrapper.getJSCallback("onLogin"));
        // A callback name that was never registered gives "", not null.
        assertEquals("", WgSDKWrapper.getJSCallback("onMissing"));
        // The non-empty script channel h5 is the one passed to analytics.
        assertEquals("init appId=wgjufeng-td-app channel=h5", last("TalkingData"));
    }

    @Test
    public void anEmptyScriptChannelKeepsTheManifestChannel() throws Exception {
        Game.start("");
        // With an empty script channel, the manifest's CD_CHANNEL value is used instead.
        assertEquals("init appId=wgjufeng-td-app channel=jufeng", last("TalkingData"));
    }

    @Test
    public void environmentCallsAnswerFromTheManifestAndAnalytics() throws Exception {
        WgJufengActivity activity = Game.start("");
        WgSDKWrapper.wgLog("hello");
        assertEquals("hello", last("WGSDK"));
        assertTrue(WgSDKWrapper.isDebug());
        // getIdentifier hands back the analytics device id.
        assertEquals(TalkingDataGA.getDeviceId(), WgSDKWrapper.getIdentifier());
        assertSame(activity, WgSDKWrapper.getMainActivity());
    }

    @Test
    public void logEventAddsTheCountryOnlyWhenCollectInfoIsPresent() throws Exception {
        Game.start("");
        WgSDKWrapper.logEvent("open", "{\"collect_info\":1}");
        // Only params holding collect_info get a country field added. Other params pass through
        // unchanged, and an empty string gives an empty map.
        assertTrue(last("TalkingData").startsWith("onEvent open {param={\"collect_info\":1,\"country\":"));
        WgSDKWrapper.logEvent("open", "{\"a\":1}");
        assertEquals("onEvent open {param={\"a\":1}}", last("TalkingData"));
        WgSDKWrapper.logEvent("open", "");
        assertEquals("onEvent open {}", last("TalkingData"));
    }

    @Test
    public void reportErrorPostsACaughtException() throws Exception {
        Game.start("");
        WgSDKWrapper.reportError("TypeError", "x is undefined");
        // The crash report is posted asynchronously, so the test polls until the message shows up
        // in the log.
        Game.waitFor(() -> logs("CrashReport").toString().contains("x is undefined"));
    }

    @Test
    public void logPaymentRecordsTheChargeAndAPurchaseEvent() throws Exception {
        Game.start("");
        WgSDKWrapper.logPayment("{\"productName\":\"gems\",\"price\":6,\"currency\":\"CNY\",\"transactionId\":\"t1\",\"channelName\":\"jf\"}");
        List<String> logs = logs("TalkingData");
        // The price 6 is logged as 6.0 next to a count of 1.0, success is logged with the
        // transaction id, and the purchase event comes last.
        assertTrue(logs.contains("charge request t1 gems 6.0 CNY 1.0 jf"));
        assertTrue(logs.contains("charge success t1"));
        assertTrue(last("TalkingData").startsWith("onEvent wg_purchase {param="));
    }

    @Test
    public void setUserSetsTheAnalyticsAccount() throws Exception {
        Game.start("");
        WgSDKWrapper.setUser("{\"uid\":\"u1\",\"name\":\"hero\",\"zoneName\":\"s1\",\"level\":3}");
        List<String> logs = logs("TalkingData");
        assertTrue(logs.contains("account u1 name=hero"));
        assertTrue(logs.contains("account u1 server=s1"));
        assertTrue(logs.contains("account u1 level=3"));
    }

    @Test
    public void levelsAreAnalyticsMissions() throws Exception {
        Game.start("");
        WgSDKWrapper.startLevel("1-1");
        WgSDKWrapper.finishLevel("1-1");
        WgSDKWrapper.failLevel("1-2");
        List<String> logs = logs("TalkingData");
        // failLevel gives no cause, so the cause is logged empty.
        assertEquals("[mission begin 1-1, mission completed 1-1, mission failed 1-2 cause=]",
                logs.subList(logs.size() - 3, logs.size()).toString());
    }

    @Test
    public void theBackKeyCallsTheScript() throws Exception {
        WgJufengActivity activity = Game.start("");
        activity.onBackPressed();
        assertEquals("[cc.onBackPressed();]", script().toString());
    }

    @Test
    public void aRewardedVideoIsReportedOnceOnClose() throws Exception {
        Game.start("");
        wgsdk sdk = wgsdk.getInstance();
        sdk.onVideoBeginned();
        // onVideoCompleted only marks the reward; nothing reaches the script until the close.
        sdk.onVideoCompleted("admob");
        assertFalse(script().toString().contains("onVideoCompleted"));
        // The first close after a completed video reports true, and the second close, with no new
        // begin, reports nothing. A begin followed by a close with no completion reports false.
        // That makes two script calls and two reward events.
        sdk.onVideoClose("admob");
        sdk.onVideoClose("admob");
        sdk.onVideoBeginned();
        sdk.onVideoClose("admob");
        List<String> script = script();
        assertEquals("[cc.onVideoCompleted(\"admob\",true);, cc.onVideoCompleted(\"admob\",false);]",
                script.subList(script.size() - 2, script.size()).toString());
        assertEquals(2, logs("TalkingData").stream().filter(l -> l.startsWith("onEvent wg_ad_reward")).count());
    }

    @Test
    public void bannersAttachOneInvisibleLayoutAtTheTopAndBottom() throws Exception {
        Game.start("");
        wgsdk sdk = wgsdk.getInstance();
        // Passing null is accepted; asking again returns the same layout, already attached to a
        // parent, invisible and placed with top or bottom gravity.
        LinearLayout top = sdk.getBannerLayoutTop(null);
        LinearLayout bottom = sdk.getBannerLayoutBottom(null);
        assertSame(top, sdk.getBannerLayoutTop(null));
        assertNotNull(top.getParent());
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
    }
}
