package com.zalvora.xyuanw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.http.HttpAPI;
import com.zalvora.xyuanw.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Base of the job tests: the backend stand-in on loopback, the app pointed at it, and steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;
    /**
     * Seeded from the clock, below 10,000,000, so each run starts at a different phone number. A
     * seed of 1234567 makes the first phone "13801234568".
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 10000000));
    /**
     * Counts screen requests that have been handed to the executor but have not finished yet.
     */
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        // Started once and kept in a static field, so every test class in the same sandbox shares
        // one server and its users.
        if (server == null) {
            server = StandInServer.start();
        }
        System.setProperty("xyuanw.server", server.url());
    }

    /** Each sandbox (e.g. a test in another graphics mode) has its own server: point the app at this one. */
    @Before
    public void pointAtServer() {
        System.setProperty("xyuanw.server", server.url());
    }

    @Before
    public void resetChat() {
        // Clears any chat user left signed in by an earlier test; several tests assert that the
        // current user is "".
        EMChatManager.getInstance().reset();
    }

    /** Lets the screens' requests finish inside the test, so that no late reply reaches the next test. */
    @After
    public void settleRequests() {
        waitFor("requests", new Callable<Boolean>() {
            public Boolean call() {
                return requestsDone();
            }
        });
    }

    /** The screens' requests (AsyncTask) run one after another as on a device, counted until each is done. */
    @Before
    public void countRequests() {
        // The count goes up before the task is queued, so requestsDone never sees zero between
        // submitting a task and starting it.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            REQUESTS.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    // Counted down in finally so that a task that throws still lets settleRequests
                    // finish instead of timing out.
                    REQUESTS.decrementAndGet();
                }
            });
        });
    }

    /** No request of the screens is running or waiting, and no reply waits on the main looper. */
    public static boolean requestsDone() {
        // Both checks are needed: a finished task has posted its reply to the main looper, which
        // may not have run it yet.
        return REQUESTS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper, while requests go on in the background, until cond holds. */
    public static void waitFor(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // Posted replies are delivered before cond is checked. A cond that turns true just
                // at the deadline still passes.
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is not an Exception, so the catch below
                    // does not wrap it.
                    fail("timed out waiting for " + what);
                }
                // The sleep lets the background requests make progress between checks.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Wraps an InterruptedException or anything cond throws, such as a reflection error,
            // as a test failure.
            throw new AssertionError(e);
        }
    }

    public static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast left from an earlier step
                // satisfies this at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static String newPhone() {
        // The result is always 11 digits: "138" and the counter padded to 8 digits.
        return String.format("138%08d", SEQ.incrementAndGet());
    }

    /** A request to the stand-in through the app's own transport. */
    public static JSONObject call(String page, JSONObject q) throws Exception {
        return new HttpAPI("http://www.wishsite.example/" + page).requestForJson(q);
    }

    /** A user registered on the stand-in through the app's own transport; returns the phone. */
    public static String register(String nick, String password) throws Exception {
        String phone = newPhone();
        // Must come first: it makes the server issue the code that server.smsCode reads below.
        call("app-register.html", new JSONObject().put("sendsms", "sendsms").put("username", phone));
        JSONObject reply = call("app-register.html", new JSONObject().put("regsubmit", "regsubmit")
                .put("name", nick).put("username", phone).put("password", password)
                .put("checkcode", server.smsCode(phone)));
        // A result of 1 means the user was registered; anything else fails here.
        assertEquals(1, reply.getInt("result"));
        return phone;
    }

    /** Signs in through LoginActivity, as a user would. */
    public static void signIn(String phone, String password) {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.userNameET, phone);
        type(login, R.id.passwordET, password);
        click(login, R.id.loginBtn);
        // LoginActivity finishing is the only sign of a successful sign-in used here.
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
