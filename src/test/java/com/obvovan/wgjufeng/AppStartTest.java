/*
 * Drives one full login against the local account server and checks three things: what reaches the
 * script, the key file saved on the device, and the request that follows login. The @After stop is
 * needed because Game.start opens a new server for every test.
 */
package com.obvovan.wgjufeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavik.sdk.utils.LandaVikFileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the game's activity, the script's init, then its login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stop() {
        Game.server.stop();
    }

    @Test
    public void loginGivesTheScriptTheAccountThatTheServerMade() throws Exception {
        WgJufengActivity activity = Game.start("");
        WgJufengWrapper.login();
        String onLogin = Game.nextScript("cc.onLogin(");
        // The script call looks like cc.onLogin({...}); so the JSON is the text between the prefix
        // and the last two characters, ");".
        JSONObject result = new JSONObject(onLogin.substring("cc.onLogin(".length(), onLogin.length() - 2));
        assertEquals(0, result.getInt("code"));
        assertTrue(result.getString("username").startsWith("jf"));
        // The signkey handed to the script is also stored in the zanmeikey private file.
        assertEquals(result.getString("signkey"), LandaVikFileUtils.readFile(activity, "zanmeikey"));
        // The follow-up request is asynchronous, so the test polls the HTTP log until it shows a
        // 200 for Game/Info.
        Game.waitFor(() -> Game.logs("OkGo").contains("200 https://api.gamesdk.example//Game/Info"));
        // The second answer the server recorded must carry status 0.
        assertTrue(Game.server.answered.get(1).contains("\"status\":0"));
        for (String line : Game.script()) {
            System.out.println("[script] " + line);
        }
    }
}
