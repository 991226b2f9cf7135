/*
 * Exercises MainActivity and the screens around it under Robolectric. It covers tab switching, the
 * sign-in gate on the add button, the back-twice and menu exits, the one-time FloatGuideView
 * overlays, the location prompt, the update check with its download dialog, and the unread-chat
 * badge fed by chat messages. Tests change shared static state: the test location, the server's
 * newest version, CommonData.siteid and isCityChange. restore() puts each one back after every
 * test. Helpers find the overlay among the children of the content view's root, tap it away with
 * synthetic touches, and wait for AsyncTasks by queuing an empty marker task behind them.
 */
package com.zalvora.xyuanw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.AddFirstCategoryActivity;
import com.zalvora.xyuanw.activity.CategoryDetailActivity;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.MyWishJoinActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.guide.FloatGuideView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** MainActivity's tabs and "+" gate, first-run overlay guides, location prompt, update check, chat badge. */
public class MainScreenTest extends AppTest {
    /**
     * Read when the instance is built, before the test runs, so restore() can put back whatever
     * siteid the location test overwrote.
     */
    private final String siteid = CommonData.siteid;

    @After
    public void restore() {
        LocationClient.setTestLocation(null);
        // Version 1 named 1.0 is the baseline, under which no update is offered.
        server.setNewestVersion(1, "1.0");
        CommonData.siteid = siteid;
        // isCityChange goes back to false so a city switch does not carry over into the next test.
        CommonData.isCityChange = false;
    }

    @Test
    public void tabsSwitchAndAddNeedsSignIn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The overlay guide covers the screen on a first run, so it is tapped away before any
        // click.
        tapGuideAway(main);
        click(main, R.id.MessageButton);
        assertTab(main, R.id.fragment_second);
        click(main, R.id.MineLinearLayout);
        assertTab(main, R.id.fragment_third);
        click(main, R.id.HomeButton);
        assertTab(main, R.id.fragment_first);
        click(main, R.id.DreamButton);
        // DreamButton does not switch tabs; it starts MyWishJoinActivity.
        assertStarted(main, MyWishJoinActivity.class);

        // While signed out, the add button leads to LoginActivity.
        click(main, R.id.addBtn);
        assertStarted(main, LoginActivity.class);
        // The name takes the tail of a fresh phone number from index 7 on, so each test registers
        // its own account.
        String phone = register("主页" + newPhone().substring(7), "123456");
        signIn(phone, "123456");
        // pause then resume stands for coming back from sign-in. The resumed activity then starts
        // AddFirstCategoryActivity on its own, and a later tap does the same.
        controller.pause().resume(); // back from the sign-in
        assertStarted(main, AddFirstCategoryActivity.class);
        click(main, R.id.addBtn);
        assertStarted(main, AddFirstCategoryActivity.class);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; a second one right after moves the task to the
        // back instead of finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出白羊许愿", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());

        // Menu opens a popup whose exit button finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void overlayGuidesShowOncePerScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh install shows four guide steps on the main screen, then sets the flag keyed by
        // the activity's simple name.
        assertEquals(4, tapGuideAway(main));
        assertTrue(guidePrefs().getBoolean("MainActivity", false));
        // houseRL on the Home tab opens a category, whose guide has a single step.
        home(main).findViewById(R.id.houseRL).performClick();
        Intent toCategory = nextStarted(main);
        CategoryDetailActivity category = startCategory(toCategory);
        assertEquals(1, tapGuideAway(category));
        assertTrue(guidePrefs().getBoolean("CategoryDetailActivity", false));

        // With both flags set, neither screen shows a guide again.
        assertNull(guide(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertNull(guide(startCategory(toCategory)));
    }

    @Test
    public void locationPromptSwitchesCity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BDLocation here = new BDLocation();
        here.setLocType(161);
        // The city 北京市 appears as 北京 in the dialog, the toast, the home label and the saved prefs,
        // while code 131 becomes CommonData.siteid.
        here.setCity("北京市");
        here.setCityCode("131");
        LocationClient.setTestLocation(here);
        // The main looper is idled so the location reaches MainActivity and the prompt shows.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您当前所在城市为 北京，是否切换至 北京", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("已切换至 北京", ShadowToast.getTextOfLatestToast());
        assertEquals("北京", homeText(main, R.id.cityName));
        assertEquals("北京", prefs("sp_root_location").getString("sp_location_city", ""));
        assertEquals("131", prefs("sp_root_location").getString("sp_location_city_id", ""));
        assertEquals("131", CommonData.siteid);

        // the saved city: no prompt
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateOfferedOnlyForNewerVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the version check's AsyncTask; with newest version 1, no alert appears.
        waitForTasks();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version code 2 is newer, so the dialog offers 2.0 next to the current 1.0.
        server.setNewestVersion(2, "2.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForTasks();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(ask).getTitle());
        assertEquals("当前版本：1.0 ,发现新版本：2.0 ,是否更新？", shadowOf(ask).getMessage());
        // The positive button starts the download, shown in a ProgressDialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载", shadowOf(progress).getTitle());
        // The dialog closing marks the end of the download. Its max and progress then both equal
        // the APK's Content-Length on the server.
        waitFor("the download", () -> !progress.isShowing());
        int size = new URL(server.url() + "/software_updates/update_pakage/Zalvora.apk").openConnection()
                .getContentLength();
        assertEquals(size, progress.getMax());
        assertEquals(size, progress.getProgress());
    }

    @Test
    public void signedInGetsChatIdAndCountsUnread() throws Exception {
        String phone = register("角标" + newPhone().substring(7), "123456");
        signIn(phone, "123456");
        // huanxin is the chat id; MainActivity.username is set to it once the signed-in user is
        // known.
        final String me = server.user(phone).getString("huanxin");
        // A message sent before the activity exists is counted when it starts, giving badge 1.
        sendTo(me, "你好");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("my chat id", () -> me.equals(MainActivity.username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.MessageHintTextView).getVisibility());
        assertEquals("1", text(main, R.id.MessageHintTextView));
        sendTo(me, "在吗");
        // A second message arrives while the screen is live; it is delivered on the main looper
        // and raises the badge to 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(main, R.id.MessageHintTextView));
    }

    static void assertTab(MainActivity main, int shown) {
        // Exactly one fragment is visible: each of the three tab fragments must be hidden unless
        // it is the expected one.
        for (int id : new int[] {R.id.fragment_first, R.id.fragment_second, R.id.fragment_third}) {
            assertEquals(id != shown, main.getSupportFragmentManager().findFragmentById(id).isHidden());
        }
    }

    /** The Home tab's view (the layout also holds a hidden second HomeFragment). */
    static View home(MainActivity main) {
        // Looks the fragment up by the fragment_first container, the one the Home tab shows.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_first).getView();
    }

    static String homeText(MainActivity main, int id) {
        return ((TextView) home(main).findViewById(id)).getText().toString();
    }

    private static void assertStarted(Activity a, Class<?> cls) {
        // Takes the next started Intent off the queue, so consecutive calls check launches in
        // order.
        assertEquals(cls.getName(), nextStarted(a).getComponent().getClassName());
    }

    private static CategoryDetailActivity startCategory(Intent intent) {
        CategoryDetailActivity category = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // The list is ready when listLoadding is GONE, so guide checks run on the loaded screen.
        final View loading = category.findViewById(R.id.listLoadding);
        waitFor("the category's list", () -> loading.getVisibility() == View.GONE);
        return category;
    }

    /** Taps the overlay guide until it is gone, as a user would; returns the taps. */
    private static int tapGuideAway(Activity a) {
        int taps = 0;
        // Stops when guide() finds no FloatGuideView. Each pass sends a down and, 50 ms later, an
        // up at (10,10), and counts one tap.
        for (View g; (g = guide(a)) != null; taps++) {
            long now = SystemClock.uptimeMillis();
            g.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            g.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        return taps;
    }

    private static View guide(Activity a) {
        // The overlay is sought only among direct children of the root layout inside
        // android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatGuideView) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static android.content.SharedPreferences guidePrefs() {
        // guide_prefs holds one boolean per screen, keyed by the activity's simple name.
        return prefs("guide_prefs");
    }

    /** A chat message from another user to me. */
    private static void sendTo(String me, String text) {
        // Sender and receipt are set by hand so the app sees an incoming text from another user.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        m.setAttribute("usernickiname", "阿丽");
        m.setFrom("alice");
        m.setReceipt(me);
        EMChatManager.getInstance().sendMessage(m, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                // A send failure throws AssertionError on whichever thread runs the callback.
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Waits until the AsyncTasks started so far (run one after another) have ended and delivered their results. */
    private static void waitForTasks() {
        // execute() queues on AsyncTask's serial executor, so the empty marker runs only after
        // tasks queued earlier the same way. Status turns FINISHED after onPostExecute, so their
        // results are delivered too.
        final AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitFor("the tasks before", () -> marker.getStatus() == AsyncTask.Status.FINISHED);
    }
}
