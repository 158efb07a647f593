/*
 * Robolectric tests that drive several screens against a local Server: the splash countdown and
 * first-start guide, the older MainFragment placed over MainActivity with its tabs, banner and
 * video sections, the logged-out login and partner web pages, and the update-info, about-us and
 * bottom-sheet screens. Tests find views by their shown text through find, and banner pages by
 * layout position through bannerPage. They then assert on started activities, fragments added
 * under tags, toasts, and the last event read through ReactNativePagesTest.lastEvent. Idling the
 * main looper, or advancing its clock with idleFor, is what lets posted work and countdowns run
 * between steps.
 */
package cn.com.norbelix.NorbeLix;

import static cn.com.norbelix.NorbeLix.ReactNativePagesTest.add;
import static cn.com.norbelix.NorbeLix.ReactNativePagesTest.authorization;
import static cn.com.norbelix.NorbeLix.ReactNativePagesTest.lastEvent;
import static cn.com.norbelix.NorbeLix.ReactNativePagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.com.norbelix.NorbeLix.common.onBottomSheetCallback;
import cn.com.norbelix.NorbeLix.ui.AboutUsActivity;
import cn.com.norbelix.NorbeLix.ui.BaseFragment;
import cn.com.norbelix.NorbeLix.ui.BottomSheetDialog;
import cn.com.norbelix.NorbeLix.ui.CommonWebFragment;
import cn.com.norbelix.NorbeLix.ui.GuideActivity;
import cn.com.norbelix.NorbeLix.ui.LiveCourseDetailActivity;
import cn.com.norbelix.NorbeLix.ui.MainFragment;
import cn.com.norbelix.NorbeLix.ui.MusicMatchWelcomeActivity;
import cn.com.norbelix.NorbeLix.ui.SplashActivity;
import cn.com.norbelix.NorbeLix.ui.UpdateInfoActivity;
import cn.com.norbelix.NorbeLix.ui.VideoListMoreActivity;
import cn.com.norbelix.NorbeLix.ui.VideoPlayActivity;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, which
     * stop() shuts after the test.
     */
    private final Server server = TestApp.server();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void splashCountsDownAndShowsTheGuideOnlyOnTheFirstStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the posted work due now, so the first countdown text is set before it is read.
        idle();
        assertEquals("2s", ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        // Advancing the looper clock by one second makes the countdown tick from 2s to 1s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        // Skipping ends the splash at once, without waiting for the count.
        TestApp.click(splash, R.id.btn_dump);
        assertTrue(splash.isFinishing());

        // On the first start the skip leads to the guide, not the main screen.
        GuideActivity guide = TestApp.next(splash, GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll_indicator);
        // One indicator dot per guide page, three in all.
        assertEquals(3, dots.getChildCount());
        assertFalse(guide.findViewById(R.id.btn_finish).isShown());
        // Jumps to the last page without animation, so the selected dot changes at once. Constant
        // states are compared because each getDrawable call returns a new Drawable object.
        pages.setCurrentItem(2, false);
        assertEquals(guide.getResources().getDrawable(R.drawable.shape_banner_indicator_selected).getConstantState(),
                dots.getChildAt(2).getBackground().getConstantState());
        // The finish button, hidden on the first page, leads on to the main screen.
        TestApp.click(guide, R.id.btn_finish);
        TestApp.next(guide, MainActivity.class);

        // Later starts skip the guide; the ad leaves at once and the stopped timer starts nothing.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.click(again, R.id.iv_ad);
        TestApp.next(again, MainActivity.class);
        // Clears the record, so any start made later by the countdown would show up below.
        shadowOf(again).clearNextStartedActivities();
        // Three seconds passes the end of the two-second count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(again).getNextStartedActivity());

        // Back before the end: the closed screen starts nothing when the count would have ended.
        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaves through back and then tears the activity down fully; the countdown must start
        // nothing after destroy.
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void oldMainScreenSwitchesItsTabsAndTheCourseTabPages() {
        // The authorization text is kept to check that pages opened from the tabs show this
        // session's value.
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        String auth = authorization(main);
        MainFragment old = new MainFragment();
        add(main, old, "old");
        // The section titles come from the server, so the test waits for them.
        TestApp.waitFor(() -> text(old).contains("名师课堂"));

        // Banner page 1 opens the course tab on its teachers page.
        bannerPage(old, 1).performClick();
        TestApp.waitFor(() -> text(old).contains("林 雨桐"));
        // The second share tab lists teachers; their details button starts
        // LiveCourseDetailActivity.
        TestApp.click(main, R.id.ll_main_share_tab_second);
        find(old.getView(), "查看详情").performClick();
        assertEquals(LiveCourseDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The courses page: free trial booking → the "bookSuccess" page, whose right button emits.
        TestApp.click(main, R.id.ll_main_share_tab_first);
        TestApp.waitFor(() -> text(old).contains("立即预约"));
        find(old.getView(), "立即预约").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the bookSuccess fragment and the booked label on the course must appear before
        // going on.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("bookSuccess") != null && text(old).contains("已预约"));
        BaseFragment book = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("bookSuccess");
        // The page's text holds its tag and the session authorization, joined by a newline.
        assertTrue(text(book), text(book).contains("bookSuccess\n" + auth));
        book.mToolbarRightTv.performClick();
        assertEquals("bookSuccess.rightClick", lastEvent());
        // Pops bookSuccess so the tab switches below act on the tab screen.
        main.getSupportFragmentManager().popBackStack();

        TestApp.click(main, R.id.rb_menu_user);
        TestApp.waitFor(() -> text(old).contains("我 | userTabFragment\n" + auth));
        TestApp.click(main, R.id.rb_menu_match);
        TestApp.waitFor(() -> text(old).contains("我的课程"));
        TestApp.click(main, R.id.rb_menu_dynamic);
        TestApp.waitFor(() -> text(old).contains("课后"));
        TestApp.click(main, R.id.rb_menu_user);
        // Coming back to the user tab resumes its fragment, which is recorded as the last event.
        assertEquals("userTabFragment.onResume", lastEvent());
    }

    @Test
    public void videoTabShowsTheSectionsAndTheirThumbsUp() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        MainFragment old = new MainFragment();
        add(main, old, "old");
        TestApp.waitFor(() -> text(old).contains("名师课堂"));

        // "more" only on sections that are not the main one; it lists that section's videos.
        assertFalse(more(old, "学员风采").isShown());
        more(old, "名师课堂").performClick();
        VideoListMoreActivity teachers = TestApp.next(main, VideoListMoreActivity.class);
        TestApp.waitFor(() -> TestApp.texts(teachers).contains("如何练习音阶"));
        // The expected title must appear, and the text 30 must not appear anywhere in that list.
        assertFalse(TestApp.texts(teachers).contains("30"));

        // Banner page 0 opens the contest welcome; page 2 lists the first section, with thumbs-up.
        bannerPage(old, 0).performClick();
        assertEquals(MusicMatchWelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bannerPage(old, 2).performClick();
        VideoListMoreActivity first = TestApp.next(main, VideoListMoreActivity.class);
        TestApp.waitFor(() -> TestApp.texts(first).contains("致爱丽丝 | 7"));
        ((View) find(first.getWindow().getDecorView(), "致爱丽丝").getParent()).findViewById(R.id.tv_main_share_best_count).performClick();
        TestApp.waitFor(() -> TestApp.texts(first).contains("致爱丽丝 | 8"));

        // In the tab itself: thumbs-up once only, and a video opens the player with its URL.
        TextView count = count(old, "小星星变奏曲");
        assertEquals("12", count.getText().toString());
        // The first click raises the count from 12 to 13.
        count.performClick();
        TestApp.waitFor(() -> count(old, "小星星变奏曲").getText().toString().equals("13"));
        // A second click on the same video must leave the count at 13.
        count(old, "小星星变奏曲").performClick();
        idle();
        TestApp.waitFor(() -> true);
        assertEquals("13", count(old, "小星星变奏曲").getText().toString());
        // Goes up two parents from the section title to the section, then finds its grid of
        // videos.
        GridView grid = (GridView) ((ViewGroup) find(old.getView(), "学员风采").getParent().getParent()).findViewById(R.id.gv_main_share_best);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the full video URL, built on the local server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/files/videos/v101.mp4", play.getStringExtra("videoInfo"));

        // The footer opens the agreement page.
        ListView list = old.getView().findViewById(R.id.lv_main_share);
        // The footer is the adapter's last item. getView with no view to reuse builds a fresh
        // footer to click.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        idle();
        BaseFragment agreement = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreement");
        assertTrue(text(agreement), text(agreement).contains("用户协议及隐私政策 | userAgreement"));
    }

    @Test
    public void loggedOutTabsAskToLogInAndOpenTheLoginPage() {
        // No login is made, so tabs that need a user show the login prompt.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment old = new MainFragment();
        add(main, old, "old");
        TestApp.click(main, R.id.rb_menu_match);
        assertTrue(text(old), text(old).contains("请先登录"));
        TestApp.click(main, R.id.btn_login);
        BaseFragment login = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("login");
        // The login page's text starts with its tag and an Authorization line, whatever its value.
        assertTrue(text(login), text(login).startsWith("login\nAuthorization:"));
        // The toolbar is hidden, yet its right button still emits its click event.
        assertFalse(login.mToolbar.isShown());
        login.mToolbarRightTv.performClick();
        assertEquals("login.rightClick", lastEvent());

        // The partner page as the side menu builds it: its own WebView keeps the links.
        CommonWebFragment web = new CommonWebFragment();
        web.url = "http://127.0.0.1:" + server.port() + "/web/parter.html";
        web.title = "战略合作伙伴";
        add(main, web, "web");
        assertTrue(text(web).contains("战略合作伙伴"));
        WebView view = web.getView().findViewById(R.id.wv_content);
        // The client claims the same-page link and loads it into this WebView itself, which the
        // last loaded URL confirms.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, web.url + "#more"));
        assertEquals(web.url + "#more", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void updateInfoReturnsTheTextAboutUsAndTheBottomSheetCallBack() {
        // The title and the current value come in as intent extras.
        Intent intent = new Intent().putExtra(UpdateInfoActivity.EXTRA_KEY_TITLE, "昵称").putExtra(UpdateInfoActivity.EXTRA_KEY_CONTENT, "小乐");
        UpdateInfoActivity update = Robolectric.buildActivity(UpdateInfoActivity.class, intent).setup().get();
        assertTrue(TestApp.texts(update).startsWith("昵称 | 保存 | 小乐"));
        // Saving empty text shows a toast and keeps the screen open.
        TestApp.type(update, R.id.edt_content, "");
        TestApp.click(update, R.id.tv_toolbar_right);
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        TestApp.type(update, R.id.edt_content, "林小乐");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.click(update, R.id.tv_toolbar_right);
        // A valid save returns RESULT_OK with the new text and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("林小乐", shadowOf(update).getResultIntent().getStringExtra(UpdateInfoActivity.RESULT_EXTRA_KEY_CONTENT));
        assertTrue(update.isFinishing());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们 | 关于我们", TestApp.texts(about));

        List<String> calls = new ArrayList<>();
        // Records each callback in order, so both sheets' outcomes can be checked as one list.
        onBottomSheetCallback callback = new onBottomSheetCallback() {
            public void onCancelCallback() {
                calls.add("cancel");
            }

            public void onListCallback(int position) {
                calls.add("item " + position);
            }
        };
        BottomSheetDialog sheet = BottomSheetDialog.newInstance(new String[]{"拍照", "从相册选择"});
        sheet.setCallback(callback);
        // With 1 as the last argument, row 1 is drawn in orange_normal, as the assertion below
        // checks.
        sheet.show(about.getSupportFragmentManager(), "sheet", 1);
        idle();
        ListView rows = sheet.getDialog().findViewById(R.id.lv_sheet);
        // Builds row 1 through the adapter to read its text color and to pass it to the click.
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals(about.getResources().getColor(R.color.orange_normal), ((TextView) second.findViewById(R.id.tv_sheet)).getCurrentTextColor());
        // Clicking row 1 reports "item 1" through the callback.
        rows.performItemClick(second, 1, 0);
        idle();
        BottomSheetDialog again = BottomSheetDialog.newInstance(new String[]{"拍照"});
        again.setCallback(callback);
        again.show(about.getSupportFragmentManager(), "sheet", -1);
        idle();
        // The cancel button reports through onCancelCallback.
        again.getDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals("[item 1, cancel]", calls.toString());
        // Both sheets must be dismissed after their choice.
        assertFalse(sheet.isAdded() || again.isAdded());
    }

    /**
     * Runs main-looper tasks that are due now, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The banner page at the position, laid out side by side in the pager. */
    private static View bannerPage(MainFragment old, int position) {
        ViewPager pager = old.getView().findViewById(R.id.vp_banner);
        pager.setCurrentItem(position, false);
        idle();
        View page = null;
        // Takes the child whose left edge equals position times pager width. For example, position
        // 2 in a 1080-wide pager is the child at left 2160. If no child matches, null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) {
                page = child;
            }
        }
        return page;
    }

    private static View more(MainFragment old, String section) {
        // The "more" link sits in the same row as the section title.
        return ((View) find(old.getView(), section).getParent()).findViewById(R.id.tv_category_more);
    }

    private static TextView count(MainFragment old, String video) {
        // The count view sits in the same row as the video title.
        return ((View) find(old.getView(), video).getParent()).findViewById(R.id.tv_main_share_best_count);
    }

    private static TextView find(View view, String text) {
        // Requires an exact text match on a shown view, so hidden copies of the same text in other
        // tabs or pages are skipped.
        return (TextView) TestApp.find(view,
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown());
    }
}
