/*
 * Robolectric tests drive the finished-lessons tab of MainActivity, the teacher's
 * CourseMasterFinishDetailActivity and the student's CourseFinishDetailActivity, all backed by the
 * Server from TestApp.server(). Each test logs in through openTab, and most then tap a row button
 * through openLesson to reach a lesson screen. They check the shown texts, toasts, started intents
 * and the state of the simulated media player. The @Before hook gives every audio source a length
 * of 65 s and records each player shadow in players, so a test takes the last player its screen
 * created. The server is stopped after each test, and the last test also stops it mid-test to
 * check a failed download.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.solvinex.framework.widget.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.com.norbelix.NorbeLix.ui.CourseFinishDetailActivity;
import cn.com.norbelix.NorbeLix.ui.CourseMasterFinishDetailActivity;
import cn.com.norbelix.NorbeLix.ui.PdfPreviewActivity;
import cn.com.norbelix.NorbeLix.ui.PictureScanActivity;
import cn.com.norbelix.NorbeLix.ui.WebVideoActivity;
import cn.com.norbelix.NorbeLix.util.FileUtils;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import server.Server;

/** The class-after tab (finished lessons) and the teacher's and the student's lesson screens. */
@RunWith(RobolectricTestRunner.class)
public class ClassAfterTest {
    /**
     * Index 0 is unused, so DayOfWeek.getValue() (1 for Monday to 7 for Sunday) indexes the
     * weekday character directly.
     */
    private static final String[] WEEKDAY = {"", "一", "二", "三", "四", "五", "六", "日"};
    /**
     * One server per test instance; stop() shuts it after each test.
     */
    private final Server server = TestApp.server();
    /**
     * Filled in creation order by the create listener set in media(), so the last element is the
     * newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void media() {
        // The audio the screens download plays for 65 s in Robolectric's player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65_000, 0));
        // Every MediaPlayer the screens create is recorded here; the tests read
        // players.get(players.size() - 1) right after a screen is set up.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tabListsFinishedLessonsFiltersThemAndOpensTheTeachersScreens() {
        MainActivity main = openTab(TestApp.TEACHER);
        ListView lessons = main.findViewById(R.id.lv_course);
        // Newest first: 102 (two days ago, 19-20h), 101, 103 (乐理).
        LocalDate day = LocalDate.now().minusDays(2);
        // The joined texts start with the tab header and filter labels, then the first row, lesson
        // 102. Its date and weekday are computed, so the check holds on any day.
        assertTrue(TestApp.texts(main).startsWith("课后 | 全部课程 | 学期 | 是否评分 | 钢琴进阶 | " + day + " | 周"
                + WEEKDAY[day.getDayOfWeek().getValue()] + " | 19:00–20:00 | 课前准备 | 布置作业 | 钢琴进阶"));

        // Filtering by course leaves only lesson 103.
        pick(main, R.id.tv_filter_course, "基础乐理");
        assertEquals(1, lessons.getAdapter().getCount());
        assertFalse(TestApp.texts(main).contains("钢琴进阶"));

        // 课前准备 of lesson 103: the courseware page and the master's phone.
        row(lessons, 0).findViewById(R.id.tv_class_before_ready).performClick();
        // peek leaves the intent on record so TestApp.next can build the screen from it on the
        // next lines.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(103L, intent.getLongExtra("lessionId", 0));
        // courseStatus 0 marks the 课前准备 entry; the 布置作业 entry below sends 1 to the same activity
        // class.
        assertEquals(0, intent.getIntExtra("courseStatus", -1));
        CourseMasterFinishDetailActivity master = TestApp.next(main, CourseMasterFinishDetailActivity.class);
        TestApp.waitFor(() -> TestApp.texts(master).contains("乐理"));
        assertTrue(TestApp.texts(master).startsWith("上传课件 | 请老师核对好课程课件！"));
        // With courseStatus 0 the save button opens the courseware page instead of saving.
        TestApp.click(master, R.id.btn_save);
        WebVideoActivity web = TestApp.next(master, WebVideoActivity.class);
        assertEquals("查看课件", TestApp.texts(web));
        assertEquals("https://m.lessonhub.example/course-files/index.html?tel=13900000001",
                shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
        textView(master, "联系老师").performClick();
        // get consumes the dial intent, unlike the peek above.
        Intent dial = shadowOf(master).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // Picking the active entry again clears the filter: the count returns to 3 and the header
        // to 全部课程.
        pick(main, R.id.tv_filter_course, "基础乐理");
        assertEquals(3, lessons.getAdapter().getCount());
        assertEquals("全部课程", ((TextView) main.findViewById(R.id.tv_filter_course)).getText().toString());
        pick(main, R.id.tv_filter_time, "春季学期");
        assertEquals(2, lessons.getAdapter().getCount());
        // Each filter is picked twice, so it is off again before the next one is tried.
        pick(main, R.id.tv_filter_time, "春季学期");
        pick(main, R.id.tv_filter_status, "未全部评分");
        assertEquals(2, lessons.getAdapter().getCount());
        // All filters are cleared here, so row 0 below is the newest lesson, 102.
        pick(main, R.id.tv_filter_status, "未全部评分");

        // 布置作业 of lesson 102 (its screen: the next test).
        row(lessons, 0).findViewById(R.id.tv_class_after_homework).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseMasterFinishDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(102L, intent.getLongExtra("lessionId", 0));
        assertEquals(1, intent.getIntExtra("courseStatus", -1));
    }

    @Test
    public void teacherRatesTheStudentOfEachRowAndAFailedSaveSaysWhy() {
        // Row 0 with the teacher's phone is lesson 102, the one opened at the end of the previous
        // test.
        CourseMasterFinishDetailActivity master = openLesson(TestApp.TEACHER, 0, CourseMasterFinishDetailActivity.class).get();
        TestApp.waitFor(() -> TestApp.texts(master).contains("陈子墨"));
        LocalDate day = LocalDate.now().minusDays(2);
        assertTrue(TestApp.texts(master).startsWith("评价/布置作业 | 客观评价有助于学生进步~ | 钢琴进阶 | 3级 | 技巧课 | 王老师 | "
                + day + " 19:00–20:00"));
        // Before any save, the current student at the top is the first row's.
        assertEquals("林小乐", ((TextView) master.findViewById(R.id.tv_current_student_name)).getText().toString());
        ListView students = master.findViewById(R.id.gv_student);

        View second = row(students, 1);
        second.findViewById(R.id.tv_student_save_or_edit).performClick();
        // Saving checks the grade before the comment: each missing field gives its own toast and
        // nothing is sent.
        assertEquals("请进行打分", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.et_course_grade)).setText("88");
        second.findViewById(R.id.tv_student_save_or_edit).performClick();
        assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.et_course_comment)).setText("节奏稳定");
        second.findViewById(R.id.tv_student_save_or_edit).performClick();
        // Both the toast and the button label changing to 修改 are awaited, because the rows are
        // rebuilt after the list reloads.
        TestApp.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())
                && "修改".equals(text(row(students, 1), R.id.tv_student_save_or_edit)));
        // Stored for 陈子墨, not for the first student, and shown after the reload.
        assertEquals("88", text(row(students, 1), R.id.tv_course_grade));
        assertEquals("节奏稳定", text(row(students, 1), R.id.tv_course_comment));
        // The first row still shows 保存, so the rating went only to the second student.
        assertEquals("保存", text(row(students, 0), R.id.tv_student_save_or_edit));
        // Saving a row also makes that student current and fills the top editor with the stored
        // grade.
        assertEquals("陈子墨", ((TextView) master.findViewById(R.id.tv_current_student_name)).getText().toString());
        assertEquals("88", ((EditText) master.findViewById(R.id.et_course_grade)).getText().toString());

        // The server refuses 150: the toast says why, not that it worked.
        TestApp.type(master, R.id.et_course_grade, "150");
        TestApp.type(master, R.id.et_course_comment, "很好");
        TestApp.click(master, R.id.btn_student_rating);
        TestApp.waitFor(() -> "评分应为0-100".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused save the editor shows the stored 88 again, not the typed 150.
        TestApp.waitFor(() -> "88".equals(((EditText) master.findViewById(R.id.et_course_grade)).getText().toString()));

        TestApp.type(master, R.id.et_course_instruction, "每天弹两遍小步舞曲");
        TestApp.click(master, R.id.btn_save);
        TestApp.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen built from the same intent shows the instruction, so it came back from
        // the server and not from the old views.
        CourseMasterFinishDetailActivity again = Robolectric.buildActivity(CourseMasterFinishDetailActivity.class, master.getIntent()).setup().get();
        TestApp.waitFor(() -> "每天弹两遍小步舞曲".equals(text(again.getWindow().getDecorView(), R.id.et_course_instruction)));
    }

    @Test
    public void teacherUploadsOpensPlaysAndDeletesFiles() throws Exception {
        // Row 1 with the teacher's phone is a lesson that starts with two homework files.
        CourseMasterFinishDetailActivity master = openLesson(TestApp.TEACHER, 1, CourseMasterFinishDetailActivity.class).get();
        AdapterView<?> homework = master.findViewById(R.id.gv_upload_file_task);
        TestApp.waitFor(() -> homework.getCount() == 2);
        // Taken after the screen's setup, so this is the player that screen created.
        ShadowMediaPlayer player = players.get(players.size() - 1);

        // A picture from the camera is uploaded as multipart and appears as 作业3.
        TestApp.click(master, R.id.btn_upload_file_task);
        // Item 0 of the upload chooser starts the camera; item 2 below starts the document picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the picture itself under the file name from EXTRA_OUTPUT, because no
        // camera runs under Robolectric.
        Files.write(new File(FileUtils.getRootDirectoryFile(), output.getLastPathSegment()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        // The result carries no data intent, so the app has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(master).receiveResult(camera.intent, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> homework.getCount() == 3);
        assertTrue(TestApp.texts(master).contains("作业3"));

        // A PDF from the document picker, whose URI has no path column, is refused with a toast.
        TestApp.click(master, R.id.btn_upload_file_task);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult picker = shadowOf(master).getNextStartedActivityForResult();
        File pdf = new File(FileUtils.getRootDirectoryFile(), "picked.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        Uri picked = FileProvider.getUriForFile(master, "cn.com.norbelix.NorbeLix.myprovider", pdf);
        shadowOf(master).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("打开文件失败", ShadowToast.getTextOfLatestToast());

        // A long press deletes it again.
        homework.getOnItemLongClickListener().onItemLongClick(homework, null, 2, 0);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除课后文件吗？", shadowOf(delete).getMessage().toString());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> homework.getCount() == 2);

        // The PDF opens in the PDF viewer, the picture in the picture viewer (the camera's start is
        // still on record, and would end the wait below before the PDF's download).
        shadowOf(master).clearNextStartedActivities();
        // Position 0 is the PDF, which has to download before PdfPreviewActivity starts, hence the
        // wait.
        homework.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(master).peekNextStartedActivity() != null);
        assertEquals("详情 | PDF: 2 pages", TestApp.texts(TestApp.next(master, PdfPreviewActivity.class)));
        homework.performItemClick(null, 1, 0);
        PictureScanActivity pictures = TestApp.next(master, PictureScanActivity.class);
        // The viewer opens on the tapped picture, the second of two, and its counter reads 2/2.
        assertEquals("2/2", TestApp.texts(pictures));
        ((ViewPager) pictures.findViewById(R.id.vp_pictures)).setCurrentItem(0);
        assertEquals("1/2", TestApp.texts(pictures));

        // The audio plays inline; the bar seeks, the buttons pause and close.
        ((AdapterView<?>) master.findViewById(R.id.gv_upload_audio_task)).performItemClick(null, 0, 0);
        TestApp.waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        // The 65_000 ms length from media() shows as 1 minute 5 seconds, written 1:5 without zero
        // padding.
        assertEquals("1:5", text(master.getWindow().getDecorView(), R.id.tv_sound_end_time));
        SeekBar bar = master.findViewById(R.id.sb_sound_progress);
        // Progress is in milliseconds, so 30_000 seeks to 30 s once the touch ends.
        bar.setProgress(30_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Two seconds on the main looper move playback from 30 s to 32 s, which the start label
        // then shows as 00:32.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.waitFor(() -> "00:32".equals(text(master.getWindow().getDecorView(), R.id.tv_sound_start_time)));
        TestApp.click(master, R.id.iv_sound_pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        // Pausing swaps the button's icon to the play image.
        assertEquals(R.mipmap.ic_sound_play, shadowOf(((ImageView) master.findViewById(R.id.iv_sound_pause)).getDrawable()).getCreatedFromResId());
        TestApp.click(master, R.id.iv_sound_close);
        assertEquals(View.GONE, master.findViewById(R.id.ll_sound_container).getVisibility());
        assertFalse(player.isReallyPlaying());
    }

    @Test
    public void studentSeesDateTeacherRequirementsRatingAndFilesAndThePlayerPausesAndCloses() {
        // Row 1 with the student's phone opens the student's screen, which shows the teacher's
        // rating.
        ActivityController<CourseFinishDetailActivity> screen = openLesson(TestApp.STUDENT, 1, CourseFinishDetailActivity.class);
        CourseFinishDetailActivity lesson = screen.get();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        TestApp.waitFor(() -> TestApp.texts(lesson).contains("音乐1"));
        LocalDate day = LocalDate.now().minusDays(9);
        assertEquals("课后复习 | 温故而知新~ | 钢琴进阶 | " + day + " | 周" + WEEKDAY[day.getDayOfWeek().getValue()]
                        + " | 09:00–10:00 | 联系老师 | 作业要求 | 王老师 | 每天练习C大调音阶10分钟，注意手型。 | 老师评价 | 92 | 音阶很稳，继续保持"
                        + " | 作业 | 作业1 | 作业2 | 乐谱 | 乐谱1 | 音频 | 音乐1",
                TestApp.texts(lesson));
        // The rating 92 out of 100 shows as 92 / 20 = 4.6 stars.
        assertEquals(4.6f, ((RatingBar) lesson.findViewById(R.id.rb_course_grade_star)).getRating(), 0.01f);

        AdapterView<?> homework = lesson.findViewById(R.id.gv_upload_file_task);
        homework.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(lesson).peekNextStartedActivity() != null);
        assertEquals("详情 | PDF: 2 pages", TestApp.texts(TestApp.next(lesson, PdfPreviewActivity.class)));
        ((AdapterView<?>) lesson.findViewById(R.id.gv_upload_music_task)).performItemClick(null, 0, 0);
        assertEquals("1/1", TestApp.texts(TestApp.next(lesson, PictureScanActivity.class)));

        ((AdapterView<?>) lesson.findViewById(R.id.gv_upload_audio_task)).performItemClick(null, 0, 0);
        TestApp.waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        TestApp.click(lesson, R.id.iv_sound_pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(R.mipmap.ic_sound_play, shadowOf(((ImageView) lesson.findViewById(R.id.iv_sound_pause)).getDrawable()).getCreatedFromResId());
        // Leaving the screen and coming back keeps it paused.
        screen.pause().resume();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        TestApp.click(lesson, R.id.iv_sound_pause);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        TestApp.click(lesson, R.id.iv_sound_close);
        assertEquals(View.GONE, lesson.findViewById(R.id.ll_sound_container).getVisibility());
        assertFalse(player.isReallyPlaying());

        // With the server gone, a download ends its loading dialog and opens nothing.
        server.stop();
        homework.performItemClick(null, 0, 0);
        // The loading dialog shows at once on the click, before the download fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestApp.waitFor(() -> !loading.isShowing());
        // Every intent still on record is drained. Intents without a component are allowed; only a
        // started PdfPreviewActivity fails the test.
        for (Intent started; (started = shadowOf(lesson).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), started.getComponent() != null
                    && PdfPreviewActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    /** Logs in, opens the SECOND tab and waits for the finished lessons. */
    private MainActivity openTab(String phone) {
        // The second tab's list is ready only once it holds all three finished lessons.
        MainActivity main = TestApp.startLoggedIn(server, phone);
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(1);
        TestApp.waitFor(() -> main.findViewById(R.id.lv_course) != null
                && ((ListView) main.findViewById(R.id.lv_course)).getAdapter().getCount() == 3);
        return main;
    }

    /** Taps the row's homework button on the tab and builds the screen it starts. */
    private <T extends Activity> ActivityController<T> openLesson(String phone, int index, Class<T> type) {
        // The same homework button opens the teacher's or the student's screen depending on the
        // phone, so the class is asserted before the screen is built.
        MainActivity main = openTab(phone);
        row(main.findViewById(R.id.lv_course), index).findViewById(R.id.tv_class_after_homework).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens a filter's drop-down and taps the entry with the given text. */
    private static void pick(Activity activity, int header, String entry) {
        // Tapping the header opens the drop-down list lv_filter.
        TestApp.click(activity, header);
        ListView filter = activity.findViewById(R.id.lv_filter);
        for (int i = 0; i < filter.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh entry view, so entries are found even
            // when they are not laid out.
            if (entry.equals(((TextView) filter.getAdapter().getView(i, null, filter)).getText().toString())) {
                filter.performItemClick(null, i, 0);
                // Idling the main looper lets the filter apply before the caller counts the rows.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no entry has the given text.
        throw new AssertionError("no filter entry " + entry);
    }

    private static View row(ListView list, int index) {
        // getChildAt counts only laid-out rows, so the index is from the first visible row. The
        // wait covers lists that load asynchronously.
        TestApp.waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TextView textView(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; get(0)
        // throws if nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
