package cn.com.norbelix.NorbeLix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cn.com.norbelix.NorbeLix.http.ServerSetting;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import server.Server;

/** What the tests and the start share: the backend stand-in, waiting for answers, reading screens. */
public final class TestApp {
    public static final String STUDENT = "13800000001";
    public static final String TEACHER = "13900000001";

    private TestApp() {
    }

    /** Starts the backend stand-in on a free port and points the app's clients at it. */
    public static Server server() {
        Server server = Server.start(0);
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Runs the main looper, letting the HTTP threads answer, until the condition holds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets requests already sent answer: about a second of looper turns. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            waitFor(() -> true);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a person sees on the activity's screen, in view order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The first view at or below root, depth first, that matches; null when none does. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText && ((EditText) view).length() == 0
                    ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(out.length() == 0 ? "" : " | ").append(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Builds, as the system would, the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Starts the main screen as Splash hands over to it and logs in on the login page the share
     * home opens, reading the captcha and the SMS code as a person would.
     */
    public static MainActivity startLoggedIn(Server server, String phone) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.et_phone) != null && server.captchaText() != null);
        logIn(main, server, phone);
        waitFor(() -> main.findViewById(R.id.et_phone) == null || !main.findViewById(R.id.et_phone).isShown());
        settle(); // the refreshes that login sets off answer
        return main;
    }

    /** Fills in and sends the login page that is shown, with the newest captcha. */
    public static void logIn(Activity main, Server server, String phone) {
        type(main, R.id.et_phone, phone);
        type(main, R.id.et_captcha, server.captchaText());
        click(main, R.id.tv_get_vcode);
        waitFor(() -> server.smsCode(phone) != null);
        type(main, R.id.et_vcode, server.smsCode(phone));
        click(main, R.id.cl_agree_btn);
        click(main, R.id.cv_login);
    }
}
