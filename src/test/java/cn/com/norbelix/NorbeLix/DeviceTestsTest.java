/*
 * Drives the device-check screens under Robolectric against the TestApp server. One test reaches
 * them from the mine tab of a logged-in student; the other reaches them from a lesson's detail
 * screen and from the standalone DeviceTestActivity. The tests check the camera preview binding,
 * the microphone level bars and the network result. The helper networkTest keeps tapping the
 * network button until the RoomUserModel singleton holds the student's id, then builds the network
 * screen from the intent of the last tap.
 */
package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.ViewGroup;

import com.solvinex.framework.widget.BottomBar;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import cn.com.norbelix.NorbeLix.ui.CameraTestActivity;
import cn.com.norbelix.NorbeLix.ui.DeviceTestActivity;
import cn.com.norbelix.NorbeLix.ui.LessionDetailActivity;
import cn.com.norbelix.NorbeLix.ui.MicrophoneTestActivity;
import cn.com.norbelix.NorbeLix.ui.NetworkTestActivity;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import cn.com.norbelix.mvip.ui.mine.DeviceTestHomeActivity;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class DeviceTestsTest {
    /**
     * Each test instance gets its own server, and stop() shuts it down after each test.
     */
    private final Server server = TestApp.server();

    /** The sound at the microphone: a peak amplitude of 1000, i.e. 60 dB. */
    @Implements(MediaRecorder.class)
    public static class Voice extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // The value is constant, so every reading the microphone screen takes gives the same
            // level and the lit bar count below is fixed.
            return 1000;
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    @Config(shadows = Voice.class)
    public void theMineTabsDeviceTestsShowCameraMicrophoneAndNetwork() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(4);
        TestApp.waitFor(() -> TestApp.texts(main).startsWith("我的 | 林小乐"));
        TestApp.click(main, R.id.cl_detect);
        assertTrue(TestApp.texts(main).startsWith("设置检测"));

        TestApp.click(main, R.id.btn_check_camera);
        CameraTestActivity camera = TestApp.next(main, CameraTestActivity.class);
        // sharedInstance returns the one TRTCCloud the camera screen set up, so the test can read
        // back its preview view and camera and audio state.
        TRTCCloud trtc = TRTCCloud.sharedInstance(camera);
        assertSame(camera.findViewById(R.id.main_video_view), trtc.getPreviewView());
        assertTrue(trtc.isFrontCamera() && trtc.isLocalAudioStarted());
        assertTrue(TestApp.texts(camera).contains("设备检测 | camera"));

        TestApp.click(main, R.id.btn_check_microphone);
        MicrophoneTestActivity microphone = TestApp.next(main, MicrophoneTestActivity.class);
        ViewGroup bars = microphone.findViewById(R.id.microphone_content);
        // Lit bars have alpha 1 and unlit bars 0.2, and every bar after the sixth must stay unlit.
        for (int i = 0; i < bars.getChildCount(); i++) {
            // 60 dB passes the thresholds 8, 17, 26, 35, 44 and 53 of the first six bars.
            assertEquals("bar " + i, i < 6 ? 1f : 0.2f, bars.getChildAt(i).getAlpha(), 0);
        }

        NetworkTestActivity network = networkTest(main, R.id.btn_check_network);
        // The expected text below fixes every figure the screen reports, so any change in how
        // quality, loss or latency are shown fails here.
        TestApp.click(network, R.id.start_button);
        TestApp.waitFor(() -> TestApp.texts(network).contains("上课建议"));
        assertTrue(TestApp.texts(network), TestApp.texts(network).contains("检测结果 | 网络质量：很好\n上行丢包：0%\n下行丢包：0%\n"
                + "网络延时：0ms\n\n\n上课建议：正常上课"));

        // The title bar's back icon returns to the mine tab.
        TestApp.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.iv_left && v.isShown()).performClick();
        // Idling runs the work the back click posted; without it the mine texts would still be
        // those of the detect page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.texts(main).startsWith("我的 | 林小乐"));
    }

    @Test
    public void theLessonScreensDeviceTestClosesOnPopAndTheOlderScreenFetchesTheSigToo() {
        MainActivity main = TestApp.startLoggedIn(server, TestApp.STUDENT);
        // isFreeLesson goes in as the string "false" and lessionId as a long.
        Intent intent = new Intent(main, LessionDetailActivity.class)
                .putExtra("isFreeLesson", "false").putExtra("lession_title", "钢琴进阶 A1班 技巧课").putExtra("lessionId", 105L);
        LessionDetailActivity lesson = Robolectric.buildActivity(LessionDetailActivity.class, intent).setup().get();
        TestApp.click(lesson, R.id.btn_device_detect);
        DeviceTestHomeActivity home = TestApp.next(lesson, DeviceTestHomeActivity.class);
        assertTrue(TestApp.texts(home).startsWith("设置检测 | 摄像头检测 | 麦克风检测 | 网络检测"));
        // The returned screen is not used here; the call only proves that the home screen waits
        // for the sig and starts the network screen.
        networkTest(home, R.id.btn_check_network);
        TestApp.click(home, R.id.iv_left);
        // The back icon on this screen finishes the activity instead of popping a page.
        assertTrue(home.isFinishing());

        // Built with no intent; its buttons carry different ids from the home screen's but must
        // start the same three screens.
        DeviceTestActivity older = Robolectric.buildActivity(DeviceTestActivity.class).setup().get();
        TestApp.click(older, R.id.camera_check_button);
        TestApp.next(older, CameraTestActivity.class);
        TestApp.click(older, R.id.microphone_check_button);
        TestApp.next(older, MicrophoneTestActivity.class);
        networkTest(older, R.id.network_check_button);
    }

    /** Taps the network test once the TRTC user sig has come, as it hands the sig on at the tap. */
    private NetworkTestActivity networkTest(Activity from, int button) {
        // Each evaluation taps again, so the button is pressed until a tap finds the sig in place;
        // the taps before that may also have started activities.
        TestApp.waitFor(() -> {
            TestApp.click(from, button);
            return "stu_1001".equals(RoomUserModel.getInstance().userId);
        });
        assertTrue(RoomUserModel.getInstance().userSig.length() > 0);
        // getNextStartedActivity takes the most recent start, which is the one made after the sig
        // arrived.
        Intent started = shadowOf(from).getNextStartedActivity();
        // Drains the remaining starts so none is left queued on this activity for a later read.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the earlier taps' starts
        }
        assertEquals(NetworkTestActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the network screen gets the extras that tap put in.
        return Robolectric.buildActivity(NetworkTestActivity.class, started).setup().get();
    }
}
