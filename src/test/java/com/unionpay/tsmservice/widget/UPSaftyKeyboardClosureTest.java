/*
 * Checks how UPSaftyKeyboardClosure turns Handler messages into calls on the keyboard's public
 * listener fields and into changes of its editorId.
 */
package com.unionpay.tsmservice.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UPSaftyKeyboardClosureTest {

    @Test
    public void messagesReachTheShowHideAndEditorListeners() {
        final List<String> calls = new ArrayList<>();
        UPSaftyKeyboard keyboard = new UPSaftyKeyboard();
        UPSaftyKeyboardClosure closure = new UPSaftyKeyboardClosure(keyboard);
        // With no listeners set, what 2 is still handled and returns true, but arg1 5 is not
        // stored and editorId stays -1.
        assertTrue(closure.handleMessage(Message.obtain(null, 2, 5, 0)));
        assertEquals(-1, keyboard.editorId);

        keyboard.onShowListener = () -> calls.add("show");
        keyboard.onHideListener = () -> calls.add("hide");
        keyboard.onEditorChangeListener = id -> calls.add("editor " + id);
        // what 0 shows the keyboard, what 2 stores arg1 as editorId and passes it on, and what 1
        // hides it and resets editorId to -1. what 3 is not handled: it returns false and calls
        // nothing.
        assertTrue(closure.handleMessage(Message.obtain(null, 0)));
        assertTrue(closure.handleMessage(Message.obtain(null, 2, 7, 0)));
        assertEquals(7, keyboard.editorId);
        assertTrue(closure.handleMessage(Message.obtain(null, 1)));
        assertEquals(-1, keyboard.editorId);
        assertFalse(closure.handleMessage(Message.obtain(null, 3)));
        assertEquals("[show, editor 7, hide]", calls.toString());
    }
}
