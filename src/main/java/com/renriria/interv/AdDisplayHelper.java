/*
 * Loads bitmaps from the app's assets and warms the image cache for upcoming ads in the shared ad
 * list. Preloading starts from the ad shown most recently, as stored in preferences, and walks
 * forward through the list.
 */
package com.renriria.interv;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardara.PrefsStore;
import com.gardara.QuMiConnect;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class AdDisplayHelper {
    /**
     * Returns null when the asset cannot be opened, since the IOException is only printed. Also
     * returns null when the bytes do not decode to an image.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName) {

        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(assetName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    static void showAds() {
        List loadedAdList = AdInfoManager.getInstance().getAdInfoList();
        int adCount = AdInfoManager.getInstance().getAdInfoList().size();

        if (adCount > 0) {
            // At most five images are preloaded per call: a list of 8 ads gives 5, and a list of 3
            // gives 3.
            int primaryCount = adCount > 5 ? 5 : adCount;

            String recentDisplayId = new PrefsStore(QuMiConnect.ctx, "qcpdisptime").getValue("laidis");

            // The last ad whose id matches the stored id, compared ignoring case, sets the start
            // position. With no match, walking starts at index 0.
            int startPos = 0;
            for (int n = 0; n < adCount; n++) {
                if (((AdInfo) loadedAdList.get(n)).getAdId().equalsIgnoreCase(recentDisplayId))
                    startPos = n;
            }

            // Each step feeds the index returned by the previous step back into
            // AdIndexHelper.nextNotInstalledIndex, so successive preloads continue from the last
            // position found.
            for (int followedCount = 0; followedCount < primaryCount; followedCount++) {
                startPos = AdIndexHelper.nextNotInstalledIndex(startPos);
                AdUtils.preloadImage((AdInfo) loadedAdList.get(startPos));
            }
        }
    }
}
