/*
 * Lazily created singleton that holds package and version fields, with helpers for email
 * validation and the soft keyboard. The three public fields stay null, null and 0 until a caller
 * assigns them.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ContentManager {
    private static ContentManager mInstance;

    public String PACKAGE_NAME;
    public String VERSION_NAME;
    public int VERSION_CODE;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized ContentManager getInstance() {
        if (mInstance == null) {
            mInstance = new ContentManager();
        }
        return mInstance;
    }

    /**
     * Null or empty input returns false before the pattern runs. Otherwise the whole text must
     * match the platform email pattern, so "someone@" fails.
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void showKeyboard(Context context, View view) {
        // Focus is requested first because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
