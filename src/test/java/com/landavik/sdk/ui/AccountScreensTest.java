/*
 * Drives the login, phone sign-up, name sign-up and password recovery screens through their views
 * with Robolectric, with Game.start run before each test and Game.server stopped after. Results
 * are read from toasts, from the screen each one starts next and whether it finishes, from the
 * text answer gives for a server path, and from the game scripts nextScript returns, such as the
 * cc.onLogin call after a login. Tests that need an existing account make one first with
 * Screens.register, which also logs it in, so the later screens start from stored user data.
 */
package com.landavik.sdk.ui;

import static com.landavik.sdk.ui.Screens.click;
import static com.landavik.sdk.ui.Screens.next;
import static com.landavik.sdk.ui.Screens.open;
import static com.landavik.sdk.ui.Screens.text;
import static com.landavik.sdk.ui.Screens.type;
import static com.landavik.sdk.ui.Screens.view;
import static com.obvovan.wgjufeng.Game.answer;
import static com.obvovan.wgjufeng.Game.nextScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landavik.sdk.utils.LandaVikFileUtils;
import com.landavik.sdk.utils.LandaVikResourceUtils;
import com.obvovan.wgjufeng.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * An eleven-digit number starting with 1, which the sign-up screen accepts where "123" is
     * refused.
     */
    private static final String PHONE = "13812345678";

    @Before
    public void start() throws Exception {
        Game.start("");
    }

    @After
    public void stop() {
        Game.server.stop();
    }

    /**
     * Registering first stores hero01, so the login screen opens with it in the user field. A
     * wrong password gives the error toast, awaited because the reply arrives later. The right
     * password reaches the game as cc.onLogin with code 0, uid 10001 and the username.
     */
    @Test
    public void loginPrefillsTheLastUserAndLogsIn() {
        Screens.register("hero01", "secret1");
        // Clears what registration logged, so the checks after it see only this login.
        ShadowLog.clear();
        LandaVikLoginActivity login = open(LandaVikLoginActivity.class);
        assertEquals("hero01", text(login, "et_login_user"));
        type(login, "et_login_pwd", "wrong");
        click(login, "bt_login");
        Game.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "et_login_pwd", "secret1");
        click(login, "bt_login");
        assertTrue(nextScript("cc.onLogin(").contains("\"code\":0,\"uid\":\"10001\",\"username\":\"hero01\""));
    }

    /**
     * Fast login closes the screen on the click, registers a visitor with type=10, and logs in as
     * guest10001.
     */
    @Test
    public void visitorLoginRegistersAGuest() {
        LandaVikLoginActivity login = open(LandaVikLoginActivity.class);
        click(login, "tv_fast_login");
        assertTrue(login.isFinishing());
        assertTrue(answer("/user/register").contains("type=10"));
        assertTrue(nextScript("cc.onLogin(").contains("\"username\":\"guest10001\""));
    }

    /**
     * Phone sign-up replaces the login screen, which finishes. Recovery is started for a result,
     * so login stays open and fills both fields from what recovery sends back.
     */
    @Test
    public void loginLeadsToPhoneSignUpAndBackFromPasswordRecovery() {
        LandaVikLoginActivity login = open(LandaVikLoginActivity.class);
        click(login, "bt_phone_register");
        assertEquals(LandaVikPhoneRegisterActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        login = open(LandaVikLoginActivity.class);
        click(login, "tv_find_pwd");
        assertFalse(login.isFinishing());
        Intent found = new Intent().putExtra("username", "hero01").putExtra("password", "newpass");
        // Delivers the result as the recovery screen would: matched to its start intent, with
        // FINDPWDCODE as the result code and the new credentials as extras.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                LandaVikFindPWDActivity.FINDPWDCODE, found);
        assertEquals("hero01", text(login, "et_login_user"));
        assertEquals("newpass", text(login, "et_login_pwd"));
    }

    /**
     * The first back press only warns with a toast and sends nothing. The next one, right after,
     * sends cc.onLogout() as the only script.
     */
    @Test
    public void backTwiceWithinTwoSecondsRunsTheExitFlow() {
        LandaVikLoginActivity login = open(LandaVikLoginActivity.class);
        login.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.script().isEmpty());
        login.onBackPressed();
        assertEquals("[cc.onLogout();]", Game.script().toString());
    }

    /**
     * A short number is refused by toast before anything is sent. A valid one turns the send
     * button into a disabled countdown, so its label ends in 秒. The code the test server kept for
     * that phone then completes sign-up and logs in with the phone as username.
     */
    @Test
    public void phoneSignUpSendsACodeThenChecksIt() {
        LandaVikPhoneRegisterActivity screen = open(LandaVikPhoneRegisterActivity.class);
        type(screen, "et_register_phone", "123");
        click(screen, "bt_send_auch_code");
        assertEquals("请检查您输入的手机号是否有误!", ShadowToast.getTextOfLatestToast());
        type(screen, "et_register_phone", PHONE);
        click(screen, "bt_send_auch_code");
        Button send = view(screen, "bt_send_auch_code");
        // Awaited, as the button is not disabled within the click itself.
        Game.waitFor(() -> !send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));
        type(screen, "et_login_verification_code", Game.server.sentCode(PHONE));
        click(screen, "bt_phone_register");
        assertTrue(nextScript("cc.onLogin(").contains("\"username\":\"" + PHONE + "\""));
    }

    /**
     * The agreement starts ticked, so the first click unticks it. The button then turns disabled
     * with the grey background, and a click sends no CheckCode request. Ticking again restores the
     * enabled button and its normal background.
     */
    @Test
    public void theUntickedAgreementGreysTheButtonAndStopsSignUp() {
        LandaVikPhoneRegisterActivity screen = open(LandaVikPhoneRegisterActivity.class);
        Button register = view(screen, "bt_phone_register");
        click(screen, "cb_agreement");
        assertFalse(register.isEnabled());
        // getCreatedFromResId gives the drawable resource the background came from.
        assertEquals(LandaVikResourceUtils.getDrawableId(screen, "landavik_long_gray"),
                shadowOf(register.getBackground()).getCreatedFromResId());
        type(screen, "et_register_phone", PHONE);
        type(screen, "et_login_verification_code", "123456");
        click(screen, "bt_phone_register");
        // No CheckCode in the OkGo log lines means the click made no such request.
        assertFalse(Game.logs("OkGo").toString().contains("CheckCode"));
        click(screen, "cb_agreement");
        assertTrue(register.isEnabled());
        assertEquals(LandaVikResourceUtils.getDrawableId(screen, "landavik_long_bt"),
                shadowOf(register.getBackground()).getCreatedFromResId());
    }

    /**
     * Every link starts its named screen and, except for the protocol link, finishes sign-up, so
     * the protocol page opens on top of it.
     */
    @Test
    public void phoneSignUpLinksToTheOtherScreens() {
        String[][] links = {{"tv_register_help", "LandaVikUserHelpActivity"}, {"tv_register", "LandaVikRegisterActivity"},
                {"bt_phone_register_back", "LandaVikLoginActivity"}, {"tv_user_protocol", "LandaVikUserRegisterProtocolHtmlActivity"}};
        for (String[] link : links) {
            LandaVikPhoneRegisterActivity screen = open(LandaVikPhoneRegisterActivity.class);
            click(screen, link[0]);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.landavik.sdk.ui." + link[1], intent.getComponent().getClassName());
            assertEquals(!link[0].equals("tv_user_protocol"), screen.isFinishing());
        }
        LandaVikPhoneRegisterActivity screen = open(LandaVikPhoneRegisterActivity.class);
        click(screen, "tv_register_help");
        // Help learns its caller from the "activity" extra. This screen sends
        // landavikPhoneRegisterActivity, lowercase first letter included, which help maps back to
        // the phone sign-up screen.
        assertEquals("landavikPhoneRegisterActivity", shadowOf(screen).getNextStartedActivity().getStringExtra("activity"));
    }

    /**
     * By default the real-name field is hidden and an unticked agreement stops sign-up with a
     * toast. Once ticked, sign-up sends type=1 with the username and stores it in the file
     * "username ", trailing space included.
     */
    @Test
    public void registerHidesTheOptionalFieldsAndSendsType1() {
        LandaVikRegisterActivity screen = open(LandaVikRegisterActivity.class);
        assertEquals(View.GONE, ((EditText) view(screen, "et_register_name")).getVisibility());
        click(screen, "cb_agreement");
        click(screen, "bt_name_register");
        assertEquals("请您阅读并确认用户注册协议", ShadowToast.getTextOfLatestToast());
        click(screen, "cb_agreement");
        type(screen, "et_register_user", "hero02");
        type(screen, "et_register_pwd", "secret2");
        click(screen, "bt_name_register");
        // The expected text ends at username=hero02}, so it counts on type and username being the
        // last two parameters in what answer prints.
        assertTrue(answer("/user/register").contains("type=1, username=hero02}"));
        // Waiting for the login script makes sure the name is stored before it is read.
        nextScript("cc.onLogin({\"code\":0");
        assertEquals("hero02", LandaVikFileUtils.readFile(screen, "username "));
    }

    /**
     * With CD_REGISTER_FLAG set to 1 in the package's meta-data, the real-name field shows and
     * sign-up sends realname and type=3.
     */
    @Test
    public void registerFlag1ShowsTheOptionalFieldsAndSendsType3() throws Exception {
        // Edits the installed package info in place, so the screen reads the flag when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.obvovan.wgjufeng").applicationInfo.metaData.putString("CD_REGISTER_FLAG", "1");
        LandaVikRegisterActivity screen = open(LandaVikRegisterActivity.class);
        assertEquals(View.VISIBLE, ((EditText) view(screen, "et_register_name")).getVisibility());
        type(screen, "et_register_user", "hero03");
        type(screen, "et_register_pwd", "secret3");
        type(screen, "et_register_name", "张三");
        click(screen, "bt_name_register");
        String answer = answer("/user/register");
        assertTrue(answer.contains("realname=张三"));
        assertTrue(answer.contains("type=3"));
    }

    /**
     * Back leads to phone sign-up, help receives LandaVikRegisterActivity as its caller, and the
     * protocol page opens while this screen stays open.
     */
    @Test
    public void registerLinksBackToHelpAndToTheProtocol() {
        LandaVikRegisterActivity screen = open(LandaVikRegisterActivity.class);
        click(screen, "bt_register_back");
        assertEquals(LandaVikPhoneRegisterActivity.class.getName(), next(screen));
        screen = open(LandaVikRegisterActivity.class);
        click(screen, "tv_register_help");
        assertEquals("LandaVikRegisterActivity", shadowOf(screen).getNextStartedActivity().getStringExtra("activity"));
        screen = open(LandaVikRegisterActivity.class);
        click(screen, "tv_user_protocol");
        assertEquals(LandaVikUserRegisterProtocolHtmlActivity.class.getName(), next(screen));
        assertFalse(screen.isFinishing());
    }

    /**
     * The send step asks the server for a code, which answers with status 0. A wrong code gets
     * status 1 and a 验证码错误 toast, with the screen still open. The code the server kept for hero04
     * then finishes the screen with FINDPWDCODE and the new password in its result, as the login
     * screen expects. Back and help links follow.
     */
    @Test
    public void passwordRecoverySendsACodeAndReturnsTheNewPassword() {
        Screens.register("hero04", "secret4");
        LandaVikFindPWDActivity screen = open(LandaVikFindPWDActivity.class);
        type(screen, "et_find_username", "hero04");
        click(screen, "bt_send_auch_code");
        assertTrue(answer("/user/repass").contains("\"status\":0"));
        type(screen, "et_auch_code", "wrong");
        type(screen, "et_new_pwd", "newpass4");
        click(screen, "bt_find_pwd_submit");
        assertTrue(answer("/user/yzcode").contains("\"status\":1"));
        Game.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        type(screen, "et_auch_code", Game.server.sentCode("hero04"));
        click(screen, "bt_find_pwd_submit");
        // Awaited, as the screen closes only after the server's reply.
        Game.waitFor(screen::isFinishing);
        assertEquals(LandaVikFindPWDActivity.FINDPWDCODE, shadowOf(screen).getResultCode());
        assertEquals("newpass4", shadowOf(screen).getResultIntent().getStringExtra("password"));
        screen = open(LandaVikFindPWDActivity.class);
        click(screen, "bt_find_pwd_back");
        assertEquals(LandaVikLoginActivity.class.getName(), next(screen));
        screen = open(LandaVikFindPWDActivity.class);
        click(screen, "tv_user_help");
        assertEquals("LandaVikFindPWDActivity", shadowOf(screen).getNextStartedActivity().getStringExtra("activity"));
    }
}
