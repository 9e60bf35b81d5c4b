/*
 * Drives the screens used after login with Robolectric: password change, phone binding, the user
 * center, help, exit, official-account binding, splash, the protocol page and the float button
 * service. As in the account tests, Game.start runs before each test and Game.server is stopped
 * after, and views are worked through Screens. Results come from toasts, the screen started next,
 * server answers, game scripts and the files the SDK keeps its state in, read by name. The float
 * tests build the service with overlays allowed and find its button among the window manager's
 * views.
 */
package com.landavik.sdk.ui;

import static com.landavik.sdk.ui.Screens.click;
import static com.landavik.sdk.ui.Screens.next;
import static com.landavik.sdk.ui.Screens.open;
import static com.landavik.sdk.ui.Screens.text;
import static com.landavik.sdk.ui.Screens.type;
import static com.landavik.sdk.ui.Screens.view;
import static com.obvovan.wgjufeng.Game.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.landavik.sdk.a.LandaVikApp;
import com.landavik.sdk.server.LandaVikFloatViewService;
import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikResourceUtils;
import com.obvovan.wgjufeng.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {
    private static final String PHONE = "13912345678";

    @Before
    public void start() throws Exception {
        Game.start("");
    }

    @After
    public void stop() {
        Game.server.stop();
    }

    /**
     * Reads a stored SDK file by name from the application context; the exit test expects null for
     * the key after logout.
     */
    private static String file(String name) {
        return LandaVikFileUtils.readFile(RuntimeEnvironment.getApplication(), name);
    }

    /**
     * Overlays are allowed first, so onCreate adds the button; otherwise windows would not hold
     * it.
     */
    private static ServiceController<LandaVikFloatViewService> floatService() {
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildService(LandaVikFloatViewService.class).create();
    }

    private static List<View> windows(ServiceController<LandaVikFloatViewService> service) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.get().getSystemService(Activity.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private static View floatButton(ServiceController<LandaVikFloatViewService> service) {
        List<View> views = windows(service);
        // The button is taken as the newest view in the window manager.
        return views.get(views.size() - 1);
    }

    /** A finger's tap at the middle of the view, dispatched from the window as on a screen. */
    private static void tap(Activity screen, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre in window coordinates: a 200 px wide view at x 40 gives x 140.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time, forming a single quick tap.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A mismatched confirmation stops the change with a toast. A matching one reaches
     * /Userinfo/repass with status 0, after which the stored zanmeikey changes and the screen goes
     * on to the user center.
     */
    @Test
    public void changePasswordNeedsAMatchingConfirmationAndStoresTheNewKey() {
        Screens.register("hero11", "secret1");
        String key = file("zanmeikey");
        LandaVikChangePWDActivity screen = open(LandaVikChangePWDActivity.class);
        type(screen, "et_old_pwd", "secret1");
        type(screen, "et_new_pwd", "secret2");
        type(screen, "et_confirm_pwd", "secret3");
        click(screen, "bt_modification_pwd");
        assertEquals("密码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
        type(screen, "et_confirm_pwd", "secret2");
        click(screen, "bt_modification_pwd");
        assertTrue(answer("/Userinfo/repass").contains("\"status\":0"));
        // Awaited, as the key is written after the server's reply.
        Game.waitFor(() -> !key.equals(file("zanmeikey")));
        assertEquals(LandaVikUserCenterActivity.class.getName(), next(screen));
    }

    /**
     * The stored istel flag picks the mode. Just after registering, the screen binds (title 绑定手机,
     * /Userinfo/sendCode, //Userinfo/bindtel) and stores 2. On the second pass, now bound, it
     * unbinds through the unbind paths and stores 1. Each pass takes the code the test server kept
     * for the phone.
     */
    @Test
    public void boundPhoneBindsThenUnbindsByTheStoredFlag() {
        Screens.register("hero12", "secret1");
        for (String[] mode : new String[][]{{"绑定手机", "/Userinfo/sendCode", "//Userinfo/bindtel", "2"},
                {"解绑手机", "/Userinfo/unbindCode", "//Userinfo/unbind", "1"}}) {
            LandaVikBoundPhoneActivity screen = open(LandaVikBoundPhoneActivity.class);
            assertEquals(mode[0], text(screen, "landavik_tv_bound_title"));
            type(screen, "et_phone_number", PHONE);
            click(screen, "bt_send_auch_code");
            assertTrue(answer(mode[1]).contains("\"status\":0"));
            type(screen, "et_auch_code", Game.server.sentCode(PHONE));
            type(screen, "et_phone_password", "secret1");
            click(screen, "bt_bound_modification");
            assertTrue(answer(mode[2]).contains("\"status\":0"));
            Game.waitFor(screen::isFinishing);
            assertEquals(mode[3], file("istel "));
        }
    }

    /**
     * With nothing stored, the center shows a default name and the bind label, and a tap on the
     * name must not close it. After hero13, istel 2 and isaccount 2 are written, every freshly
     * opened center shows the name and the unbind label, hides the status button, and starts each
     * link's screen.
     */
    @Test
    public void userCenterShowsTheStoredAccountAndLeadsToItsScreens() {
        LandaVikUserCenterActivity center = open(LandaVikUserCenterActivity.class);
        assertEquals("触动用户", text(center, "tv_user_name"));
        assertEquals("绑定手机", text(center, "bt_bound_phone"));
        // A real tap, not performClick, so a touch on the name that fell through to
        // landavik_rl_usercenter, whose click closes the center, would show here.
        tap(center, view(center, "tv_user_name"));
        assertFalse(center.isFinishing());
        LandaVikFileUtils.writeFile(center, "username ", "hero13");
        LandaVikFileUtils.writeFile(center, "istel ", "2");
        LandaVikFileUtils.writeFile(center, "isaccount ", "2");
        String[][] links = {{"bt_change_pwd", "LandaVikChangePWDActivity"}, {"bt_bound_phone", "LandaVikBoundPhoneActivity"},
                {"bt_user_status", "LandaVikUserStatusActivity"}, {"cd_tv_usercenter_help", "LandaVikUserHelpActivity"}};
        for (String[] link : links) {
            center = open(LandaVikUserCenterActivity.class);
            assertEquals("hero13", text(center, "tv_user_name"));
            assertEquals("解除绑定手机", text(center, "bt_bound_phone"));
            // isaccount 2, which the official-account test stores after binding, hides this
            // button.
            assertEquals(View.GONE, view(center, "bt_user_status").getVisibility());
            click(center, link[0]);
            assertEquals("com.landavik.sdk.ui." + link[1], next(center));
        }
        // The last center opened help, so the help tab is selected and the account tab is not.
        assertTrue(((Button) view(center, "cd_tv_usercenter_help")).isSelected());
        assertFalse(((Button) view(center, "cd_tv_usercenter_account")).isSelected());
    }

    /**
     * Confirming exit leaves no stored key, sends only cc.onLogin with code 2 and an empty msg,
     * and closes both the dialog and the center.
     */
    @Test
    public void theExitDialogLogsOut() {
        Screens.register("hero14", "secret1");
        // Clearing the log means the script list holds only what exit sends, not registration's
        // login.
        ShadowLog.clear();
        LandaVikUserCenterActivity center = open(LandaVikUserCenterActivity.class);
        click(center, "bt_exit");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button ok = dialog.findViewById(LandaVikResourceUtils.getId(center, "landavik_bt_user_upgrade"));
        assertEquals("退出", ok.getText().toString());
        ok.performClick();
        assertNull(file("zanmeikey"));
        assertEquals("[cc.onLogin({\"code\":2,\"msg\":\"\"});]", Game.script().toString());
        assertTrue(center.isFinishing());
        assertFalse(dialog.isShowing());
    }

    /**
     * Opening the center hides the float button. Each way out, whether its back button, a click on
     * landavik_rl_usercenter or the system back, must show the button again and finish the center.
     */
    @Test
    public void everyWayOutOfTheUserCenterShowsTheFloatAgain() {
        ServiceController<LandaVikFloatViewService> service = floatService();
        View button = floatButton(service);
        for (String way : new String[]{"bt_user_center_back", "landavik_rl_usercenter", "back"}) {
            LandaVikUserCenterActivity center = open(LandaVikUserCenterActivity.class);
            assertEquals(View.GONE, button.getVisibility());
            if (way.equals("back")) {
                center.onBackPressed();
            } else {
                click(center, way);
            }
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(center.isFinishing());
        }
        // Destroying removes the button and nulls the static field, so later tests do not see it.
        service.destroy();
    }

    /**
     * Help's back button starts the screen named by its "activity" extra, including the phone
     * sign-up tag with its lowercase first letter. With no extra it starts nothing and just
     * finishes. Its account tab leads to the user center.
     */
    @Test
    public void helpGoesBackToTheScreenThatOpenedIt() {
        String[][] targets = {{"landavikPhoneRegisterActivity", "LandaVikPhoneRegisterActivity"},
                {"LandaVikRegisterActivity", "LandaVikRegisterActivity"}, {"LandaVikUserCenterActivity", "LandaVikUserCenterActivity"},
                {"LandaVikFindPWDActivity", "LandaVikFindPWDActivity"}};
        for (String[] target : targets) {
            LandaVikUserHelpActivity help = open(LandaVikUserHelpActivity.class, new Intent().putExtra("activity", target[0]));
            assertTrue(((Button) view(help, "cd_tv_usercenter_help")).isSelected());
            click(help, "bt_help_back");
            assertEquals("com.landavik.sdk.ui." + target[1], next(help));
        }
        LandaVikUserHelpActivity help = open(LandaVikUserHelpActivity.class);
        click(help, "bt_help_back");
        assertNull(next(help));
        assertTrue(help.isFinishing());
        help = open(LandaVikUserHelpActivity.class);
        click(help, "cd_tv_usercenter_account");
        assertEquals(LandaVikUserCenterActivity.class.getName(), next(help));
    }

    /**
     * A fast login makes the visitor whose uid and name are passed in as extras. A name starting
     * with a digit is refused by toast. A valid name and password bind through
     * //Userinfo/OfficialAccount and log in again as hero15 with the same uid and the stored
     * zanmeikey as signkey; they also store isaccount 2 and close the screen. Opened without
     * extras, as from the center, the screen has its account tab selected and back leads to the
     * center.
     */
    @Test
    public void officialAccountBindsANameAndReportsTheLogin() {
        click(open(LandaVikLoginActivity.class), "tv_fast_login");
        Game.nextScript("cc.onLogin({\"code\":0");
        Intent intent = new Intent().putExtra("uid", "10001").putExtra("username", "guest10001");
        LandaVikUserStatusActivity screen = open(LandaVikUserStatusActivity.class, intent);
        type(screen, "et_user_status_name", "1bad");
        click(screen, "bt_user_status_bound");
        assertEquals("请检查您输入的账户和密码样式是否正确", ShadowToast.getTextOfLatestToast());
        type(screen, "et_user_status_name", "hero15");
        type(screen, "et_user_status_pwd", "secret1");
        // Cleared so the checks after binding see only its output.
        ShadowLog.clear();
        click(screen, "bt_user_status_bound");
        assertTrue(answer("//Userinfo/OfficialAccount").contains("\"status\":0"));
        String onLogin = Game.nextScript("cc.onLogin(");
        assertTrue(onLogin.contains("\"code\":0,\"uid\":\"10001\",\"username\":\"hero15\""));
        assertTrue(onLogin.contains("\"signkey\":\"" + file("zanmeikey") + "\""));
        assertEquals("2", file("isaccount "));
        assertTrue(screen.isFinishing());
        LandaVikUserStatusActivity fromCenter = open(LandaVikUserStatusActivity.class);
        assertTrue(((Button) view(fromCenter, "cd_tv_usercenter_account")).isSelected());
        click(fromCenter, "bt_user_status_back");
        assertEquals(LandaVikUserCenterActivity.class.getName(), next(fromCenter));
    }

    /**
     * The splash opens in portrait, stays open at first, and later finishes by itself, awaited
     * with waitFor.
     */
    @Test
    public void splashShowsInTheStoredOrientationAndClosesItself() {
        LandaVikSplashActivity splash = open(LandaVikSplashActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        assertFalse(splash.isFinishing());
        Game.waitFor(splash::isFinishing);
    }

    @Test
    public void theProtocolPageLoadsTheProtocol() {
        LandaVikUserRegisterProtocolHtmlActivity page = open(LandaVikUserRegisterProtocolHtmlActivity.class);
        // The page has no layout: its WebView is the first child of the content frame.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LandaVikApp.RESISTER_PROTOCOL, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The float button shows 用户 and follows showFloatState. A click starts the user center,
     * recorded on the application since the service starts it. Destroying the service takes the
     * button out of the window manager.
     */
    @Test
    public void theFloatHidesShowsAndOpensTheUserCenter() {
        ServiceController<LandaVikFloatViewService> service = floatService();
        View button = floatButton(service);
        assertEquals("用户", ((Button) button).getText().toString());
        LandaVikFloatViewService.showFloatState(View.GONE);
        assertEquals(View.GONE, button.getVisibility());
        LandaVikFloatViewService.showFloatState(View.VISIBLE);
        button.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandaVikUserCenterActivity.class.getName(), next.getComponent().getClassName());
        service.destroy();
        assertFalse(windows(service).contains(button));
    }
}
