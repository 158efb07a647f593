/*
 * Runs the same start-up path as a test with assertions. After the splash, guide and login,
 * switching to tab 3 must in time show the expected text, and all five tab labels must appear.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.solvinex.framework.widget.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.com.norbelix.NorbeLix.ui.GuideActivity;
import cn.com.norbelix.NorbeLix.ui.SplashActivity;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server from
     * TestApp.server(), and stop() shuts it down afterwards.
     */
    private final Server server = TestApp.server();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void splashHandsOverAndTheTabsShowWhatTheServerSent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GuideActivity guide = TestApp.next(splash, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        TestApp.click(guide, R.id.btn_finish);
        TestApp.next(guide, MainActivity.class);

        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(3);
        // setCurrentItem posts the switch, so the test waits for the text instead of reading it at
        // once.
        TestApp.waitFor(() -> TestApp.texts(main).contains("钢琴"));
        String texts = TestApp.texts(main);
        for (String tab : new String[]{"上课", "课后", "首页", "选课", "我的"}) {
            // The full text dump is the failure message, so a failure shows what was on screen.
            assertTrue(texts, texts.contains(tab));
        }
    }
}
