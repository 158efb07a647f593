/*
 * Covers the login form that a fresh MainActivity shows, the mine tab with its sub-pages, and
 * logout, all against the TestApp server. The server also exposes its current captcha text and the
 * SMS codes it issued, so the tests can type them. Tabs are switched with
 * BottomBar.setCurrentItem, where 4 is the mine tab and 2 the share home, and the main looper is
 * idled so queued UI work runs before views are read. The session is checked through
 * SharedPreferencesUtil keys and CookieManager cookies.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvinex.framework.widget.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginAndMineTest {
    private final Server server = TestApp.server();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginFromTheShareHomeStoresTheUserAndReturnsToTheTabs() {
        // Built without logging in, so the activity shows the login form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> captcha(main) != null);
        Bitmap first = captcha(main);
        String firstText = server.captchaText();
        TestApp.click(main, R.id.iv_get_captcha);
        // The bitmap is compared by identity: a new object means the captcha image was fetched
        // again, and the server's text must change with it.
        TestApp.waitFor(() -> captcha(main) != first);
        assertFalse(firstText.equals(server.captchaText()));

        TestApp.type(main, R.id.et_phone, TestApp.TEACHER);
        TestApp.type(main, R.id.et_captcha, server.captchaText());
        TestApp.click(main, R.id.tv_get_vcode);
        // Both must hold: the server issued a code for this phone, and the success toast was
        // shown.
        TestApp.waitFor(() -> server.smsCode(TestApp.TEACHER) != null && "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView vcode = main.findViewById(R.id.tv_get_vcode);
        // The countdown starts at 60; one second of looper time gives "59 s", and after 60 more
        // seconds the label returns and the button is enabled again.
        assertEquals("60 s", vcode.getText().toString());
        assertFalse(vcode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59 s", vcode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", vcode.getText().toString());
        assertTrue(vcode.isEnabled());

        TestApp.type(main, R.id.et_vcode, server.smsCode(TestApp.TEACHER));
        // Ticks the agreement; without it the login tap only raises the agreement toast, as the
        // next test shows.
        TestApp.click(main, R.id.cl_agree_btn);
        TestApp.click(main, R.id.cv_login);
        // The login is finished when et_phone has left the view tree.
        TestApp.waitFor(() -> main.findViewById(R.id.et_phone) == null);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(main);
        assertTrue(prefs.getString("loginuser").contains("王老师"));
        assertEquals("2001", prefs.getString("userId"));
        assertEquals("王老师", prefs.getString("userName"));
        assertEquals(TestApp.TEACHER, prefs.getString("userMobile"));
        assertEquals("master", prefs.getString("user_role"));
        // As without the server setting, the session cookie stands under the address the login named.
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie("https://service.example/api")).startsWith("sid="));
        // The share home's refresh event loaded the free course as this teacher sees it.
        TestApp.waitFor(() -> TestApp.texts(main).contains("我是\n老师"));
        assertTrue(main.findViewById(R.id.bottomBar).isShown());
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersErrors() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> captcha(main) != null);
        // The checks run in order: empty phone, malformed phone, captcha, SMS code, agreement.
        // Each input typed moves the failure to the next check.
        assertToast(main, R.id.tv_get_vcode, "手机号为空");
        // Ten digits fail the phone check; the next value has eleven digits but starts with 2, and
        // it fails on the login button as well.
        TestApp.type(main, R.id.et_phone, "1380000000");
        assertToast(main, R.id.tv_get_vcode, "请正确输入手机号码");
        TestApp.type(main, R.id.et_phone, "23800000001");
        assertToast(main, R.id.cv_login, "请正确输入手机号码");
        TestApp.type(main, R.id.et_phone, TestApp.STUDENT);
        assertToast(main, R.id.tv_get_vcode, "请正确输入图形验证码");
        TestApp.type(main, R.id.et_captcha, "1111");
        TestApp.click(main, R.id.tv_get_vcode);
        TestApp.waitFor(() -> "图形验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected captcha leaves the button label unchanged, so no countdown was started.
        assertEquals("获取验证码", ((TextView) main.findViewById(R.id.tv_get_vcode)).getText().toString());
        assertToast(main, R.id.cv_login, "请正确输入短信验证码");
        TestApp.type(main, R.id.et_vcode, "123456");
        assertToast(main, R.id.cv_login, "需要同意用户协议和课程服务协议才能注册/登录");
        TestApp.click(main, R.id.cl_agree_btn);
        TestApp.click(main, R.id.cv_login);
        TestApp.waitFor(() -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.et_phone).isShown());
        // A failed login stores no user.
        assertEquals("", SharedPreferencesUtil.getInstance(main).getString("loginuser"));

        // The two agreement links open the PDF page on the file the server holds.
        TestApp.click(main, R.id.tv_hint_agree2);
        TestApp.waitFor(() -> TestApp.texts(main).contains("用户协议及隐私政策 | PDF: 2 pages"));
        // Back returns to the login form before the second link is tapped.
        main.onBackPressed();
        TestApp.click(main, R.id.tv_hint_agree4);
        TestApp.waitFor(() -> TestApp.texts(main).contains("课程服务协议 | PDF: 2 pages"));
    }

    @Test
    public void mineHomeShowsTheUserGetsTheTokensAndOpensItsPages() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        showMine(main);
        // Header texts are joined with " | ", so the numbers land between labels in this order.
        TestApp.waitFor(() -> TestApp.texts(main).contains("林小乐 | 2 | 我的课程 | 2 | 我的班级 | 120 | 我的积分"));
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(main);
        assertFalse(prefs.getString("X-Auth-Token").isEmpty());
        // The Authorization value must be "Bearer " followed by word characters only.
        assertTrue(prefs.getString("Authorization").matches("Bearer \\w+"));
        // The avatar loads on its own, so the test waits for a drawable instead of checking at
        // once.
        TestApp.waitFor(() -> ((ImageView) main.findViewById(R.id.iv_avatar)).getDrawable() != null);

        assertToast(main, R.id.cl_contract, "您还没有合同");
        assertToast(main, R.id.cl_summary, "您还没有生成课后总结");
        TestApp.click(main, R.id.cl_service);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The service entry starts a dial intent and does not place a call.
        assertEquals("tel:4000000000", dial.getDataString());

        TestApp.click(main, R.id.cl_myintegral);
        // The web page sits in the first child of fl_webview.
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.fl_webview)).getChildAt(0);
        assertEquals("https://m.app.example/integral/#/1001", shadowOf(web).getLastLoadedUrl());
        assertTrue(TestApp.texts(main).startsWith("我的积分"));
        // Each back press returns to the mine tab before the next entry is tapped.
        main.onBackPressed();
        TestApp.click(main, R.id.tv_agreement);
        TestApp.waitFor(() -> TestApp.texts(main).contains("用户协议及隐私政策 | PDF: 2 pages"));
        main.onBackPressed();
        TestApp.click(main, R.id.tv_agreement_3);
        TestApp.waitFor(() -> TestApp.texts(main).contains("课程服务协议 | PDF: 2 pages"));
        main.onBackPressed();

        // Signing in on the share home answers there, not on the mine tab opened before, and
        // earns points that the mine tab shows when selected again.
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(2);
        // Idling completes the tab switch so the sign-in button is in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.click(main, R.id.tv_menu_one_click_punch);
        TestApp.waitFor(() -> "恭喜您签到成功啦".equals(ShadowToast.getTextOfLatestToast()));
        showMine(main);
        // Points go from 120 to 125, so one sign-in earns 5.
        TestApp.waitFor(() -> TestApp.texts(main).contains("125 | 我的积分"));
    }

    @Test
    public void logoutOpensLoginAndTheMineTabShowsTheNewUser() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        showMine(main);
        TestApp.waitFor(() -> TestApp.texts(main).contains("林小乐"));
        TestApp.click(main, R.id.btn_logout);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(main);
        assertFalse(prefs.isLogin());
        // The three values are joined, so the result equals "" only if all three are empty.
        assertEquals("", prefs.getString("userId") + prefs.getString("X-Auth-Token") + prefs.getString("Authorization"));
        assertNull(CookieManager.getInstance().getCookie("https://service.example/api"));
        // Logging out brings back the login form, and its captcha must load before logIn can fill
        // the form.
        TestApp.waitFor(() -> captcha(main) != null);
        TestApp.logIn(main, server, TestApp.TEACHER);
        // The teacher has 0 courses, 2 classes and 800 points, so the mine tab has refreshed for
        // the new user.
        TestApp.waitFor(() -> TestApp.texts(main).contains("王老师 | 0 | 我的课程 | 2 | 我的班级 | 800 | 我的积分"));

        // A class master's tap on a class opens its courseware.
        TestApp.click(main, R.id.cl_myclass);
        TestApp.waitFor(() -> TestApp.texts(main).contains("钢琴进阶"));
        ((ViewGroup) main.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        // Idling lets the row click open the courseware page before its web view is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.fl_webview)).getChildAt(0);
        // The URL carries the class code and the teacher's phone.
        assertEquals("https://m.app.example/course-files/list.html?classic=A1&tel=13900000001", shadowOf(web).getLastLoadedUrl());
        assertTrue(TestApp.texts(main).startsWith("往昔课件"));
    }

    @Test
    public void myCoursesAndMyClassesListTheUsersOrdersAndClasses() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        showMine(main);
        TestApp.click(main, R.id.cl_mycourse);
        TestApp.waitFor(() -> TestApp.texts(main).contains("乐理"));
        // The first course shows its remaining and total hours and its chosen weekly times; the
        // second course has no times yet, so it shows the choose button.
        assertTrue(TestApp.texts(main), TestApp.texts(main).startsWith("我的课程 | 钢琴进阶 | 剩余 | 26课时 | 共 | 32课时 | "
                + "已选偏好时间\n\n每周六 09:00-10:00 专业课\n每周三 19:00-19:45 技巧课"
                + " | 乐理 | 剩余 | 8课时 | 共 | 10课时 | 选择偏好时间 | "));
        main.onBackPressed();

        TestApp.click(main, R.id.cl_myclass);
        TestApp.waitFor(() -> TestApp.texts(main).contains("乐理"));
        // Class dates are matched by pattern instead of exact value, and "\\|" escapes the
        // separator for the regex.
        String date = "\\d{4}-\\d{2}-\\d{2}";
        assertTrue(TestApp.texts(main), TestApp.texts(main).matches("我的班级 \\| 钢琴进阶 \\| " + date + " - " + date
                + " \\| 2 \\| / \\| 5 \\| 乐理 \\| " + date + " - " + date + " \\| 1 \\| / \\| 2 \\| .*"));
    }

    private static void showMine(MainActivity main) {
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(4);
        // Idling lets the tab switch and its loading start before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the view has left the tree after login, or when no bitmap has loaded yet.
     */
    private static Bitmap captcha(MainActivity main) {
        ImageView view = main.findViewById(R.id.iv_get_captcha);
        return view != null && view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static void assertToast(MainActivity main, int id, String toast) {
        // Resetting first means an older toast cannot satisfy the check; the toast is read right
        // after the click, so only toasts raised during the click itself count.
        ShadowToast.reset();
        TestApp.click(main, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
