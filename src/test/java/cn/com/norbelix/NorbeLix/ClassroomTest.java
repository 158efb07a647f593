/*
 * Robolectric tests of the two live-classroom activities: entering a lesson through
 * ClassAttendTest's screens, joining the TRTC room and IM group, running the toolbar clock and
 * status reports, obeying or sending teacher commands, surviving rotation and state restore, and
 * stopping everything on leave. The test acts as the other users by calling the activity's private
 * trtcListener, read by reflection, and the last registered IM message listener, then reads back
 * what TRTCCloud and TIMManager recorded. Time moves only when tick idles the main looper, and
 * reports are counted from ReactNativeJS log lines in ShadowLog. RoomUserModel, TIMManager and
 * TIMGroupManager are singletons whose state carries between the rooms opened in one test.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.norbelix.NorbeLix.ui.ClassroomActivity;
import cn.com.norbelix.NorbeLix.ui.ClassroomActivity2;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import server.Server;

/** The live classroom against the TRTC and IM stand-ins; the test plays the cloud's part for other users. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    /**
     * Field initialisers run in order, so the default zone is captured before the server below is
     * created, and it is put back after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Comes from ClassAttendTest.chinaServer rather than TestApp.server.
     */
    private final Server server = ClassAttendTest.chinaServer();

    @After
    public void stop() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Logs in, opens lesson 104 as the tab does and enters its classroom. */
    private ActivityController<ClassroomActivity2> enterLesson104(String phone) {
        // Lesson 104 is entered as a regular lesson (false), titled as the lesson screen shows it.
        TestApp.startLoggedIn(server, phone);
        Intent intent = ClassAttendTest.enter(ClassAttendTest.lessonScreen(104, false, "钢琴进阶 A1班 专业课"));
        return enterWith(ClassroomActivity2.class, intent);
    }

    private static <T extends Activity> ActivityController<T> enterWith(Class<T> type, Intent intent) {
        // The wait below ends only when this list grows, so it must be the list that later joins
        // add to; the new entry must be the model's room id as text, and the IM login user the
        // model's user id.
        List<String> joined = TIMGroupManager.getInstance().getJoinedGroups();
        int before = joined.size();
        ActivityController<T> room = Robolectric.buildActivity(type, intent).setup();
        TestApp.waitFor(() -> joined.size() > before);
        assertEquals(RoomUserModel.getInstance().roomId + "", joined.get(before));
        assertEquals(RoomUserModel.getInstance().userId, TIMManager.getInstance().getLoginUser());
        return room;
    }

    @Test
    public void studentEntersTheRoomReportsTheNetworkShowsOffersAndLeaves() {
        ActivityController<ClassroomActivity2> controller = enterLesson104(TestApp.STUDENT);
        ClassroomActivity2 room = controller.get();
        TRTCCloud trtc = room.trtcCloud;
        // The room params carry the room and user ids the server gave for lesson 104.
        assertEquals(880104, trtc.getRoomParams().roomId);
        assertEquals("stu_1001", trtc.getRoomParams().userId);
        // A student's own camera goes to the first tile, audio starts muted and the mute-all
        // button is hidden.
        assertSame(room.videoViews.get(0).getChildAt(0), trtc.getPreviewView()); // own camera on the first tile
        assertTrue(trtc.isLocalAudioStarted() && trtc.isLocalAudioMuted());
        assertEquals("林小乐", text(room, R.id.name_view_0));
        assertEquals(View.GONE, room.findViewById(R.id.iv_mute_all).getVisibility());
        int seconds = inClassSeconds(room);
        // One second of looper time adds exactly one second to the clock.
        tick(1);
        assertEquals(seconds + 1, inClassSeconds(room));

        // Clearing the log makes the count below start at zero, so at least three
        // excellent-quality reports must come from these three seconds.
        ShadowLog.clear();
        tick(3);
        TestApp.waitFor(() -> logged("\"lessonID\":104", "\"networkQuality\":\"excellent\"") >= 3);
        TestApp.waitFor(() -> room.findViewById(R.id.trophy_view_0).isShown());
        // Trophy and star counts for the student come from the server's offers for this lesson.
        assertEquals("1", text(room, R.id.trophy_view_0)); // from student_offers for lesson 104
        assertEquals("3", text(room, R.id.star_view_0));

        // Leaving must end the room, preview and audio and remove handler messages 101 to 104.
        controller.pause().stop().destroy();
        assertFalse(trtc.isInRoom() || trtc.isPreviewing() || trtc.isLocalAudioStarted());
        for (int what = 101; what <= 104; what++) {
            assertFalse(room.mHandler.hasMessages(what));
        }
        // Settling first lets reports already in flight arrive; the count must then stay the same
        // through three more seconds, or a loop is still running.
        TestApp.settle();
        int reports = logged("\"lessonID\":104");
        tick(3);
        TestApp.settle();
        assertEquals(reports, logged("\"lessonID\":104"));
    }

    @Test
    public void clockShowsBeforeInClassNearTheEndAndDismissesAndContestsReportNothing() {
        // Another student logs in for the free trial lesson 1, entered as a trial (true).
        TestApp.startLoggedIn(server, "13800000002");
        Intent intent = ClassAttendTest.enter(ClassAttendTest.lessonScreen(1, true, "一对一免费体验课"));
        ActivityController<ClassroomActivity2> controller = enterWith(ClassroomActivity2.class, intent);
        ClassroomActivity2 room = controller.get();
        // 290 s left is under the 5 minutes (300 s) at which the notice pops up; one tick lets the
        // clock see it.
        RoomUserModel.getInstance().endTime = System.currentTimeMillis() + 290_000;
        // The IM listener count while this first room is open, compared when the contest room is
        // entered.
        int listeners = TIMManager.getInstance().getMessageListeners().size();
        tick(1);
        inClassSeconds(room);
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); // under 5 minutes left
        assertTrue(notice.isShowing());
        assertEquals("距离下课还有5分钟", ((TextView) notice.getContentView()).getText().toString());
        // The trial lesson reports under its appointment id 501 instead of a lesson id.
        TestApp.waitFor(() -> logged("\"appointmentID\":501") >= 1);
        // The notice closes on its own within 30 s.
        tick(30);
        assertFalse(notice.isShowing());

        RoomUserModel model = RoomUserModel.getInstance();
        long start = model.startTime;
        // A start time 60 s ahead makes the toolbar show the before-class text; the real start is
        // put back afterwards.
        model.startTime = System.currentTimeMillis() + 60_000;
        tick(1);
        assertEquals("即将上课", text(room, R.id.tv_toolbar));
        model.startTime = start;
        // The forced dismissal time is kept in seconds, hence the division by 1000; one second
        // past it the room finishes.
        model.classroomForceDismissalTime = System.currentTimeMillis() / 1000 - 1;
        tick(1);
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();

        intent = ClassAttendTest.enter(ClassAttendTest.contestScreen(3001));
        int seen;
        do { // the reports already sent answer first, so that only the contest's are counted
            seen = logged("networkQuality");
            TestApp.settle();
        } while (logged("networkQuality") != seen);
        // Cleared only after the earlier reports stopped arriving.
        ShadowLog.clear();
        controller = enterWith(ClassroomActivity2.class, intent);
        // With the first room gone and the contest room open, the count matches the one taken
        // while the first room was open, so destroying a room removes its listener.
        assertEquals(listeners, TIMManager.getInstance().getMessageListeners().size());
        tick(2);
        assertEquals("正在比赛", text(controller.get(), R.id.tv_toolbar));
        TestApp.settle();
        // In a contest the toolbar shows the contest text and no network reports are sent.
        assertEquals(0, logged("networkQuality"));
        controller.pause().stop().destroy();
    }

    @Test
    public void studentFollowsTheTeachersCommands() {
        ActivityController<ClassroomActivity2> controller = enterLesson104(TestApp.STUDENT);
        ClassroomActivity2 room = controller.get();
        TRTCCloud trtc = room.trtcCloud;
        // Commands from the teacher are delivered by calling the room's own TRTC listener.
        TRTCCloudListener cloud = listener(room);

        // Command 1 with becomesMuted 0 for this student unmutes the microphone and clears the
        // name's muted color.
        cloud.onRecvCustomCmdMsg("tea_2001", 1, 1, "{\"recipient\":\"stu_1001\",\"becomesMuted\":0}".getBytes());
        assertFalse(trtc.isLocalAudioMuted());
        assertEquals(0, background(room, R.id.name_view_0));
        TIMCustomElem mute = new TIMCustomElem();
        mute.setExt("MUTE_EVENT".getBytes());
        mute.setData("true".getBytes());
        TIMMessage message = new TIMMessage();
        message.addElement(mute);
        // The room's IM listener is the last one registered; a MUTE_EVENT with "true" mutes again
        // and paints the name 0xFFEF4344.
        List<TIMMessageListener> im = TIMManager.getInstance().getMessageListeners();
        im.get(im.size() - 1).onNewMessages(Collections.singletonList(message));
        assertTrue(trtc.isLocalAudioMuted());
        assertEquals(0xFFEF4344, background(room, R.id.name_view_0));

        // Command 3 with zoom 2.0 for this student makes TRTCCloud report zoom 15.
        cloud.onRecvCustomCmdMsg("tea_2001", 3, 2, "{\"recipient\":\"stu_1001\",\"zoom\":2.0}".getBytes());
        assertEquals(15, trtc.getZoom());
        // Command 2 naming this student moves the own preview into the main video view.
        cloud.onRecvCustomCmdMsg("tea_2001", 2, 3, "{\"userToBeAtMain\":\"stu_1001\"}".getBytes());
        assertSame(trtc.getPreviewView(), room.mainTXCloudVideoView);
        assertSame(room.findViewById(R.id.main_video_view), room.mainTXCloudVideoView.getParent());

        // Command 5 with offer 1 sent to this student shows the trophy with a message about the
        // student; three seconds later it is hidden.
        cloud.onRecvCustomCmdMsg("tea_2001", 5, 4, "{\"offer_id\":1,\"sendTrophyToUser\":\"stu_1001\",\"recipient\":\"stu_1001\",\"username\":\"林小乐\"}".getBytes());
        assertTrue(room.findViewById(R.id.iv_show_gift_trophy).isShown());
        assertEquals("老师给我发送了奖杯!!", text(room, R.id.tv_show_gift_info));
        tick(3);
        assertFalse(room.findViewById(R.id.iv_show_gift_trophy).isShown());
        // With another recipient, the message names that student instead.
        cloud.onRecvCustomCmdMsg("tea_2001", 5, 5, "{\"offer_id\":2,\"sendTrophyToUser\":\"stu_1001\",\"recipient\":\"stu_1002\",\"username\":\"陈子墨\"}".getBytes());
        assertEquals("老师给陈子墨发送了星星!!", text(room, R.id.tv_show_gift_info));
        tick(3);
        // Command 8 with offer 4 shows the good-idea image and hides the info text.
        cloud.onRecvCustomCmdMsg("tea_2001", 8, 6, "{\"offer_id\":4}".getBytes());
        assertTrue(room.findViewById(R.id.iv_show_gift_good_idea).isShown());
        assertFalse(room.findViewById(R.id.tv_show_gift_info).isShown());
        controller.pause().stop().destroy();
        // After leaving, an unmute event no longer changes the microphone.
        im.get(im.size() - 1).onNewMessages(muteEvent("false")); // after leaving it reaches nothing
        assertTrue(trtc.isLocalAudioMuted());
    }

    @Test
    public void teacherMutesSwapsZoomsSwitchesTheCameraAndRotates() {
        ActivityController<ClassroomActivity2> controller = enterLesson104(TestApp.TEACHER);
        ClassroomActivity2 room = controller.get();
        TRTCCloud trtc = room.trtcCloud;
        // A teacher's preview is on the main view and the microphone is live.
        assertSame(trtc.getPreviewView(), room.mainTXCloudVideoView);
        assertTrue(trtc.isLocalAudioStarted() && !trtc.isLocalAudioMuted());
        TRTCCloudListener cloud = listener(room);
        // Messages sent to stu_1002 in a one-to-one conversation are cleared so only the ones this
        // test causes are counted.
        List<TIMMessage> toStudent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "stu_1002").getSentMessages();
        toStudent.clear();
        cloud.onUserVideoAvailable("stu_1001", true);
        cloud.onUserVideoAvailable("stu_1002", true);
        // tick(0) runs only the work already due.
        tick(0);
        assertEquals("林小乐", text(room, R.id.name_view_0));
        assertEquals("陈子墨", text(room, R.id.name_view_1));
        // Each newcomer is muted, and stu_1002 is told so by one IM message.
        assertEquals(0xFFEF4344, background(room, R.id.name_view_0)); // a newcomer is muted
        assertEquals(1, toStudent.size());

        trtc.getSentCustomCmdMsgs().clear();
        // Tapping stu_1001's name unmutes it; mute all then sends one mute command, to stu_1001
        // only, since stu_1002 is still muted from joining.
        TestApp.click(room, R.id.name_view_0);
        TestApp.click(room, R.id.iv_mute_all);
        assertEquals("1:{\"recipient\":\"stu_1001\",\"becomesMuted\":0} 1:{\"recipient\":\"stu_1001\",\"becomesMuted\":1}", sent(trtc));
        assertEquals(0xFFEF4344, background(room, R.id.name_view_1));

        TestApp.click(room, R.id.iv_switch_camera);
        assertFalse(trtc.isFrontCamera());
        // The pinch spreads two fingers by 60 px; with the teacher on the main view it zooms the
        // local camera.
        pinch(room.findViewById(R.id.main_view));
        assertEquals(15, trtc.getZoom());

        trtc.getSentCustomCmdMsgs().clear();
        // Tapping stu_1001's tile swaps it with the teacher: the teacher's preview moves to tile
        // 0, and stu_1002 is told who is now on the main view.
        TestApp.click(room, R.id.video_view_0);
        assertEquals("王老师", text(room, R.id.name_view_0));
        assertSame(room.videoViews.get(0).getChildAt(0), trtc.getPreviewView());
        assertTrue(sent(trtc).contains("2:{\"recipient\":\"stu_1002\",\"userToBeAtMain\":\"stu_1001\"}"));
        TestApp.click(room, R.id.name_view_0);
        // The teacher's own name cannot be muted, and a second swap right after the first is
        // refused with a toast.
        assertEquals("不能把老师静音！", ShadowToast.getTextOfLatestToast());
        TestApp.click(room, R.id.video_view_1);
        assertEquals("不能操作太频繁！", ShadowToast.getTextOfLatestToast());
        trtc.getSentCustomCmdMsgs().clear();
        // With a student on the main view, a pinch sends that student zoom command 3 instead of
        // zooming locally.
        pinch(room.findViewById(R.id.main_view));
        assertEquals("3:{\"recipient\":\"stu_1001\",\"zoom\":2}", sent(trtc));

        View portraitTile = room.findViewById(R.id.video_view_0);
        // The activity keeps its instance through rotation but builds new tiles; the preview moves
        // to the new tile 0, names stay, and stu_1001 stays on the main view.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(room, controller.get());
        assertNotSame(portraitTile, room.findViewById(R.id.video_view_0));
        assertSame(room.findViewById(R.id.video_view_0), trtc.getPreviewView().getParent());
        assertEquals("王老师", text(room, R.id.name_view_0));
        assertEquals("陈子墨", text(room, R.id.name_view_1));
        assertSame(room.mainTXCloudVideoView, trtc.getRemoteViews().get("stu_1001"));

        controller.pause().stop().destroy();
        assertFalse(trtc.isInRoom() || trtc.isPreviewing());
    }

    @Test
    public void theOtherClassroomWorksWithTheSameRoom() {
        TestApp.startLoggedIn(server, TestApp.STUDENT);
        Intent filled = ClassAttendTest.enter(ClassAttendTest.lessonScreen(104, false, "钢琴进阶 A1班 专业课"));
        ShadowLog.clear();
        // ClassroomActivity is entered with the same filled extras as ClassroomActivity2.
        ActivityController<ClassroomActivity> controller = enterWith(ClassroomActivity.class,
                new Intent(filled).setClass(RuntimeEnvironment.getApplication(), ClassroomActivity.class));
        ClassroomActivity room = controller.get();
        TRTCCloud trtc = room.trtcCloud;
        assertEquals(880104, trtc.getRoomParams().roomId);
        assertSame(room.videoViews.get(0).getChildAt(0), trtc.getPreviewView());
        assertEquals("林小乐", text(room, R.id.name_view_0));
        tick(2);
        inClassSeconds(room);
        TestApp.waitFor(() -> logged("\"lessonID\":104", "\"networkQuality\":\"excellent\"") >= 1);
        // This activity's camera switch has its own view id.
        TestApp.click(room, R.id.switch_camera);
        assertFalse(trtc.isFrontCamera());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("林小乐", text(room, R.id.name_view_0));
        assertSame(room.findViewById(R.id.video_view_0), trtc.getPreviewView().getParent());

        controller.pause().stop().destroy();
        assertFalse(trtc.isInRoom());
        // Leaving removes handler messages 101 to 103.
        for (int what = 101; what <= 103; what++) {
            assertFalse(room.mHandler.hasMessages(what));
        }
        List<TIMMessageListener> im = TIMManager.getInstance().getMessageListeners();
        int listeners = im.size();
        // After leaving, an unmute event no longer changes the microphone.
        im.get(listeners - 1).onNewMessages(muteEvent("false")); // after leaving it reaches nothing
        assertTrue(trtc.isLocalAudioMuted());
        // Entering and leaving once more must leave the IM listener count unchanged.
        enterWith(ClassroomActivity.class, new Intent(filled).setClass(RuntimeEnvironment.getApplication(), ClassroomActivity.class))
                .pause().stop().destroy();
        assertEquals(listeners, im.size());
    }

    @Test
    public void aClassroomRestoredWithNobodyMutedMutesAllOnTheFirstTap() {
        TestApp.startLoggedIn(server, TestApp.TEACHER);
        Intent filled = ClassAttendTest.enter(ClassAttendTest.lessonScreen(104, false, "钢琴进阶 A1班 专业课"));
        Intent intent = new Intent(filled).setClass(RuntimeEnvironment.getApplication(), ClassroomActivity.class);
        Bundle state = new Bundle();
        // The state is saved with nobody muted and a new activity is built from it.
        enterWith(ClassroomActivity.class, intent).pause().stop().saveInstanceState(state).destroy();
        ActivityController<ClassroomActivity> controller = Robolectric.buildActivity(ClassroomActivity.class, intent).setup(state);
        ClassroomActivity room = controller.get(); // the state saved with nobody muted
        tick(0);
        listener(room).onUserVideoAvailable("stu_1001", true);
        // The newcomer starts muted, so the first tap on its name unmutes it.
        TestApp.click(room, R.id.name_view_0); // the newcomer is muted: unmute
        assertEquals(0, background(room, R.id.name_view_0));
        // One tap of mute all must mute the student again.
        TestApp.click(room, R.id.mute_all);
        assertEquals(0xFFEF4344, background(room, R.id.name_view_0));
        controller.pause().stop().destroy();
    }

    /** The seconds in class that the toolbar shows ("已上课 mm:ss"). */
    private static int inClassSeconds(Activity room) {
        // Minutes have two or more digits, seconds two; "已上课 01:05" gives 1 × 60 + 5 = 65.
        Matcher m = Pattern.compile("已上课 (\\d\\d+):(\\d\\d)").matcher(text(room, R.id.tv_toolbar));
        assertTrue(text(room, R.id.tv_toolbar), m.matches());
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    /** Lets the classroom's loops run for that many seconds. */
    private static void tick(int seconds) {
        // Advances the main looper's clock and runs each task that falls due, then makes one
        // TestApp.waitFor pass whose condition is true at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        TestApp.waitFor(() -> true);
    }

    /** How many answers with that text the app logged (it logs each status and offers answer). */
    private static int logged(String... parts) {
        // Counts entries under the ReactNativeJS tag whose message contains every part; entries
        // without a message are skipped.
        return (int) ShadowLog.getLogsForTag("ReactNativeJS").stream()
                .filter(l -> l.msg != null && Arrays.stream(parts).allMatch(l.msg::contains)).count();
    }

    /** The IM message by which the teacher mutes ("true") or unmutes a student. */
    private static List<TIMMessage> muteEvent(String muted) {
        TIMCustomElem mute = new TIMCustomElem();
        mute.setExt("MUTE_EVENT".getBytes());
        mute.setData(muted.getBytes());
        TIMMessage message = new TIMMessage();
        message.addElement(mute);
        return Collections.singletonList(message);
    }

    private static String text(Activity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private static int background(Activity room, int id) {
        // Works only while the view's background is a ColorDrawable; 0 is the unmuted case in
        // these tests.
        return ((ColorDrawable) room.findViewById(id).getBackground()).getColor();
    }

    private static String sent(TRTCCloud trtc) {
        // Each command is written as "cmdID:data", separated by one space, as in "1:{...}
        // 1:{...}".
        StringBuilder out = new StringBuilder();
        for (TRTCCloud.SentCmd cmd : trtc.getSentCustomCmdMsgs()) {
            out.append(out.length() == 0 ? "" : " ").append(cmd.cmdID).append(':').append(new String(cmd.data));
        }
        return out.toString();
    }

    private static TRTCCloudListener listener(Activity room) {
        try {
            // getDeclaredField finds only fields declared on the runtime class itself, not on its
            // superclasses.
            Field field = room.getClass().getDeclaredField("trtcListener");
            field.setAccessible(true);
            return (TRTCCloudListener) field.get(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Two fingers on the view moving 60 px apart. */
    private static void pinch(View view) {
        // One finger goes down at (100, 100); then two-finger moves 200 and 260 px apart widen the
        // gap by 60 px.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(twoFingers(200));
        view.dispatchTouchEvent(twoFingers(260));
    }

    private static MotionEvent twoFingers(float apart) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            // Both pointers share y = 100; the second sits apart px to the right of the first.
            coords[i].x = 100 + i * apart;
            coords[i].y = 100;
        }
        // Two pointers, with meta state, button state, device id, edge flags, source and flags all
        // 0, and precision 1 on both axes.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
