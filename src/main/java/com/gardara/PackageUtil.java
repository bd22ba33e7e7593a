/*
 * Checks whether a package is installed by asking PackageManager for its PackageInfo; a
 * NameNotFoundException leaves the info null, so the method returns false.
 */
package com.gardara;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil
{
  public static boolean isPackageInstalled(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    PackageInfo localPackageInfo = null;
    try
    {
      localPackageInfo = localPackageManager.getPackageInfo(paramString, 0); 
    }catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    	
    }
    return localPackageInfo != null;
  }
}
