package com.obvovan.wgjufeng;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landavik.stub.AccountServer;
import com.obvovan.wgsdk.WgSDKWrapper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game as Android and its script do, with the account server stand-in behind it. */
public final class Game {
    public static final String CALLBACKS = "{\"onLogin\":\"cc.onLogin\",\"onLogout\":\"cc.onLogout\","
            + "\"onWgPay\":\"cc.onWgPay\",\"onBackPressed\":\"cc.onBackPressed\",\"onVideoCompleted\":\"cc.onVideoCompleted\"}";
    public static AccountServer server;
    public static ActivityController<WgJufengActivity> controller;

    private Game() {
    }

    public static AccountServer startServer() throws Exception {
        server = new AccountServer();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        System.setProperty("javax.net.ssl.trustStore", AccountServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", AccountServer.TRUST_STORE_PASSWORD);
        return server;
    }

    /** Launches WgJufengActivity and hands the script's init options to WgSDKWrapper. */
    public static WgJufengActivity start(String channel) throws Exception {
        startServer();
        controller = Robolectric.buildActivity(WgJufengActivity.class).setup();
        WgSDKWrapper.init("{\"callbacks\":" + CALLBACKS + ",\"channel\":\"" + channel + "\"}");
        return controller.get();
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The script text that the game's script received. */
    public static List<String> script() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** Waits until the script has received a call that starts with prefix, and returns the last such call. */
    public static String nextScript(String prefix) {
        waitFor(() -> script().stream().anyMatch(line -> line.startsWith(prefix)));
        return script().stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).get();
    }

    /** Waits until the server has answered a request to path, and returns the last such answer. */
    public static String answer(String path) {
        waitFor(() -> server.answered.stream().anyMatch(line -> line.startsWith(path + " ")));
        return server.answered.stream().filter(line -> line.startsWith(path + " ")).reduce((a, b) -> b).get();
    }
}
