// Stand-in for the Bmob payment SDK (not served by a registry): no payment service exists in this build, so every payment ends unpaid.
package c.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BP {
    /** Failure code reported for every payment: no payment was made. */
    public static final int CODE_UNPAID = -1;

    private BP() {
    }

    /** Reports the payment as failed (unpaid) on the main thread; no order is created. */
    public static void pay(String title, String description, double price, boolean alipay, final PListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.fail(CODE_UNPAID, "unpaid: no payment service available");
            }
        });
    }

    /** No payment plug-in is installed. */
    public static int getPluginVersion(Context context) {
        return 0;
    }
}
