package com.obvitra.karaoke.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtil {
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            // Swaps a static default Typeface (e.g. SERIF) for the asset font, so every view that uses it gets that font.
            Field field = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            LogUtil.e("TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets + " : " + e);
        }
    }
}
