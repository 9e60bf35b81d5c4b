/*
 * Test helpers that build an account screen fully through Robolectric, find its views by resource
 * name, and type into or click them. next reads what the screen started, and register signs up an
 * account and waits for its login.
 */
package com.landavik.sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavik.sdk.utils.LandaVikResourceUtils;
import com.obvovan.wgjufeng.Game;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the account screens by Intent and works their views as a user would. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component on the intent, so callers only add extras. setup runs
        // the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity screen, String name) {
        // Names go through LandaVikResourceUtils, so tests use layout names rather than R fields.
        // The cast is unchecked, so a wrong expected type fails where the view is used.
        return (V) screen.findViewById(LandaVikResourceUtils.getId(screen, name));
    }

    static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    static void type(Activity screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    static void click(Activity screen, String name) {
        // performClick calls the listener with no touch events, unlike the tap helper in the
        // user-center tests.
        view(screen, name).performClick();
    }

    /** The screen that this one started next, or null. */
    static String next(Activity screen) {
        // Robolectric removes the intent from its queue, so each started screen is reported once.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Registers an account on the register screen, which logs it in. */
    static void register(String username, String password) {
        LandaVikRegisterActivity screen = open(LandaVikRegisterActivity.class);
        type(screen, "et_register_user", username);
        type(screen, "et_register_pwd", password);
        click(screen, "bt_name_register");
        // Waits for the successful login, so the account is stored before the caller goes on.
        Game.nextScript("cc.onLogin({\"code\":0");
    }
}
