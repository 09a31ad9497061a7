/*
 * Wipes the app's default SharedPreferences file in one synchronous write.
 */
package com.miledex.sixteenhourhome.utlis;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences工具
 */
public class PreferenceUtils {

    /**
     * 清空登录信息以外的默认配置
     */
    public static void clearOtherPreferences(Context context) {
        // Only the default preferences file is cleared, and other named preference files are left
        // alone; commit writes before returning.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }
}
