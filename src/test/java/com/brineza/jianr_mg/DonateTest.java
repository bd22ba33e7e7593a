/*
 * Walks the donation screen. Tile 2 of MainActivity's grid opens zfb, and the test waits for its
 * image to become a bitmap and checks that Alipay is the default choice. It then picks the second
 * of seven amounts, expects a payment failure reported as unpaid, and checks that the image opens
 * the payment link and the button opens Ad. Each getNextStartedActivity call pops the intent just
 * started, so the two checks must follow their clicks in this order.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 支持我们 (zfb), donations through the payment plug-in, which answers unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    @Test
    public void donationIsReportedUnpaidAndImageOpensPaymentLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.frameLayout);
        grid.getAdapter().getView(2, null, grid).performClick(); // 支持我们
        zfb donate = TestSupport.opened(main, zfb.class);
        ImageView image = (ImageView) donate.findViewById(R.id.imageView);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The toggle starts on 支付宝, and the payment goes by Alipay.
        assertTrue(donate.tButton.isChecked());
        assertTrue(donate.isCheckedPlay);

        ListView amounts = (ListView) donate.findViewById(R.id.listView2);
        assertEquals(7, amounts.getAdapter().getCount());
        // Position 1 is the second of the seven amounts; the failure text appears later, hence the
        // wait rather than a direct assertion.
        amounts.performItemClick(null, 1, 0);
        View screen = donate.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.shows(screen, "支付失败：unpaid"));

        image.performClick();
        Intent link = shadowOf(donate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://qr.alipay.com/examplepaycode", link.getDataString());
        donate.findViewById(R.id.button).performClick();
        assertEquals(Ad.class.getName(), shadowOf(donate).getNextStartedActivity().getComponent().getClassName());
    }
}
