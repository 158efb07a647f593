/*
 * Robolectric tests cover the student's class attend tab of MainActivity (via MainMatchFragment)
 * and LessionDetailActivity for paid lessons, free lessons and contest rooms. The seed data is
 * rewritten so that its lessons, free lessons and contests sit relative to the current time in
 * China. chinaServer sets the default time zone to China as a side effect and starts the server,
 * and stop() restores the zone and stops the server after each test. The static helpers
 * lessonScreen, contestScreen and enter open these screens with the same extras as the app and
 * return the classroom intent. The tests then read the RoomUserModel singleton that entering fills
 * in.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.solvinex.framework.utils.eventbus.EventBusUtil;
import com.solvinex.framework.widget.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.norbelix.NorbeLix.ui.ClassroomActivity2;
import cn.com.norbelix.NorbeLix.ui.LessionDetailActivity;
import cn.com.norbelix.NorbeLix.ui.MainMatchFragment;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.mvip.event.TabSelectedEvent;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import cn.com.norbelix.mvip.ui.mine.DeviceTestHomeActivity;
import server.Server;

/**
 * The class attend tab and the lesson screen. Both the app (System.currentTimeMillis() is the real
 * clock under Robolectric; only SystemClock and the looper are faked) and the server use real time,
 * so the seed places the free lesson and the contest relative to now, and the app runs in its home
 * time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassAttendTest {
    /**
     * The app's home zone, used both for the seed times and for the dates the tests expect.
     */
    static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    /**
     * Captured before chinaServer runs, because it changes the default zone. This field must stay
     * declared before server, since field initializers run in order.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Server server = chinaServer();

    @After
    public void stop() {
        server.stop();
        // Restores the zone that chinaServer replaced, so later tests see the original default.
        TimeZone.setDefault(zone);
    }

    /**
     * The backend stand-in in China time, with data.json changed so that: lesson 104 (this hour) lasts
     * two hours, so it stays upcoming and far from its end; free lesson 501 (student 13800000002) runs
     * from 5 minutes ago to 10 minutes ahead; student 13800000001 has free lesson 502 tomorrow;
     * contest room 3001 starts in 5 minutes and room 3002 tomorrow.
     */
    static Server chinaServer() {
        TimeZone.setDefault(TimeZone.getTimeZone(CHINA));
        try {
            // OrderedField keeps the keys in file order when the seed is written back out.
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8), Feature.OrderedField);
            ZonedDateTime now = ZonedDateTime.now(CHINA);
            // Lesson length is set to 2, which the paid lesson test relies on for endTime and the
            // dismissal time.
            find(seed, "lessons", "lessonID", 104).put("lessonLength", 2);
            JSONObject free = find(seed, "appointments", "appointmentID", 501);
            // The clone is taken before the times of 501 change, so 502 keeps the seed's own times
            // and only gets a new id and user.
            seed.getJSONArray("appointments").add(((JSONObject) free.clone()).fluentPut("appointmentID", 502).fluentPut("userID", 1001));
            free.fluentPut("dayOffset", 0).fluentPut("startTime", at(now, -5)).fluentPut("endTime", at(now, 10));
            JSONObject contest = find(seed, "contests", "roomID", 3001);
            // The same clone-before-change order gives room 3002 the seed's time while 3001 moves
            // to 5 minutes from now.
            seed.getJSONArray("contests").add(((JSONObject) contest.clone()).fluentPut("roomID", 3002));
            contest.fluentPut("dayOffset", 0).fluentPut("startTime", at(now, 5));
            Path file = Files.createTempFile("seed", ".json");
            // The temporary seed is removed when the JVM exits.
            file.toFile().deleteOnExit();
            Files.write(file, seed.toJSONString().getBytes(StandardCharsets.UTF_8));
            // The property is set only for the TestApp.server() call, and the finally block clears
            // it even when reading or writing fails.
            System.setProperty("norbelix.server.data", file.toString());
            return TestApp.server();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            System.clearProperty("norbelix.server.data");
        }
    }

    private static JSONObject find(JSONObject seed, String list, String key, int id) {
        // Takes the first object whose key equals the id; get() throws NoSuchElementException when
        // the id is missing from the list.
        return seed.getJSONArray(list).stream().map(JSONObject.class::cast).filter(o -> o.getIntValue(key) == id).findFirst().get();
    }

    /** Today's wall time in China the given minutes from now, kept within today. */
    private static String at(ZonedDateTime now, int minutes) {
        ZonedDateTime t = now.plusMinutes(minutes);
        // For example, at 23:58 with +10 the time falls on the next day, so 23:59:59 is used; at
        // 00:02 with -5 it falls on the day before, so 00:00:00 is used.
        LocalTime time = t.toLocalDate().equals(now.toLocalDate()) ? t.toLocalTime() : minutes < 0 ? LocalTime.MIN : LocalTime.of(23, 59, 59);
        return time.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Opens the lesson screen as the tab does, and waits for its data. */
    static LessionDetailActivity lessonScreen(long id, boolean free, String title) {
        // isFreeLesson is passed as the string "true" or "false", not as a boolean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessionDetailActivity.class)
                .putExtra("isFreeLesson", free ? "true" : "false").putExtra("lession_title", title).putExtra("lessionId", id);
        LessionDetailActivity detail = Robolectric.buildActivity(LessionDetailActivity.class, intent).setup().get();
        // The lesson is loaded once its date text is filled.
        TestApp.waitFor(() -> ((TextView) detail.findViewById(R.id.next_lesson_date)).length() > 0);
        return detail;
    }

    /** Taps "进入教室": the classroom starts; its intent. */
    static Intent enter(Activity detail) {
        // Earlier starts are dropped so the next started activity read below is the one the tap
        // caused.
        drainStarted(detail);
        TestApp.click(detail, R.id.btn_enter_classroom);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClassroomActivity2.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Forgets what was started before (permission requests, earlier screens). */
    private static void drainStarted(Activity activity) {
        // getNextStartedActivity removes one intent per call, so the loop needs no body.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Opens a contest room as MusicMatchWelcomeActivity does. */
    static LessionDetailActivity contestScreen(int roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessionDetailActivity.class).putExtra("lessionId", roomId)
                .putExtra("isFreeLesson", "false").putExtra("isMusicContest", true);
        LessionDetailActivity contest = Robolectric.buildActivity(LessionDetailActivity.class, intent).setup().get();
        // The contest screen is loaded once its 参赛时间 label shows.
        TestApp.waitFor(() -> TestApp.texts(contest).contains("参赛时间"));
        return contest;
    }

    @Test
    public void attendTabListsEachLessonOnceAndOpensItsLessonScreen() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(0);
        TestApp.waitFor(() -> main.findViewById(R.id.lv_coming_course) != null
                && ((ListView) main.findViewById(R.id.lv_small_course)).getCount() >= 2
                && ((ListView) main.findViewById(R.id.lv_coming_course)).getCount() >= 1);
        // TestApp.settle() runs before counting, so a late duplicate load would show up in the
        // counts below.
        TestApp.settle();
        ListView today = main.findViewById(R.id.lv_small_course);
        assertEquals(2, today.getCount()); // free lesson 502 and paid lesson 104, each once
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_coming_course)).getCount()); // lesson 105 tomorrow
        View paidRow = row(today, "钢琴进阶"), freeRow = row(today, "体验课");
        String date = LocalDate.now(CHINA).toString();
        // The hours are left as a pattern because lesson 104 is placed in the current hour.
        assertTrue(Pattern.matches("钢琴进阶 \\| " + date + " \\| \\d\\d:00-\\d\\d:00 \\| 每周. \\| 3级 \\| A1班 \\| 进入课程", texts(paidRow)));
        assertTrue(texts(freeRow).startsWith("体验课 | " + LocalDate.now(CHINA).plusDays(1) + " | 16:00–16:40"));
        assertFalse(main.findViewById(R.id.tv_empty).isShown());
        String user = new SharedPreferencesUtil(main).getString("loginuser");
        // No log message may contain the stored login user.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(user)));

        paidRow.findViewById(R.id.btn_enter_classroom).performClick();
        LessionDetailActivity paid = TestApp.next(main, LessionDetailActivity.class);
        assertEquals(104L, paid.getIntent().getLongExtra("lessionId", 0));
        assertEquals("false", paid.getIntent().getStringExtra("isFreeLesson"));
        // The paid row passes its joined title to the lesson screen.
        assertEquals("钢琴进阶 A1班 专业课", ((TextView) paid.findViewById(R.id.lession_title_tv)).getText().toString());

        freeRow.findViewById(R.id.btn_enter_classroom).performClick();
        LessionDetailActivity free = TestApp.next(main, LessionDetailActivity.class);
        // The free row opens the screen with lesson id 1, the id that lessonScreen also uses for
        // the free lesson.
        assertEquals(1L, free.getIntent().getLongExtra("lessionId", 0));
        assertEquals("true", free.getIntent().getStringExtra("isFreeLesson"));
        TestApp.waitFor(() -> TestApp.texts(free).contains("一对一免费体验课"));
    }

    @Test
    public void aDayWithoutLessonsLeadsToTheOrderTab() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        BottomBar bar = main.findViewById(R.id.bottomBar);
        bar.setCurrentItem(0);
        TestApp.waitFor(() -> main.findViewById(R.id.lv_coming_course) != null
                && ((ListView) main.findViewById(R.id.lv_coming_course)).getCount() > 0);
        TestApp.settle();
        TestApp.click(main, R.id.view_coming_day1); // the day after tomorrow: no lesson
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_coming_course)).getCount());
        assertTrue(main.findViewById(R.id.tv_filter_no_course).isShown());
        TestApp.click(main, R.id.btn_more_course);
        // Item 3 of the bottom bar is selected, the tab the 更多课程 button leads to.
        assertTrue(bar.getItem(3).isSelected());
    }

    @Test
    public void aRebuiltViewStillReloadsOnItsTabEvent() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        MainMatchFragment attend = MainMatchFragment.newInstance();
        // The fragment is added by itself, outside the bottom bar's tab handling.
        ReactNativePagesTest.add(main, attend, "attend");
        // The view is destroyed and built again, as on a back stack; onCreate does not run again.
        main.getSupportFragmentManager().beginTransaction().detach(attend).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(attend).commitNow();
        TestApp.settle();
        ListView coming = attend.getView().findViewById(R.id.lv_coming_course);
        // Switching to a day without lessons empties the list, so the reload below can be seen.
        attend.getView().findViewById(R.id.view_coming_day1).performClick(); // no lesson that day
        assertEquals(0, coming.getCount());
        // Posting the first tab's event has to reload the list held by the rebuilt view.
        EventBusUtil.post(main, new TabSelectedEvent(cn.com.norbelix.mvip.ui.home.MainFragment.FIRST));
        TestApp.waitFor(() -> coming.getCount() == 1); // reloaded, back on tomorrow
    }

    @Test
    public void paidLessonScreenShowsTheLessonAndEnteringFillsTheRoom() {
        TestApp.startLoggedIn(server, TestApp.STUDENT);
        LessionDetailActivity detail = lessonScreen(104, false, "钢琴进阶 A1班 专业课");
        String texts = TestApp.texts(detail);
        Matcher time = Pattern.compile("课程详情 \\| 钢琴进阶 A1班 专业课 \\| (\\d\\d):00–\\d\\d:00 \\| " + LocalDate.now(CHINA)
                + " \\| / 教师 王老师 / \\| 课程介绍 \\| 专业课与技巧课结合，小班在线授课。").matcher(texts);
        assertTrue(texts, time.find());

        drainStarted(detail);
        TestApp.click(detail, R.id.btn_device_detect);
        // The device test button opens DeviceTestHomeActivity.
        assertEquals(DeviceTestHomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        enter(detail);
        // enter fills this shared singleton, and the test reads its fields directly.
        RoomUserModel room = RoomUserModel.getInstance();
        assertEquals(880104, room.roomId);
        assertEquals("stu_1001", room.userId);
        // The signature is URL-safe Base64, and its decoded text starts with the user id and a
        // colon.
        assertTrue(new String(Base64.getUrlDecoder().decode(room.userSig), StandardCharsets.UTF_8).startsWith("stu_1001:"));
        assertEquals("tea_2001", room.masterId);
        assertFalse(room.isTeacher);
        assertEquals("104", room.privateLessonID);
        assertFalse(room.isFreeLesson);
        assertFalse(room.isMusicContest);
        // The room lists the lesson's two students.
        assertEquals(2, room.students.length());
        // For example, a start hour of 14 gives 14:00 today in China converted to epoch
        // milliseconds.
        long start = LocalDate.now(CHINA).atTime(Integer.parseInt(time.group(1)), 0).atZone(CHINA).toInstant().toEpochMilli();
        assertEquals(start, room.startTime);
        assertEquals(start + 2 * 3_600_000, room.endTime);
        // The dismissal time is in seconds: the start, plus 2 hours of lesson (7200 s), plus 900
        // s, i.e. 15 minutes.
        assertEquals(start / 1000 + 2 * 3600 + 900, room.classroomForceDismissalTime);

        // On a device west of China the lesson starts and ends at the same instants.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Entering again overwrites the same singleton under the New York zone.
        enter(detail);
        assertEquals(start, room.startTime);
        assertEquals(start + 2 * 3_600_000, room.endTime);
    }

    @Test
    public void aLessonThatDidNotLoadOpensNoClassroom() {
        TestApp.startLoggedIn(server, TestApp.STUDENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessionDetailActivity.class)
                .putExtra("isFreeLesson", "false").putExtra("lession_title", "钢琴进阶").putExtra("lessionId", 999L);
        LessionDetailActivity detail = Robolectric.buildActivity(LessionDetailActivity.class, intent).setup().get();
        TestApp.waitFor(() -> "课程不存在或已结束".equals(ShadowToast.getTextOfLatestToast()));
        drainStarted(detail);
        TestApp.click(detail, R.id.btn_enter_classroom);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void freeLessonAndContestRoomsFillTheRoomTheirWay() {
        // This phone number is the student that seeded free lesson 501 belongs to.
        TestApp.startLoggedIn(server, "13800000002");
        LessionDetailActivity free = lessonScreen(1, true, "一对一免费体验课");
        String texts = TestApp.texts(free);
        assertTrue(texts, Pattern.compile("一对一免费体验课 \\| \\d\\d:\\d\\d–\\d\\d:\\d\\d \\| " + LocalDate.now(CHINA)
                + " \\| / 教师 王老师 / \\| 课程介绍 \\| 40分钟一对一在线体验课").matcher(texts).find());
        enter(free);
        RoomUserModel room = RoomUserModel.getInstance();
        assertEquals(890501, room.roomId);
        assertEquals("stu_1002", room.userId);
        assertTrue(room.isFreeLesson);
        assertEquals(501, room.appointmentID);
        assertEquals(1, room.students.length());
        // The seed puts 501 from 5 minutes ago to 10 minutes ahead (clamped to today), so it has
        // started and ends within 15 minutes.
        assertTrue(room.endTime - System.currentTimeMillis() < 15 * 60_000 && room.startTime < System.currentTimeMillis());
        // Free lessons and contests get Integer.MAX_VALUE as their dismissal time.
        assertEquals(Integer.MAX_VALUE, room.classroomForceDismissalTime);

        LessionDetailActivity contest = contestScreen(3001);
        texts = TestApp.texts(contest);
        // The contest title and the time label contain line breaks, so contains is used on the
        // joined texts.
        assertTrue(texts, texts.contains("云赛场大厅 | 2020 云赛场\n全国赛 钢琴少儿B组 | 参赛时间\n" + LocalDate.now(CHINA)));
        enter(contest);
        // A contest uses its room id as it stands, while paid and free lessons get a derived one.
        assertEquals(3001, room.roomId);
        assertEquals("stu_1002", room.userId);
        assertTrue(room.isMusicContest);
        // A contest room gets no start time.
        assertEquals(0, room.startTime);
        assertEquals(Integer.MAX_VALUE, room.classroomForceDismissalTime);
    }

    @Test
    public void beforeTheEntranceTimeEnteringShowsTheCountdown() {
        TestApp.startLoggedIn(server, TestApp.STUDENT);
        // Lesson 105 is tomorrow, far from its entrance time.
        LessionDetailActivity paid = lessonScreen(105, false, "钢琴进阶 A1班 技巧课");
        assertCountdown(paid, "上课前5分钟才能进入教室");
        // This student's free lesson is 502, seeded for tomorrow.
        LessionDetailActivity free = lessonScreen(1, true, "一对一免费体验课");
        assertCountdown(free, "上课前5分钟才能进入教室");

        // Room 3002 is the contest cloned for tomorrow.
        LessionDetailActivity contest = contestScreen(3002);
        assertCountdown(contest, "比赛前10分钟才能进入");
        assertCountdown(contest, "比赛前10分钟才能进入"); // a second tap is refused the same way
    }

    private static void assertCountdown(Activity detail, String message) {
        drainStarted(detail);
        TestApp.click(detail, R.id.btn_enter_classroom);
        // A refused entry starts nothing and shows only the dialog.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog is closed before the next tap, so a repeated check sees a newly shown dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** A row of the list as its adapter builds it. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView builds a fresh row from the adapter, so rows that are not on
            // screen can be read too.
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.tv_lesson_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String texts(View row) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.tv_lesson_title, R.id.tv_lesson_date, R.id.view_course_time, R.id.tv_level_1, R.id.tv_level_2,
                R.id.tv_class_name, R.id.btn_enter_classroom}) {
            TextView view = row.findViewById(id);
            // Hidden and empty views are skipped, so the joined string holds only shown text,
            // trimmed and separated by " | ".
            if (view.getVisibility() == View.VISIBLE && view.length() > 0) {
                out.append(out.length() == 0 ? "" : " | ").append(view.getText().toString().trim());
            }
        }
        return out.toString();
    }
}
