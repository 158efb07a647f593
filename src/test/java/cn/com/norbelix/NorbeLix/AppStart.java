/*
 * Drives the app's start-up flow under Robolectric and records each screen. It starts the server
 * from TestApp, then walks through the splash, the guide pages and the main tabs. For each screen
 * it prints the texts and saves a PNG, numbered in the order shown by the shots counter.
 */
package cn.com.norbelix.NorbeLix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvinex.framework.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import cn.com.norbelix.NorbeLix.ui.GuideActivity;
import cn.com.norbelix.NorbeLix.ui.SplashActivity;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import server.Server;

/**
 * The start (README): does the host's part. Starts the backend stand-in, launches SplashActivity,
 * lets it hand over, and prints each screen's texts and writes a PNG of it under target/screens.
 * Not one of the tests: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Prefixes the file names in order, so the first file is 01-splash.png and the first guide
     * page is 02-guide-1.png.
     */
    private int shots;

    @Test
    public void start() throws IOException {
        Server server = TestApp.server();
        System.out.println("backend stand-in: http://127.0.0.1:" + server.port());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // Moves the main looper's clock forward three seconds and runs the tasks due in that time,
        // before the next screen is taken from the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        GuideActivity guide = TestApp.next(splash, GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        // Each guide page is selected without a smooth scroll, then captured.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            show(guide, "guide " + (i + 1));
        }
        TestApp.click(guide, R.id.btn_finish);
        TestApp.next(guide, MainActivity.class).finish();

        // The first start has nobody logged in: the share home opens the login page.
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        // Tab 2 comes first. Since BottomBar starts at 0, the later setCurrentItem(0) is then a
        // real change, whereas selecting 0 first would only report a reselect.
        int[] order = {2, 0, 1, 3, 4};
        for (int tab : order) {
            ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(tab);
            TestApp.settle();
            // Names use tab + 1, so tab index 2 is saved as tab-3.
            show(main, "tab " + (tab + 1));
        }
        server.stop();
    }


    private void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + TestApp.texts(activity));
        File dir = new File("target/screens");
        dir.mkdirs();
        // createBitmap rejects a zero size, so a root that has not been laid out still gives a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
