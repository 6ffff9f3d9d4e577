/*
 * Reads and writes values in one private shared-preferences file named by PREFERENCE_FILE_NAME,
 * and turns Serializable objects into Base64 text and back so they can be stored as strings.
 * String and list writes use commit, which blocks until the file is written, while boolean writes
 * use apply, which saves in the background. The key constants give callers shared names, but every
 * method accepts any key.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SharePreferencesUtils {

    public static final String MY_SHOP_SETTING_EDIT = "MyShopSettingEdit";
    public static final String USER_LOGGED = "user logged";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String USER_NOTICE = "userNotice";
    public static final String USER_INFO = "userInfo";
    public static final String MEMBER_HASH = "member_hash";
    public static final String CATEGORY_SORT = "category_sort";
    public static final String SHOW_CAMPAIGN = "show_campaign";
    public static final String SENT_NOTIFICATION_TO_SERVER = "sentTokenToServer";
    public static final String USER_NOTIFICATION_SETTING = "userNotificationSetting";
    public static final String VIEWED_INFORMATION = "VIEWED_INFORMATION";
    public static final String VIEWED_INFORMATION_TAB = "VIEWED_INFORMATION_TAB";
    public static final String SHOW_USER_GUIDE_SHOPPING_CART = "show_user_guide_shopping_cart";
    public static final String SHOW_USER_GUIDE_EDIT_SHIPPING = "show_user_guide_shipping_cart";
    public static final String SHOW_TUTORIAL = "show_tutorial";

    public static final String PREFERENCE_FILE_NAME = "PREFERENCE_MOREMALL";
    public static final String PREFERENCE_MYSHOP_STARTUP = "PREFERENCE_MYSHOP_STARTUP";
    public static final String PREFERENCE_MYSHOP_USER_LOGGED = "PREFERENCE_MYSHOP_USER_LOGGED";
    public static final String PREFERENCE_MYSHOP_USER_INFO = "PREFERENCE_MYSHOP_USER_INFO";
    public static final String PREFERENCE_MYSHOP_LIST_IMAGE = "PREFERENCE_MYSHOP_LIST_IMAGE";


    public static void putStringToPreference(Context context, String key, String value) {
        // A null context makes the write a silent no-op.
        if (context == null)
            return;

        SharedPreferences sharePreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringFromPreference(Context context, String key, String defaultValue) {
        // With a null context this returns an empty string, not defaultValue.
        if (context == null)
            return "";

        SharedPreferences sharePreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sharePreferences.getString(key, defaultValue);
    }

    public static void putStringArrayListToPreference(Context context, String key, ArrayList<String> values) {
        if (context == null)
            return;

        SharedPreferences sharePreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        // The list is stored as a set, so duplicates collapse and order is lost: writing [a, b, a]
        // reads back as two items in no fixed order.
        Set<String> set = new HashSet<>();
        set.addAll(values);
        editor.putStringSet(key, set);
        editor.commit();
    }

    public static ArrayList<String> getStringArrayListFromPreference(Context context, String key, ArrayList<String> defaultValue) {
        // A null context yields a fresh empty list, while a missing key yields defaultValue
        // itself, which may be null.
        if (context == null)
            return new ArrayList<>();

        SharedPreferences sharePreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        Set<String> set = sharePreferences.getStringSet(key, null);
        if (set == null) {
            return defaultValue;
        } else {
            // Copies the set into a new list, since Android advises against modifying the set that
            // getStringSet returns.
            return new ArrayList<>(set);
        }
    }

    /**
     * This method and both boolean methods call context directly, so callers must pass a non-null
     * context.
     */
    public static void clearSharePreference(Context context, String key) {
        SharedPreferences sharePreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        sharePreferences.edit().remove(key).commit();
    }

    public static boolean getBooleanFromPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences sharePreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sharePreferences.getBoolean(key, defaultValue);
    }

    public static void putBooleanToPreference(Context context, String key, Boolean value) {
        SharedPreferences sharePreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putBoolean(key, value);
        // apply returns at once and writes asynchronously, so a read right after sees the new
        // value in memory even if the file is not yet written.
        editor.apply();
    }

    public static String objectToString(Serializable obj) {
        try {
            // write object to byte
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Uses Java serialization, so every object reachable from obj must be Serializable;
            // otherwise writeObject throws and the method returns null.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            byte[] objectBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            // write bytes to string
            ByteArrayOutputStream encodedOutputStream = new ByteArrayOutputStream();
            // Base64.DEFAULT inserts line breaks into the output, and stringToObject accepts them
            // because it decodes with the same flag.
            Base64OutputStream base64OutputStream = new Base64OutputStream(encodedOutputStream, Base64.DEFAULT);
            base64OutputStream.write(objectBytes);
            // Closing the Base64 stream flushes the final group and padding, so reading
            // encodedOutputStream before this step would lose the tail.
            base64OutputStream.close();
            encodedOutputStream.close();

            // get string
            return new String(encodedOutputStream.toByteArray());
        } catch (Exception e) {
            Log.e("save object fail", obj.getClass().toString() + e.toString());
        }
        // Null is returned to signal failure.
        return null;
    }

    public static Object stringToObject(String objStr) {
        try {
            // Reverses objectToString by Base64-decoding the string bytes as they are read and
            // then deserializing them; the caller casts the result to the expected type.
            ObjectInputStream objectInputStream = new ObjectInputStream(new Base64InputStream(new ByteArrayInputStream(objStr.getBytes()), Base64.DEFAULT));
            return objectInputStream.readObject();
        } catch (Exception e) {
            // Any failure, including a null objStr or a stored form that no longer matches the
            // class, yields null.
            Log.e("get object fail", "");
        }
        return null;
    }
}
