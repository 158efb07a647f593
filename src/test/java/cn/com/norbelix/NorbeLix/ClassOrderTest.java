/*
 * Robolectric tests of the course catalogue tab in the main screen and of the purchase,
 * preferred-time and schedule screens it leads to, each run against a local server that TestApp
 * starts. Every test logs in or builds an activity, acts on real views (bottom bar, recycler
 * lists, grids, dialogs, banner) and then waits with TestApp.waitFor until the server's answer is
 * rendered before comparing collected texts. openPurchase and cell are public static helpers; the
 * private finders pick children by position or by shown text, so they only reach children that are
 * already laid out. Within a test, the login cookie, the main looper and the latest toast, dialog
 * and started-activity queue carry from one step to the next.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.solvinex.framework.widget.BottomBar;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.norbelix.NorbeLix.common.ActivityModule;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.ui.AfterCourseDetailActivity;
import cn.com.norbelix.NorbeLix.ui.LiveCourseDetailActivity;
import cn.com.norbelix.NorbeLix.ui.SelectCourseTimeActivity;
import cn.com.norbelix.NorbeLix.ui.SelectLikeDateActivity;
import cn.com.norbelix.NorbeLix.ui.SmallCourseDetailActivity;
import cn.com.norbelix.NorbeLix.wxapi.WXPayEntryActivity;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ClassOrderTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server from
     * TestApp and stops it in stop().
     */
    private final Server server = TestApp.server();

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed.
        server.stop();
    }

    @Test
    public void classOrderTabShowsTheCatalogueBooksBuysAndOpensTheCourseSystem() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(3);
        // Index 3 of the bottom bar is the catalogue tab; its content comes from the server, so
        // the test waits for a course name before reading anything.
        TestApp.waitFor(() -> TestApp.texts(main).contains("少儿钢琴进阶"));
        String texts = TestApp.texts(main);
        // The rendered text is passed as the assertion message so a failure shows what was on
        // screen; "免费\n预约" is one view whose text has a line break.
        for (String s : new String[]{"课程", "全部", "体验课", "钢琴", "乐理", "声乐", "免费\n预约", "1920起", "990", "暂未开放", "购买课程"}) {
            assertTrue(texts, texts.contains(s));
        }
        RecyclerView open = main.findViewById(R.id.rv_open), notOpen = main.findViewById(R.id.rv_not_open);
        // Four categories are listed as open and one as not open in the server's catalogue.
        assertEquals(4, open.getAdapter().getItemCount());
        assertEquals(1, notOpen.getAdapter().getItemCount());
        TestApp.waitFor(() -> {
            // Idling in 250 ms steps lets each image batch land; checking item 2 of the open list
            // and item 0 of the other proves icons loaded in both lists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso delivers in 200 ms batches
            return icon(open, 2).getDrawable() != null && icon(notOpen, 0).getDrawable() != null;
        });

        // Filtering by the piano category removes the other course and the free-booking button
        // from the list.
        item(open, "钢琴").performClick();
        TestApp.waitFor(() -> !TestApp.texts(main).contains("基础乐理"));
        assertFalse(TestApp.texts(main).contains("免费\n预约"));
        // The buy button starts the purchase screen with the piano course's id 2, the same extra
        // openPurchase passes.
        TestApp.click(main, R.id.btn_course_buy);
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallCourseDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("id", 0));

        // Going back to all categories brings the free-booking button back.
        item(open, "全部").performClick();
        TestApp.click(main, R.id.btn_book);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog books the lesson; the test waits for both the fragment tagged
        // "bookSuccess" and the button's changed text.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("bookSuccess") != null
                && TestApp.texts(main).contains("已经\n领取"));
        assertTrue(TestApp.texts(main).contains("bookSuccess"));

        // Popping the success fragment makes the banner reachable again; the banner's ViewPager2
        // keeps its slides in the RecyclerView at child 0, and tapping the first slide opens the
        // course introduction.
        main.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView slides = (RecyclerView) ((Banner) main.findViewById(R.id.banner)).getViewPager2().getChildAt(0);
        slides.getChildAt(0).performClick();
        TestApp.waitFor(() -> TestApp.texts(main).contains("课程介绍"));
    }

    @Test
    public void classOrderTabReloadsWhenItsTabIsSelectedAndAfterLogin() throws Exception {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        BottomBar bar = main.findViewById(R.id.bottomBar);
        bar.setCurrentItem(3);
        TestApp.waitFor(() -> TestApp.texts(main).contains("免费\n预约"));
        // Tab 4 holds the logout button; leaving tab 3 is what makes the later reselect reload it.
        bar.setCurrentItem(4);
        TestApp.waitFor(() -> main.findViewById(R.id.btn_logout) != null && main.findViewById(R.id.btn_logout).isShown());
        // the same user books the free lesson on another device
        String base = "http://127.0.0.1:" + server.port();
        // A direct PUT with the cookie the WebView CookieManager holds for the same base URL books
        // the lesson as the same user without going through the app's screens.
        HttpURLConnection put = (HttpURLConnection) new URL(base + "/api/courses/free/appointment").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(base));
        assertTrue(new String(put.getInputStream().readAllBytes(), "UTF-8").contains("appointmentID"));
        // Reselecting the tab must fetch again, or the claimed state would not show.
        bar.setCurrentItem(3);
        TestApp.waitFor(() -> TestApp.texts(main).contains("已经\n领取"));

        bar.setCurrentItem(4);
        TestApp.waitFor(() -> main.findViewById(R.id.btn_logout).isShown());
        // Logging out leads to the login form, which fetches a new captcha; waiting for the
        // server's captcha to change keeps TestApp.logIn from typing before the form is ready.
        String captcha = server.captchaText();
        TestApp.click(main, R.id.btn_logout);
        TestApp.waitFor(() -> main.findViewById(R.id.et_phone) != null && !captcha.equals(server.captchaText()));
        TestApp.logIn(main, server, TestApp.TEACHER);
        // After logging in as the teacher, the tab's content layout must show the teacher's text.
        TestApp.waitFor(() -> allTexts(main.findViewById(R.id.content_layout)).contains("我是\n老师"));
    }

    /** Opens the purchase screen of the piano course as the class order tab's buy button does. */
    public static SmallCourseDetailActivity openPurchase(Server server) {
        // Logging in first gives the purchase screen's requests the student's cookie.
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        // getNextStartedActivity removes each intent it returns, so this empties the queue
        // Robolectric keeps for the app; otherwise the main screen's request would be seen by
        // later checks such as the assertNull in the purchase test.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the main screen
        }
        SmallCourseDetailActivity detail = Robolectric.buildActivity(SmallCourseDetailActivity.class,
                new Intent(main, SmallCourseDetailActivity.class).putExtra("id", 2)).setup().get();
        // The time slot appears only once the options have loaded.
        TestApp.waitFor(() -> TestApp.texts(detail).contains("每周六 09:00-10:00"));
        return detail;
    }

    @Test
    public void purchaseShowsTheOptionsUpdatesThePriceAndPaysUnpaid() {
        SmallCourseDetailActivity detail = openPurchase(server);
        String texts = TestApp.texts(detail);
        // The default choice, the first time option with the first course type, costs ¥2560.
        for (String s : new String[]{"购买课程", "少儿钢琴进阶 专业课", "每周日 14:00-15:00", "周一至五 18:30-19:30", "少儿钢琴进阶 技巧课",
                "每周三 19:00-19:45", "基础期\r\n专业课+技巧课", "专业期\r\n仅专业课", "8周", "16周", "¥2560"}) {
            assertTrue(texts, texts.contains(s));
        }
        // The second time option doubles the price to ¥5120; the shown current price ¥4608 is 90%
        // of it.
        cell(detail, R.id.gv_course_time, 1).performClick();
        assertTrue(TestApp.texts(detail).contains("¥5120 | 优惠1折价 | 现价 | ¥4608"));
        // The second course type is posted to the views, so the looper is idled before reading; it
        // shows 12 weeks, ¥2400, and a current price of ¥1920, 80% of it.
        cell(detail, R.id.gv_course_type, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.texts(detail).contains("12周"));
        assertTrue(TestApp.texts(detail).contains("¥2400 | 优惠2折价 | 现价 | ¥1920"));

        TestApp.click(detail, R.id.btn_pay);
        // Paying without a preferred time only shows a toast and starts nothing.
        TestApp.waitFor(() -> "请选择偏好时间".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        cell(detail, R.id.gv_professional_time, 0).performClick();
        TestApp.click(detail, R.id.btn_pay);
        // peekNextStartedActivity leaves the intent queued for TestApp.next, which moves on to the
        // payment screen; the failed payment leaves the purchase screen open.
        TestApp.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        TestApp.next(detail, WXPayEntryActivity.class);
        TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void timePreferencesAreStoredForTheOrderAndCallBackReactNative() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        // Counts how many times the React Native callback is invoked.
        AtomicInteger calls = new AtomicInteger();
        // React Native hands its callback to the module, then opens the screen for one order
        ActivityModule.getInstance((ReactApplicationContext) SipgReactInstanceManager.getInstance().getReactInstanceManager()
                .getCurrentReactContext()).setCallback(args -> calls.incrementAndGet());

        // Order 7002 is one the server knows; the screen shows one course's slots and hides the
        // skill-lesson part.
        SelectCourseTimeActivity select = selectTime(main, 7002);
        String texts = TestApp.texts(select);
        assertTrue(texts, texts.contains("选择偏好时间 | 基础乐理 乐理课 | 每周二 18:00-18:45 | 每周六 10:00-10:45 | 提交"));
        assertEquals(View.GONE, select.findViewById(R.id.skill_layout).getVisibility());
        // Submitting with no time chosen shows a toast and does not invoke the callback.
        TestApp.click(select, R.id.btn_pay);
        assertEquals("请选择偏好时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls.get());

        // The server has no order 9999, so submitting shows an error toast and the screen stays
        // open.
        SelectCourseTimeActivity wrong = selectTime(main, 9999);
        cell(wrong, R.id.gv_professional_time, 0).performClick();
        TestApp.click(wrong, R.id.btn_pay);
        TestApp.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        // The count before the valid submission; a successful submit must finish the screen and
        // invoke the callback exactly once more.
        int before = calls.get();
        cell(select, R.id.gv_professional_time, 0).performClick();
        TestApp.click(select, R.id.btn_pay);
        TestApp.waitFor(select::isFinishing);
        assertEquals(before + 1, calls.get());

        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(4);
        // The profile tab's my-course entry must show the time just stored for the order.
        TestApp.waitFor(() -> main.findViewById(R.id.cl_mycourse) != null && main.findViewById(R.id.cl_mycourse).isShown());
        TestApp.click(main, R.id.cl_mycourse);
        TestApp.waitFor(() -> TestApp.texts(main).contains("已选偏好时间\n\n每周二 18:00-18:45 乐理课"));
    }

    @Test
    public void likeDateAfterCourseAndLiveCourseScreensShowTheirLists() {
        // This screen is built without an intent or a login; its two grids hold 8 and 4 time
        // cells.
        SelectLikeDateActivity likeDate = Robolectric.buildActivity(SelectLikeDateActivity.class).setup().get();
        assertEquals(8, ((GridView) likeDate.findViewById(R.id.gv_professional_time)).getAdapter().getCount());
        assertEquals(4, ((GridView) likeDate.findViewById(R.id.gv_skill_time)).getAdapter().getCount());
        assertTrue(TestApp.texts(likeDate), TestApp.texts(likeDate).contains("选择上课时间 | 专业课时间 | 8:00-9:00"));
        assertTrue(TestApp.texts(likeDate), TestApp.texts(likeDate).contains("技巧课时间 | 16:00-17:00"));

        AfterCourseDetailActivity after = Robolectric.buildActivity(AfterCourseDetailActivity.class).setup().get();
        LiveCourseDetailActivity live = Robolectric.buildActivity(LiveCourseDetailActivity.class).setup().get();
        // The date lists are filled through posted work, so the looper is idled first; each screen
        // lists 10 dates.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.texts(after).startsWith("直播课回看 | 日期 | 日期"));
        assertTrue(TestApp.texts(live).startsWith("直播课详情 | 日期 | 日期"));
        assertEquals(10, ((RecyclerView) after.findViewById(R.id.rv_date)).getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) live.findViewById(R.id.rv_date)).getAdapter().getItemCount());
    }

    /**
     * Builds the preferred-time screen for course id 3 and the given order id, then waits for the
     * first slot so its grid is filled.
     */
    private static SelectCourseTimeActivity selectTime(MainActivity main, int orderId) {
        SelectCourseTimeActivity select = Robolectric.buildActivity(SelectCourseTimeActivity.class,
                new Intent(main, SelectCourseTimeActivity.class).putExtra("id", 3).putExtra("orderID", orderId)).setup().get();
        TestApp.waitFor(() -> TestApp.texts(select).contains("每周二 18:00-18:45"));
        return select;
    }

    /** The cell a person taps in one of the screen's grids. */
    public static View cell(android.app.Activity activity, int grid, int position) {
        // Idling lets the GridView lay out its cells; getChildAt counts only laid-out children,
        // and the cell's first child is the view that takes the tap.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) ((GridView) activity.findViewById(grid)).getChildAt(position)).getChildAt(0);
    }

    /**
     * Matches the category name shown in each laid-out row; contentEquals is used because getText
     * returns a CharSequence. An unknown name fails the test with that name.
     */
    private static View item(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_main_category_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no category " + name);
    }

    /**
     * The row at that position among the rows currently laid out.
     */
    private static ImageView icon(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.iv_main_category_icon);
    }

    /**
     * Depth first, each TextView (subclasses such as Button included) adds its text and "|"; other
     * leaf views add nothing. A layout holding TextViews "a" and "b" gives "a|b|".
     */
    private static String allTexts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(allTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
