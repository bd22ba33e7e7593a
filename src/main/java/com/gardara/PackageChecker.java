/*
 * Reports whether a package is installed by asking PackageManager for its info. The
 * NameNotFoundException thrown for an unknown package becomes false.
 */
package com.gardara;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断某应用程序是否安装
 */
public final class PackageChecker {
    
    /**
     * @return 存在 true 不存在false
     * */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {}
        return false;
    }

}
