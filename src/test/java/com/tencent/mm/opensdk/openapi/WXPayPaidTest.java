/*
 * Drives the course purchase with WeChat Pay forced to answer paid. The test opens the purchase
 * screen through ClassOrderTest, picks the first time cell and presses pay. It then builds the
 * WXPayEntryActivity that the detail screen starts, and expects the success toast and the detail
 * screen finishing. The answer flag is static, so it is reset after each test to keep it from
 * leaking into later tests in the same JVM.
 */
package com.tencent.mm.opensdk.openapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.norbelix.NorbeLix.ClassOrderTest;
import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.TestApp;
import cn.com.norbelix.NorbeLix.ui.SmallCourseDetailActivity;
import cn.com.norbelix.NorbeLix.wxapi.WXPayEntryActivity;
import server.Server;

/** The purchase screen when WeChat Pay answers paid (a switch of the stand-in that only tests set). */
@RunWith(RobolectricTestRunner.class)
public class WXPayPaidTest {
    private final Server server = TestApp.server();

    @After
    public void stop() {
        // The flag is reset before the server stops, so the reset still happens if stopping fails.
        WXAPIFactory.answerPaidForTests = false;
        server.stop();
    }

    @Test
    public void paidPurchaseSaysSoAndCloses() {
        WXAPIFactory.answerPaidForTests = true;
        SmallCourseDetailActivity detail = ClassOrderTest.openPurchase(server);
        ClassOrderTest.cell(detail, R.id.gv_professional_time, 0).performClick();
        TestApp.click(detail, R.id.btn_pay);
        // peek leaves the intent queued, so TestApp.next can still take it and build that
        // activity.
        TestApp.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        TestApp.next(detail, WXPayEntryActivity.class);
        // The toast comes from the entry activity's handling of the paid answer, which may take
        // looper turns, so the test waits instead of asserting at once.
        TestApp.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
    }
}
