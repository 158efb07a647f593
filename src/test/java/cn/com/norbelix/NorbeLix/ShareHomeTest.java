/*
 * Robolectric tests of MainActivity's share home tab against a local Server. They cover sign-in,
 * free-lesson booking, the course and teaching system pictures, the music contest entry, the video
 * and audio players, the metronome, and the web pages with their JavaScript bridge. Students and
 * teachers log in through TestApp.startLoggedIn; loggedOut gives a first-start main screen with
 * its login page closed. put changes server state under the WebView's session cookie, and the tab
 * then shows the change after switching bottom bar tabs. Private fields are read by reflection to
 * reach the audio player and the metronome's sound pool.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvinex.framework.widget.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import cn.com.norbelix.NorbeLix.ui.LessionDetailActivity;
import cn.com.norbelix.NorbeLix.ui.MusicMatchWelcomeActivity;
import cn.com.norbelix.NorbeLix.ui.VideoPlayActivity;
import cn.com.norbelix.NorbeLix.util.FileUtils;
import cn.com.norbelix.mvip.ui.classafter.ClassAfterGrindEarsFragment;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import cn.com.norbelix.mvip.ui.metronome.SoundPoolUtil;
import cn.com.norbelix.mvip.ui.webview.WebToNativeJavascriptInterface;
import server.Server;

/** The share home tab and what its menu and pictures open. */
@RunWith(RobolectricTestRunner.class)
public class ShareHomeTest {
    /**
     * Each test instance has its own server, stopped after the test.
     */
    private final Server server = TestApp.server();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void studentSignsInOnceAndBooksTheFreeLesson() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        TestApp.click(main, R.id.tv_menu_one_click_punch);
        TestApp.waitFor(() -> "恭喜您签到成功啦".equals(ShadowToast.getTextOfLatestToast()));
        // The second sign-in is refused with an "already signed in" toast.
        TestApp.click(main, R.id.tv_menu_one_click_punch);
        assertEquals("您已签到过了啦", ShadowToast.getTextOfLatestToast());

        TestApp.click(main, R.id.tv_share_free_appointment);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Booking first asks for confirmation in a dialog with this title.
        assertEquals("将为您预约免费试课", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView book = main.findViewById(R.id.tv_share_free_appointment);
        // After booking, the bookSuccess page is on top, and the button reads "已经\n领取" and is
        // disabled.
        TestApp.waitFor(() -> TestApp.texts(main).startsWith("bookSuccess") && "已经\n领取".equals(book.getText().toString()));
        assertFalse(book.isEnabled());

        // Closes bookSuccess; the course system picture then shows its booked version.
        main.onBackPressed();
        TestApp.click(main, R.id.iv_share_understand_course_system);
        assertBooked(main, true, R.mipmap.ic_share_home_cloud_notes_course_system_booked);
    }

    @Test
    public void theTabReloadsWhatChangedElsewhereAndTheQualifiedStudentEntersTheContest() throws Exception {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        TestApp.click(main, R.id.iv_share_understand_teaching_system);
        // Before booking, both appointment buttons are enabled and the plain picture is shown.
        assertBooked(main, false, R.mipmap.ic_share_home_cloud_notes_teaching_system);
        main.onBackPressed();

        // Booked and signed in on another device, with this session.
        put("/api/courses/free/appointment");
        put("/app/sign/do-sign/1001");
        BottomBar bar = main.findViewById(R.id.bottomBar);
        // Switching away and back to tab 2 makes the tab load the booking and sign-in state again.
        bar.setCurrentItem(0);
        bar.setCurrentItem(2);
        TextView book = main.findViewById(R.id.tv_share_free_appointment);
        TestApp.waitFor(() -> "已经\n领取".equals(book.getText().toString()));
        // After the reload the course title remark is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_course_title_remark).getVisibility());
        TestApp.click(main, R.id.tv_menu_one_click_punch);
        assertEquals("您已签到过了啦", ShadowToast.getTextOfLatestToast());
        TestApp.click(main, R.id.iv_share_understand_teaching_system);
        assertBooked(main, true, R.mipmap.ic_share_home_cloud_notes_teaching_system_booked);
        main.onBackPressed();

        TestApp.click(main, R.id.iv_share_home_banner_music_game);
        MusicMatchWelcomeActivity welcome = TestApp.next(main, MusicMatchWelcomeActivity.class);
        assertTrue(TestApp.texts(welcome).contains("云赛场大厅"));
        // The room arrives with the qualification; until then the button carries room 0.
        Intent[] lesson = new Intent[1];
        // Clicks again on each try until the intent carries room 3001, because earlier clicks can
        // still carry 0.
        TestApp.waitFor(() -> {
            TestApp.click(welcome, R.id.btn_enter);
            lesson[0] = shadowOf(welcome).getNextStartedActivity();
            return lesson[0].getIntExtra("lessionId", 0) == 3001;
        });
        assertEquals(LessionDetailActivity.class.getName(), lesson[0].getComponent().getClassName());
        assertTrue(lesson[0].getBooleanExtra("isMusicContest", false));
        // With the server gone the room is unknown: the hall button goes.
        server.stop();
        welcome.refresh();
        TestApp.waitFor(() -> !welcome.findViewById(R.id.btn_enter).isShown());
    }

    @Test
    public void theTeacherSeesTheMasterCardAndNoContestEntry() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.TEACHER);
        TextView book = main.findViewById(R.id.tv_share_free_appointment);
        // A teacher gets the fixed "我是\n老师" label, disabled, and sees the booked course picture.
        TestApp.waitFor(() -> "我是\n老师".equals(book.getText().toString()));
        assertFalse(book.isEnabled());
        TestApp.click(main, R.id.iv_share_understand_course_system);
        assertBooked(main, true, R.mipmap.ic_share_home_cloud_notes_course_system_booked);
        main.onBackPressed();

        TestApp.click(main, R.id.iv_share_home_banner_music_game);
        MusicMatchWelcomeActivity welcome = TestApp.next(main, MusicMatchWelcomeActivity.class);
        // For a teacher the enter button is GONE, not just hidden.
        TestApp.waitFor(() -> welcome.findViewById(R.id.btn_enter).getVisibility() == View.GONE);
    }

    @Test
    public void loggedOutTheTabAndTheMusicGameOpenLoginAndThePicturesOpen() {
        MainActivity main = loggedOut();
        TestApp.click(main, R.id.iv_share_home_banner_music_game);
        MusicMatchWelcomeActivity welcome = TestApp.next(main, MusicMatchWelcomeActivity.class);
        // Logged out, the enter button opens the login page inside the welcome screen.
        TestApp.click(welcome, R.id.btn_enter);
        assertTrue(TestApp.texts(welcome), TestApp.texts(welcome).contains("login"));

        TestApp.click(main, R.id.iv_share_understand_introduction);
        assertTrue(TestApp.texts(main).startsWith("云音符介绍"));
        main.onBackPressed();

        TestApp.click(main, R.id.iv_share_class_process_guide);
        VideoPlayActivity video = TestApp.next(main, VideoPlayActivity.class);
        VideoView videoView = video.findViewById(R.id.vv_match);
        assertTrue(shadowOf(videoView).getVideoPath().startsWith("https://media.example/video/"));
        // clickText finds the control by its exact text and then idles the looper.
        clickText(video, "横竖屏切换");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        TestApp.click(main, R.id.iv_share_class_before_ready);
        // Each picture starts a new player, with its own video URL.
        video = TestApp.next(main, VideoPlayActivity.class);
        assertEquals("https://media.example/video/24e3548fc3358ddd82447dfff2ea402f.mp4",
                shadowOf((VideoView) video.findViewById(R.id.vv_match)).getVideoPath());
    }

    @Test
    public void grindEarsPlaysTheDownloadedAudio() throws Exception {
        // Every media source reports 5000 ms, so the end time reads 00:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        TestApp.click(main, R.id.tv_menu_grind_ear);
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The server's list has three rows; the middle one is played.
        TestApp.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.cl_content).performClick();
        View player = main.findViewById(R.id.ll_sound_container);
        TestApp.waitFor(() -> player.getVisibility() == View.VISIBLE);
        // The audio is downloaded to the root directory as a nonempty file before playing.
        assertTrue(new File(FileUtils.getRootDirectoryFile(), "audio_小步舞曲示范.mp3").length() > 0);
        assertEquals("00:05", ((TextView) main.findViewById(R.id.tv_sound_end_time)).getText().toString());
        // About 2.1 s of looper time gives a start time of 00:02 and a progress between 2000 and
        // 2999 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", ((TextView) main.findViewById(R.id.tv_sound_start_time)).getText().toString());
        int progress = ((SeekBar) main.findViewById(R.id.sb_sound_progress)).getProgress();
        assertTrue(String.valueOf(progress), progress >= 2000 && progress < 3000);

        TestApp.click(main, R.id.iv_sound_pause);
        // While paused, two more seconds leave the time at 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:02", ((TextView) main.findViewById(R.id.tv_sound_start_time)).getText().toString());
        TestApp.click(main, R.id.iv_sound_close);
        assertEquals(View.INVISIBLE, player.getVisibility());

        // Leaving the screen releases its player.
        Field field = ClassAfterGrindEarsFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(FragmentManager.findFragment(player));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // END means the player was released when the screen closed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void metronomeStepsTempoAndMeterAndPlaysTheBeats() throws Exception {
        MainActivity main = loggedOut();
        TestApp.click(main, R.id.tv_menu_metronome);
        TextView bpm = main.findViewById(R.id.tv_beat_bpm);
        // The asserted tempo after one minus step is 40.
        TestApp.click(main, R.id.ib_beat_less);
        assertEquals("40", bpm.getText().toString());
        // Turning 150 degrees sends touches at 0 to 150 in 30-degree steps, which sets 140.
        turnDial(main.findViewById(R.id.rotate_control_view), 150);
        assertEquals("140", bpm.getText().toString());
        TestApp.click(main, R.id.ib_beat_plus);
        assertEquals("141", bpm.getText().toString());
        // With 30-degree steps, a 200-degree turn stops at 180. One plus step after that reads
        // 240.
        turnDial(main.findViewById(R.id.rotate_control_view), 200);
        TestApp.click(main, R.id.ib_beat_plus);
        assertEquals("240", bpm.getText().toString());

        LinearLayout points = main.findViewById(R.id.ll_carousel_point);
        // Two beat dots at first, three after one step right; two steps left give 6/8 with six
        // dots.
        assertEquals(2, points.getChildCount());
        TestApp.click(main, R.id.ib_beat_right);
        assertEquals(3, points.getChildCount());
        TestApp.click(main, R.id.ib_beat_left);
        TestApp.click(main, R.id.ib_beat_left);
        assertTrue(TestApp.texts(main).contains("6/8"));
        assertEquals(6, points.getChildCount());

        Field field = SoundPoolUtil.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        // The pool is read from the SoundPoolUtil instance for this activity.
        SoundPool pool = (SoundPool) field.get(SoundPoolUtil.Companion.getInstance(main));
        TestApp.click(main, R.id.ib_beat_start);
        // All three beat sounds must play before stopping.
        TestApp.waitFor(() -> shadowOf(pool).wasResourcePlayed(R.raw.metronome_beat_0)
                && shadowOf(pool).wasResourcePlayed(R.raw.metronome_beat_1) && shadowOf(pool).wasResourcePlayed(R.raw.metronome_beat_2));
        TestApp.click(main, R.id.ib_beat_start);
        // Sounds recorded in the 300 ms after stopping are discarded. After that, no beat 0 or
        // beat 1 sound may play in the next 500 ms.
        Thread.sleep(300);
        shadowOf(pool).clearPlayed();
        Thread.sleep(500);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.metronome_beat_0) || shadowOf(pool).wasResourcePlayed(R.raw.metronome_beat_1));
    }

    @Test
    public void metronomeLightsItsDotsOnTheMainThread() throws Exception {
        MainActivity main = loggedOut();
        TestApp.click(main, R.id.tv_menu_metronome);
        ImageView second = ((ViewGroup) main.findViewById(R.id.ll_carousel_point)).getChildAt(1).findViewById(R.id.iv_carousel_point);
        TestApp.click(main, R.id.ib_beat_start);
        // At 40 bpm in 2/4 the second beat comes 1.5 s in, the next first beat 3 s in; the main
        // looper does not run meanwhile.
        Thread.sleep(2200);
        // The beat reached the second dot off the main thread, but the dot still shows its old
        // drawable until the main looper runs.
        assertEquals(R.drawable.shape_frame_oval_30dp_916829, shadowOf(second.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the posted change, and the dot now shows the lit drawable.
        assertEquals(R.drawable.shape_frame_oval_30dp_ffcc33, shadowOf(second.getDrawable()).getCreatedFromResId());
        // Stops the metronome so its beats end with the test.
        TestApp.click(main, R.id.ib_beat_start);
    }

    @Test
    public void webPagesLoadTheirUrlWithTheBridgeAndTheDialer() {
        MainActivity main = loggedOut();
        // Menu items and expected URLs are paired by index.
        int[] menu = {R.id.tv_menu_antitone, R.id.tv_menu_recorder, R.id.tv_menu_knowledge_competition};
        String[] urls = {"https://web.example/#/?tab=1&uid=XXX", "https://web.example/#/?tab=3&uid=XXX", "https://api.example/contest/2020"};
        for (int i = 0; i < menu.length; i++) {
            TestApp.click(main, menu[i]);
            assertEquals(urls[i], shadowOf(webView(main)).getLastLoadedUrl());
            main.onBackPressed();
        }

        TestApp.click(main, R.id.tv_menu_antitone);
        assertTrue(TestApp.texts(main).startsWith("对音器"));
        WebView web = webView(main);
        // The bridge is registered under the name "webtonative".
        WebToNativeJavascriptInterface js = (WebToNativeJavascriptInterface) shadowOf(web).getJavascriptInterface("webtonative");
        js.copyToClipBoard("C4 262Hz");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("C4 262Hz", clip.getText().toString());
        // The reload is posted to the main thread and happens once after idling.
        js.goReload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The client claims tel: links and starts ACTION_DIAL with the same URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:service@app.example"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // A page asking for the location gets it only once the user allows it.
        Boolean[] allowed = {null};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://web.example", (origin, allow, retain) -> allowed[0] = allow);
        assertNull(allowed[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, allowed[0]);
        // The bridge's login call opens the login page with its phone field; it is then closed,
        // and back leaves the web page.
        js.goLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.et_phone).isShown());
        TestApp.click(main, R.id.tv_close);
        main.onBackPressed();

        TestApp.click(main, R.id.tv_menu_staff);
        // Each page shows its title first.
        assertTrue(TestApp.texts(main).startsWith("五线谱"));
        main.onBackPressed();
        TestApp.click(main, R.id.tv_menu_keypad);
        assertTrue(TestApp.texts(main).startsWith("小键盘"));
    }

    /** The main screen as a first start shows it: the share home's login page, closed. */
    private static MainActivity loggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first start shows the login page, so the test waits for its close button and closes
        // it.
        TestApp.waitFor(() -> main.findViewById(R.id.tv_close) != null);
        TestApp.click(main, R.id.tv_close);
        return main;
    }

    private static void assertBooked(MainActivity main, boolean booked, int picture) {
        // Booked disables both appointment buttons; the picture resource is checked as well.
        assertEquals(!booked, main.findViewById(R.id.tv_one_click_appointment_top).isEnabled());
        assertEquals(!booked, main.findViewById(R.id.tv_one_click_appointment_bottom).isEnabled());
        ImageView description = main.findViewById(R.id.iv_share_description);
        assertEquals(picture, shadowOf(description.getDrawable()).getCreatedFromResId());
    }

    private static WebView webView(MainActivity main) {
        // The page's WebView is the first child of the web container.
        return (WebView) ((ViewGroup) main.findViewById(R.id.fl_webview)).getChildAt(0);
    }

    private static void clickText(Activity activity, String text) {
        TestApp.find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger clockwise round the dial, from its current angle, in 30 degree steps. */
    private static void turnDial(View dial, int degrees) {
        // The radius is half of the smaller half-size, so every touch falls inside the dial.
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = Math.min(cx, cy) / 2;
        long t = SystemClock.uptimeMillis();
        for (int a = 0; a <= degrees; a += 30) {
            // Screen y grows downward, so 90 degrees is straight below the center and growing
            // angles move clockwise. For example, 150 degrees gives touches at 90, 120 and so on
            // up to 240.
            double rad = Math.toRadians(90 + a);
            int action = a == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), 0));
        }
        // Lifts the finger at the center to end the gesture.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy, 0));
    }

    /** A PUT to the backend with this session's cookie, as another device of the same user would. */
    private void put(String path) throws Exception {
        String base = "http://127.0.0.1:" + server.port();
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setRequestMethod("PUT");
        // Sends the cookie the WebView holds for the server, so the server treats the request as
        // the app's own session.
        http.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(base));
        http.setDoOutput(true);
        // Sends an empty body; closing the stream completes the request.
        http.getOutputStream().close();
        // Any status other than 200 fails the test before the tab is checked.
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
