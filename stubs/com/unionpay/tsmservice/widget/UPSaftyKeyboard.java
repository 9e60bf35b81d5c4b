/*
 * Stand-in for the payment service's safety keyboard widget, which is not served: only the
 * listeners, the current editor and the after-hide step that UPSaftyKeyboardClosure uses.
 */
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangeListener {
        void onEditorChanged(int editorId);
    }

    OnShowListener onShowListener;
    OnHideListener onHideListener;
    OnEditorChangeListener onEditorChangeListener;
    int editorId = -1;

    /** Once hidden, the keyboard is bound to no editor. */
    static void clearEditor(UPSaftyKeyboard keyboard) {
        keyboard.editorId = -1;
    }
}
