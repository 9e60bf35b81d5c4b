/*
 * Checks the SDK's small helpers inside a Robolectric app: the phone and username patterns of
 * LandaVikTextUtil, the request sign of LandaVikParamsUtils, and LandaVikFileUtils's private
 * files, manifest meta-data and APK channel entry. Each test stands on its own. The sign test
 * changes the shared static LandaVikApp.APPSIGN and puts it back in a finally block, so later
 * tests in the same JVM still see the original value.
 */
package com.landavik.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.landavik.sdk.a.LandaVikApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LandaVikUtilsTest {

    @Test
    public void phoneRuleTakesElevenDigitsAfterAValidPrefix() {
        // 13 and 18 pass while 12 fails, so the digit after the leading 1 is checked. Below, ten
        // and twelve digits both fail, and so does a letter in the eleventh place.
        assertTrue(LandaVikTextUtil.isMobileNO("13812345678"));
        assertTrue(LandaVikTextUtil.isMobileNO("18812345678"));
        assertFalse(LandaVikTextUtil.isMobileNO("12812345678"));
        assertFalse(LandaVikTextUtil.isMobileNO("1381234567"));
        assertFalse(LandaVikTextUtil.isMobileNO("138123456789"));
        assertFalse(LandaVikTextUtil.isMobileNO("1381234567a"));
    }

    @Test
    public void usernameRuleNeedsALeadingLetterAndSixToTwentyFourWordCharacters() {
        assertTrue(LandaVikTextUtil.isUsernameNO("abc123"));
        // The literal is 25 characters long, and substring(0, 24) cuts it to exactly 24, the top
        // of the accepted range; the 25-character case further down fails.
        assertTrue(LandaVikTextUtil.isUsernameNO("a_23456789012345678901234".substring(0, 24)));
        // abc12 is five characters, one short of six; 1abc123 fails only because it starts with a
        // digit; a hyphen is not a word character.
        assertFalse(LandaVikTextUtil.isUsernameNO("abc12"));
        assertFalse(LandaVikTextUtil.isUsernameNO("1abc123"));
        assertFalse(LandaVikTextUtil.isUsernameNO("abc-123"));
        assertFalse(LandaVikTextUtil.isUsernameNO("a234567890123456789012345"));
    }

    @Test
    public void signIgnoresInsertionOrderAndDependsOnValuesAndTheAppSign() {
        Map<String, String> ab = new LinkedHashMap<>();
        ab.put("a", "1");
        ab.put("b", "2");
        Map<String, String> ba = new LinkedHashMap<>();
        ba.put("b", "2");
        ba.put("a", "1");
        String sign = LandaVikParamsUtils.getSign(ab);
        // Only the length of the sign is checked here, not how it is computed.
        assertEquals(32, sign.length());
        // The same pairs put into the map in the other order give the same sign, so the sign does
        // not depend on the map's iteration order.
        assertEquals(sign, LandaVikParamsUtils.getSign(ba));
        ba.put("a", "3");
        assertNotEquals(sign, LandaVikParamsUtils.getSign(ba));
        String appSign = LandaVikApp.APPSIGN;
        try {
            // getSign's result changes with APPSIGN, a public static field; the finally block
            // restores it even when the assertion fails.
            LandaVikApp.APPSIGN = "other";
            assertNotEquals(sign, LandaVikParamsUtils.getSign(ab));
        } finally {
            LandaVikApp.APPSIGN = appSign;
        }
        // The keys and values are the same, but the values are swapped between the keys. Because
        // the sign still differs, it is the key-value pairing that is signed, not just the set of
        // values.
        Map<String, String> swapped = new HashMap<>();
        swapped.put("a", "2");
        swapped.put("b", "1");
        assertNotEquals(sign, LandaVikParamsUtils.getSign(swapped));
    }

    @Test
    public void filesAreWrittenReadAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        // The name keeps its trailing space and is passed the same way in every call. Before any
        // write, exists is false and readFile returns null rather than an empty string.
        assertFalse(LandaVikFileUtils.exists(app, "username "));
        assertNull(LandaVikFileUtils.readFile(app, "username "));
        // Non-ASCII text shows that writeFile and readFile agree on the character encoding.
        assertTrue(LandaVikFileUtils.writeFile(app, "username ", "玩家01"));
        assertTrue(LandaVikFileUtils.exists(app, "username "));
        assertEquals("玩家01", LandaVikFileUtils.readFile(app, "username "));
        assertTrue(LandaVikFileUtils.deleteFile(app, "username "));
        assertFalse(LandaVikFileUtils.exists(app, "username "));
    }

    @Test
    public void metaDataIsReadAsTextAndAMissingKeyIsEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // The values come from the test app's manifest meta-data. JY_GAMEID comes back as the
        // string "1001", and an absent key gives "" rather than null.
        assertEquals("jufeng", LandaVikFileUtils.getMainChannel(app, "CD_CHANNEL"));
        assertEquals("1001", LandaVikFileUtils.getMainChannel(app, "JY_GAMEID"));
        assertEquals("", LandaVikFileUtils.getMainChannel(app, "NO_SUCH_KEY"));
    }

    @Test
    public void channelIsTheFirstLineOfTheApksChannelEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A small zip in the cache directory serves as the APK; pointing sourceDir at it makes
        // getChannel read this file.
        File apk = new File(app.getCacheDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel_jf"));
            // Only the first line, jf01, is expected back; the rest of the entry is ignored.
            zip.write("jf01\nignored\n".getBytes("UTF-8"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("jf01", LandaVikFileUtils.getChannel(app));
    }
}
