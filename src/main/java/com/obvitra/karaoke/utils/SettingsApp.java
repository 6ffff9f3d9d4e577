/*
 * Holds one process-wide settings object with the selected disk and user, and stores it as Gson
 * JSON in shared preferences. The instance starts null, so loadInstance must run before
 * getInstance returns anything. loadInstance rebuilds the object from the stored JSON, or creates
 * an empty one when nothing is stored, and saveInstance writes the current instance back under the
 * same key.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvitra.karaoke.model.Disk;
import com.obvitra.karaoke.model.UserEntity;

public class SettingsApp {
    private static SettingsApp mSettingsApp;
    private Disk mDiskSelected;
    private UserEntity mUserEntity;

    public static SettingsApp getInstance() {
        return mSettingsApp;
    }

    public static void loadInstance(Context context) {
        // The key is the simple class name of UserEntity and saveInstance writes to the same key,
        // so the two must stay in step.
        String json = SharePreferencesUtils.getStringFromPreference(context, UserEntity.class.getSimpleName(), "");
        if (TextUtils.isEmpty(json)) {
            mSettingsApp = new SettingsApp();
        } else {
            mSettingsApp = new Gson().fromJson(json, SettingsApp.class);
        }
        LogUtil.d("loadInstance", json);

        if (mSettingsApp.getDiskSelected() != null) {
            LogUtil.d("loadInstance id disk", String.valueOf(mSettingsApp.getDiskSelected().getId()));
        }
    }

    public static void saveInstance(Context context) {
        String json = new Gson().toJson(mSettingsApp);
        SharePreferencesUtils.putStringToPreference(context, UserEntity.class.getSimpleName(), json);
        LogUtil.d("saveInstance", json);
    }

    public Disk getDiskSelected() {
        return mDiskSelected;
    }

    public void setDiskSelected(Disk disk) {
        mDiskSelected = disk;
    }

    public UserEntity getUserEntity() {
        return mUserEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        mUserEntity = userEntity;
    }
}
