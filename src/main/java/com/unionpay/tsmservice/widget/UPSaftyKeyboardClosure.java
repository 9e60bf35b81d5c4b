/*
 * Turns handler messages into callbacks on the given keyboard, reading its listener fields and
 * writing its editor id.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

// Dispatches keyboard show (0), hide (1) and editor change (2) messages to the keyboard's listeners.
final class UPSaftyKeyboardClosure implements Handler.Callback {
	final UPSaftyKeyboard keyboard;

	UPSaftyKeyboardClosure(UPSaftyKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (keyboard.onShowListener != null)
				keyboard.onShowListener.onShow();
			return true;
		case 1:
			if (keyboard.onHideListener != null)
				keyboard.onHideListener.onHide();
			// Runs whether or not a hide listener is set.
			UPSaftyKeyboard.clearEditor(keyboard);
			return true;
		case 2:
			if (keyboard.onEditorChangeListener != null) {
				// The editor id is stored only when a change listener exists; otherwise it keeps
				// its old value.
				keyboard.editorId = message.arg1;
				keyboard.onEditorChangeListener.onEditorChanged(keyboard.editorId);
			}
			return true;
		default:
			// Returning false lets the Handler process the unmatched message itself.
			return false;
		}
	}
}
