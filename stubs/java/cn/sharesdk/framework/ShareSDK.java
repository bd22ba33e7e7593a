// Stand-in for the ShareSDK share service (not served by a registry): sharing goes through the system chooser, so there is nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
