/*
 * Shows short toasts using an application context that setup stores once. showToastShort called
 * before setup passes a null context to Toast.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;
import android.widget.Toast;

public class ManagerMessager {
    private static Context mContext;

    public static void setup(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void showToastShort(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }
}
