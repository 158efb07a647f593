/*
 * Opens React Native backed pages over a logged-in MainActivity. The tests check the texts their
 * views show, including the stored Authorization value, and the events their toolbar buttons emit.
 * Pages are put into dl_root either by IntentUtils or by the add helper, then found by tag after
 * the main looper is idled. lastEvent reads the events recorded on the current React context of
 * the SipgReactInstanceManager singleton.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvinex.framework.widget.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore;
import cn.com.norbelix.NorbeLix.ui.BaseFragment;
import cn.com.norbelix.NorbeLix.ui.CommonRnFragment;
import cn.com.norbelix.NorbeLix.ui.ForumHomeFragment;
import cn.com.norbelix.NorbeLix.ui.UserInfoEditActivity;
import cn.com.norbelix.NorbeLix.ui.WebVideoActivity;
import cn.com.norbelix.NorbeLix.util.IntentUtils;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import cn.com.norbelix.mvip.ui.mine.UserInfoEditFragment;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ReactNativePagesTest {
    private final Server server = TestApp.server();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pagesShowTheirComponentWithTheStoredAuthorizationAndEmitTheirButtons() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        // Read first so the value is stable before any page shows it.
        String auth = authorization(main);

        // CommonRnFragment as IntentUtils opens it: title, text button, component and value.
        IntentUtils.openNewRnFragmentPage(main, "俱乐部", "1", "发布", null, "club", "7");
        BaseFragment club = shown(main, "club");
        assertTrue(text(club), text(club).contains("俱乐部 | 发布 | club") && text(club).contains("value: 7"));
        // The text button emits the component name followed by ".rightClick".
        club.mToolbarRightTv.performClick();
        assertEquals("club.rightClick", lastEvent());
        // The toolbar's navigation icon pops the page, so its tag is gone after idling.
        navigation(club.mToolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("club"));
        // newInstance takes title, button text, the "1" flag, component and value, an order that
        // differs from openNewRnFragmentPage.
        CommonRnFragment news = CommonRnFragment.newInstance("新闻", "发布", "1", "news", "8");
        add(main, news, "news");
        assertTrue(text(news), text(news).contains("新闻 | 发布 | news") && text(news).contains("value: 8"));

        // The alpha-title page: the stored Authorization, and its right button opens the score page.
        IntentUtils.openNewRnFragmentAlphaTitlePage(main, "积分", "1", "积分说明", null, "integral", "");
        BaseFragment integral = shown(main, "integral");
        // The component name is followed on the next line by the Authorization line.
        assertTrue(text(integral), text(integral).contains("integral\n" + auth));
        integral.mToolbarRightTv.performClick();
        WebVideoActivity score = TestApp.next(main, WebVideoActivity.class);
        assertTrue(TestApp.texts(score).contains("积分说明"));
        assertEquals("http://203.0.113.10/server/web/score_desc.html",
                shadowOf((android.webkit.WebView) score.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // ForumHomeFragment, added to dl_root as the other RN pages are.
        ForumHomeFragment forum = new ForumHomeFragment();
        // The fields are set before add so the page has them when its view is created.
        forum.titleName = "论坛";
        forum.bundleName = "forum";
        forum.bundleValue = "";
        add(main, forum, "forum");
        assertTrue(text(forum), text(forum).contains("论坛 | forum\n" + auth));
        forum.mToolbarRightTv.performClick();
        assertEquals("forum.rightClick", lastEvent());

        // The Kotlin edit page: its title bar's back icon pops it.
        add(main, UserInfoEditFragment.Companion.newInstance(), "edit");
        Fragment edit = main.getSupportFragmentManager().findFragmentByTag("edit");
        // This page fills in its own title, component and value, which are all "editUserInfo"
        // apart from the title.
        assertTrue(text(edit), text(edit).contains("修改信息 | editUserInfo\n" + auth + "\nvalue: editUserInfo"));
        edit.getView().findViewById(R.id.iv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("edit"));

        UserInfoEditActivity editActivity = Robolectric.buildActivity(UserInfoEditActivity.class,
                new Intent(main, UserInfoEditActivity.class)).setup().get();
        // The activity form shows a different title from the fragment but the same component and
        // Authorization.
        assertTrue(TestApp.texts(editActivity), TestApp.texts(editActivity).contains("信息编辑 | editUserInfo\n" + auth));
    }

    /** Opens the mine tab, which stores the Authorization value the RN pages are given (once it stays). */
    static String authorization(MainActivity main) {
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(4);
        // Single-element arrays let the lambda update the last seen value and the time it was
        // first seen.
        String[] seen = {""};
        long[] since = {0};
        TestApp.waitFor(() -> {
            String now = new PersistentCookieStore(main).getAuthorizationCookie();
            // Every change of the value restarts the stability clock.
            if (!now.equals(seen[0])) {
                seen[0] = now;
                since[0] = System.nanoTime();
            }
            // The value must start with "Bearer " and stay unchanged for over 1,000,000,000 ns,
            // one second.
            return now.startsWith("Bearer ") && System.nanoTime() - since[0] > 1_000_000_000L;
        });
        // The value is read again and prefixed with the "Authorization: " label the pages show.
        return "Authorization: " + new PersistentCookieStore(main).getAuthorizationCookie();
    }

    static void add(FragmentActivity activity, Fragment fragment, String tag) {
        // The back stack entry lets the page's back button pop it; idling runs the commit, which
        // does not run at once.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.dl_root, fragment, tag).addToBackStack(tag).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BaseFragment shown(FragmentActivity activity, String tag) {
        // Idling first lets a pending commit from IntentUtils run, so findFragmentByTag can see
        // the page.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String lastEvent() {
        List<android.util.Pair<String, Object>> events = SipgReactInstanceManager.getInstance()
                .getReactInstanceManager().getCurrentReactContext().emittedEvents;
        // Returns the name of the latest event; if none was emitted, get(-1) throws.
        return events.get(events.size() - 1).first;
    }

    /** The visible texts inside one fragment's view. */
    static String text(Fragment fragment) {
        StringBuilder out = new StringBuilder();
        collect(fragment.getView(), out);
        return out.toString();
    }

    /**
     * Walks depth first and skips any view that is not VISIBLE together with its children; buttons
     * count as TextViews, so their labels appear too.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            String text = ((android.widget.TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                // Empty texts are skipped so no blank entries appear between the " | " separators.
                out.append(out.length() == 0 ? "" : " | ").append(text);
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View navigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Returns the first ImageButton among the toolbar's children, taken to be the
            // navigation icon; if there is none, an AssertionError is thrown.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
