/*
 * Checks WgJufengWrapper's channel glue from the script's side. Each test starts the game through
 * Game.start, calls one wrapper method, and reads the outcome from one of four places: the script
 * log, the channel SDK's log tag, the HTTP log or the server's recorded answers. The @After resets
 * the static Billing paid flag and stops the server, so no state carries over to the next test.
 * The login helper logs in, waits for the callback and then clears the logs.
 */
package com.obvovan.wgjufeng;

import static com.obvovan.wgjufeng.Game.logs;
import static com.obvovan.wgjufeng.Game.nextScript;
import static com.obvovan.wgjufeng.Game.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;

import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.a.ZMGameProxy;
import com.landavik.sdk.server.LandaVikFloatViewService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.uc.gamesdk.Billing;

@RunWith(RobolectricTestRunner.class)
public class WgJufengWrapperTest {
    /**
     * ROLE has no closing brace. A test can add zoneName and close it to get a full role, or close
     * it straight away to get a role with a key missing.
     */
    private static final String ROLE = "{\"uid\":\"u\",\"playerId\":\"p7\",\"name\":\"hero\",\"level\":\"3\",\"zoneId\":\"1\"";
    /**
     * The %s takes the amount and is inserted raw, so both a number and a quoted string can be
     * tested.
     */
    private static final String ORDER = "{\"args\":{\"productName\":\"gems\",\"productId\":\"g60\",\"producDesc\":\"60 gems\","
            + "\"zoneId\":\"1\",\"zoneName\":\"s1\",\"roleId\":\"p7\",\"roleName\":\"hero\",\"roleLevel\":\"3\","
            + "\"amount\":%s,\"num\":1,\"callBackInfo\":\"cb\"}}";

    @After
    public void stop() {
        Billing.setPaid(false);
        Game.server.stop();
    }

    private static JSONObject result(String call) throws Exception {
        // Takes the text after the first ( and before the final two characters ");", so
        // cc.onWgPay({"errorCode":2}); gives {"errorCode":2}.
        return new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 2));
    }

    private static void login() {
        WgJufengWrapper.login();
        nextScript("cc.onLogin(");
        ShadowLog.clear();
    }

    @Test
    public void onCreateSetsUpTheSdkFromTheManifest() throws Exception {
        WgJufengActivity activity = Game.start("");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("jufeng", LandaVikApp.CHDCHANNEL);
        assertEquals("YOUR_APP_SIGN", LandaVikApp.APPSIGN);
        // The channel SDK is started with gameId 1001, the same value as the JY_GAMEID meta-data,
        // and in portrait.
        assertTrue(logs("UCGameSdk").contains("initSdk {gameParams=gameId=1001 orientation=PORTRAIT}"));
        // onCreate starts LandaVikFloatViewService, so the next started-service intent names that
        // class.
        assertEquals(LandaVikFloatViewService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertFalse(ZMGameProxy.isLandscape);
    }

    @Test
    public void withoutLeaveToDrawOverAppsTheGameRunsAndTheHoverButtonAddsNoWindow() throws Exception {
        WgJufengActivity activity = Game.start("");
        // Without leave to draw over other apps, creating the hover service must leave the window
        // count unchanged; the login afterwards shows the game still runs.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int windows = windowManager.getViews().size();
        Intent hover = shadowOf(activity).getNextStartedService();
        ServiceController<LandaVikFloatViewService> service = Robolectric.buildService(LandaVikFloatViewService.class, hover).create();
        assertEquals(windows, windowManager.getViews().size());
        service.destroy();
        login();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withReadSmsGrantedInitKeepsThePhoneNumberWithoutTheCountryCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions and the line number are set before Game.start so init can read them.
        // The stored number drops the +86 prefix, leaving the eleven digits that the phone rule
        // accepts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+8613812345678");
        try {
            Game.start("");
            assertEquals("13812345678", ZMGameProxy.tel);
        } finally {
            // tel is static, so it is cleared for the tests that follow.
            ZMGameProxy.tel = null;
        }
    }

    @Test
    public void aFailedLoginRequestGivesCode1() throws Exception {
        Game.start("");
        // Stopping the server after start makes the login request fail, and the script gets code
        // 1.
        Game.server.stop();
        WgJufengWrapper.login();
        assertEquals(1, result(nextScript("cc.onLogin(")).getInt("code"));
    }

    @Test
    public void logoutGivesCode2() throws Exception {
        Game.start("");
        WgJufengWrapper.logout();
        // Logout produces exactly one script call: code 2 with an empty msg.
        assertEquals("[cc.onLogin({\"code\":2,\"msg\":\"\"});]", script().toString());
    }

    @Test
    public void exitCallsOnLogout() throws Exception {
        Game.start("");
        WgJufengWrapper.onExit();
        assertEquals("[cc.onLogout();]", script().toString());
    }

    @Test
    public void setUserSendsTheRoleToTheServerAndTheChannel() throws Exception {
        Game.start("");
        login();
        WgJufengWrapper.setUser(ROLE + ",\"zoneName\":\"s1\"}");
        // get(0) works because login() cleared the logs, which makes submitRoleData the first
        // entry under the channel SDK's tag.
        assertTrue(logs("UCGameSdk").get(0).startsWith("submitRoleData {"));
        assertTrue(logs("UCGameSdk").get(0).contains("roleName=hero"));
        // answer blocks until the server has recorded a Game/Role request, then returns the fields
        // it received and its reply.
        String role = Game.answer("//Game/Role");
        assertTrue(role.contains("RoleName=hero, roleId=p7, roleLevel=3,"));
        assertTrue(role.contains("-> {\"status\":0"));
    }

    @Test
    public void setUserWithAMissingKeySendsNothing() throws Exception {
        Game.start("");
        ShadowLog.clear();
        // Without zoneName the role is dropped whole: neither the channel SDK nor the HTTP client
        // logs anything.
        WgJufengWrapper.setUser(ROLE + "}");
        assertTrue(logs("UCGameSdk").isEmpty());
        assertTrue(logs("OkGo").isEmpty());
    }

    @Test
    public void payAnswersUnpaidWith2AndPaidWith0() throws Exception {
        Game.start("");
        login();
        // An amount of 600 reaches the channel SDK as amount=6, so the order amount is divided by
        // 100 on the way.
        String order = String.format(ORDER, 600);
        WgJufengWrapper.wgPay(order);
        JSONObject unpaid = result(nextScript("cc.onWgPay("));
        assertEquals("jf_android", unpaid.getString("channel"));
        assertEquals(2, unpaid.getInt("errorCode"));
        assertEquals(order, unpaid.getString("data"));
        assertTrue(logs("UCGameSdk").toString().contains("amount=6,"));
        ShadowLog.clear();
        // With the paid flag on, the same order answers errorCode 0.
        Billing.setPaid(true);
        WgJufengWrapper.wgPay(order);
        assertEquals(0, result(nextScript("cc.onWgPay(")).getInt("errorCode"));
    }

    @Test
    public void payWithANonNumericAmountGivesMinus1() throws Exception {
        Game.start("");
        WgJufengWrapper.wgPay(String.format(ORDER, "\"six\""));
        // A quoted, non-numeric amount is answered with -1, and no HTTP request is made.
        assertEquals(-1, result(nextScript("cc.onWgPay(")).getInt("errorCode"));
        assertTrue(logs("OkGo").isEmpty());
    }

    @Test
    public void subChannelComesFromTheManifest() throws Exception {
        Game.start("");
        assertEquals("jf_sub", WgJufengWrapper.getSubChannel());
    }

    @Test
    public void afterTheLifecycleEndsTheChannelsEventsNoLongerArrive() throws Exception {
        Game.start("");
        // Runs the activity through its lifecycle up to destroy. Login still reaches the channel
        // SDK as event 4, but the LandaVik log line that the event receiver writes is missing, so
        // the receiver no longer gets events.
        Game.controller.pause().stop().restart().resume().pause().stop().destroy();
        ShadowLog.clear();
        WgJufengWrapper.login();
        assertTrue(logs("UCGameSdk").contains("event 4"));
        assertFalse(logs("LandaVik").contains("登录成功了....."));
    }
}
