/*
 * Reads the installed app's version name through the application's context, and compares dotted
 * numeric version strings part by part.
 */
package com.miledex.sixteenhourhome.utlis;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miledex.sixteenhourhome.system.MyApplication;

/**
 * 版本号工具
 */
public class Utils {

    /**
     * 当前应用的版本名
     */
    public static String getVersion() {
        Context context = MyApplication.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The package looks itself up, so this branch should not normally run; callers then
            // get an empty string.
            return "";
        }
    }

    /**
     * 比较两个版本号（如1.2.10），version1较新返回1，较旧返回-1，相同返回0
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // A missing part counts as 0, so "1.2" and "1.2.0" compare equal. "1.2.10" against
            // "1.2.9" returns 1 because 10 > 9 numerically. A part that is not an integer makes
            // parseInt throw NumberFormatException.
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }
}
