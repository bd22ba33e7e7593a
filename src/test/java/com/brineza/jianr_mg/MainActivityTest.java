/*
 * Starts MainActivity with a saved login and checks its first screen: 26 grid tiles, a banner
 * image fetched from the service, and the me tab showing the saved name. Native graphics mode
 * gives real pixels, so the test can compare a banner pixel and draw the whole screen into
 * target/main-screen.png. The visible texts of both pages are printed next to the picture.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.brineza.adapter.PagerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity with its category grid, banner and me page. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    @Test
    public void startShowsCategoriesBannerAndMePageWithSavedLogin() throws Exception {
        // The app reads its login from user.ini in its data folder; the file is deleted at the
        // end.
        File userIni = new File("/data/data/com.brineza.jianr_mg/user.ini");
        try (FileOutputStream out = new FileOutputStream(userIni)) {
            out.write("{\"name\":\"Verny\",\"pass\":\"hibiki12\"}".getBytes("UTF-8"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        GridView grid = (GridView) activity.findViewById(R.id.frameLayout);
        assertEquals(26, grid.getAdapter().getCount());
        // The banner's first image is the stand-in service's image1.png, a solid 0xDC5050.
        final ImageView banner = (ImageView) activity.findViewById(R.id.bannerView);
        // Before the banner's links have arrived, reading them gives none and a tap does nothing.
        new Banner().getBanner();
        ArrayList<View> pages = new ArrayList<>();
        pages.add(LayoutInflater.from(activity).inflate(R.layout.banner_item, null));
        // The page is instantiated into a throwaway FrameLayout so its click handler exists before
        // the tap.
        new PagerAdapter(pages, activity, null).instantiateItem(new FrameLayout(activity), 0);
        pages.get(0).findViewById(R.id.bannerView).performClick();
        // The image loads in the background; getPixel returns ARGB, so an opaque pixel carries FF
        // in the top byte.
        TestSupport.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFDC5050);
        assertTrue(TestSupport.shows(root, "全部"));

        // After setup() the decor view already has its size, so a bitmap of that size holds the
        // whole screen.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen (picture in target/main-screen.png): " + TestSupport.texts(root));

        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(1).performClick();
        // Child 1 of the tab bar is the me page; its content appears after a load, so the test
        // waits for the favourites label.
        TestSupport.waitFor(() -> TestSupport.shows(root, "收藏夹"));
        System.out.println("Me page: " + TestSupport.texts(root));
        assertTrue(TestSupport.shows(root, "Verny"));
        userIni.delete();
    }
}
