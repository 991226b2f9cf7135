/*
 * Drives the account flows through the real activities and checks their effects in three places:
 * the preferences read by user(), the records the inherited server object holds, and the chat
 * SDK's current user. Screens are opened from the intent the previous one started, with open
 * checking the target class first. Controllers are paused and resumed where a flow returns to an
 * earlier screen. Form checks are table driven: each row fills the fields, taps the button and
 * waits for one toast. Screens that asked for an SMS code are collected so the @After method can
 * detach them.
 */
package com.zalvora.xyuanw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ChangePWDActivity;
import com.zalvora.xyuanw.activity.ForgetPWDActivity;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.MyFinanceActivity;
import com.zalvora.xyuanw.activity.MyWishListActivity;
import com.zalvora.xyuanw.activity.RegisterActivity;
import com.zalvora.xyuanw.activity.RegistrationAgreementActivity;
import com.zalvora.xyuanw.util.FileUploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** Register, sign in, reset password and sign out, through the app's own screens. */
public class AccountTest extends AppTest {

    /**
     * The app's user store; its keys, such as sp_login_state and sp_user_uid, are read by name in
     * the assertions below.
     */
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_root_user", Context.MODE_PRIVATE);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails with both class names when a tap led somewhere else, before an activity of the
        // wrong type is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** MainActivity with the Mine tab shown. */
    private static ActivityController<MainActivity> mine() {
        // The controller is returned rather than the activity, so callers can pause and resume
        // MainActivity around a flow on another screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.MineLinearLayout);
        return main;
    }

    /**
     * Fills all five register fields in form order; table rows pass an empty string for a field
     * they leave blank.
     */
    private static void fillRegister(RegisterActivity reg, String phone, String nick, String pwd, String pwd1, String code) {
        type(reg, R.id.userNameET, phone);
        type(reg, R.id.nickNameET, nick);
        type(reg, R.id.passwordET, pwd);
        type(reg, R.id.passwordET1, pwd1);
        type(reg, R.id.verifyET, code);
    }

    /** Screens whose code button runs a 60 s countdown thread that outlives the test. */
    private final ArrayList<Activity> countingDown = new ArrayList<Activity>();

    /** Takes those screens off the window, so that the countdown's late updates lay nothing out in the next test. */
    @After
    public void detachCountdowns() {
        for (Activity a : countingDown) {
            // A screen may already be detached, or listed twice when sendCode ran on it twice;
            // removing a view the window manager no longer holds throws.
            if (a.getWindow().getDecorView().isAttachedToWindow()) {
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
            }
        }
    }

    private void sendCode(Activity a, String phone) {
        // Recorded before the tap, so the screen is still detached after the test when the toast
        // wait below fails.
        countingDown.add(a);
        type(a, R.id.userNameET, phone);
        click(a, R.id.getVerifyBtn);
        waitForToast("验证码已发送");
    }

    @Test
    public void registerFromMine() throws Exception {
        MainActivity main = mine().get();
        click(main, R.id.pressTologinText);
        ActivityController<LoginActivity> loginCtl = Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup();
        click(loginCtl.get(), R.id.registText);
        final RegisterActivity reg = open(RegisterActivity.class, nextStarted(loginCtl.get()));
        // Login goes to the background while Register is on top; the resume further down is what
        // brings up its dialog.
        loginCtl.pause();

        String phone = newPhone();
        sendCode(reg, phone);
        // The code button stops taking taps once the countdown starts.
        assertFalse(reg.findViewById(R.id.getVerifyBtn).isClickable());
        // Waits for the label to show 59 seconds left, which shows the countdown is ticking.
        waitFor("countdown", () -> text(reg, R.id.getVerifyBtn).equals("重新发送(59)"));

        click(reg, R.id.agreement);
        RegistrationAgreementActivity agreement = open(RegistrationAgreementActivity.class, nextStarted(reg));
        assertEquals("《白羊许愿注册协议》", text(agreement, R.id.centerTitle));

        // The code is the one the server recorded for this number.
        fillRegister(reg, phone, "春花", "secret1", "secret1", server.smsCode(phone));
        click(reg, R.id.registerBtn);
        waitFor("register", reg::isFinishing);

        JSONObject u = server.user(phone);
        assertEquals("春花", u.getString("name"));
        assertEquals("secret1", u.getString("password"));
        // Registration already stores the uid and user name, though sp_login_state stays false, as
        // checked after the dialog.
        assertEquals(u.getInt("uid"), user().getInt("sp_user_uid", 0));
        assertEquals(phone, user().getString("sp_user_username", ""));
        // back on Login: the "registered" dialog; the user is not signed in yet
        loginCtl.resume();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.queding).performClick();
        assertFalse(done.isShowing());
        assertFalse(user().getBoolean("sp_login_state", false));
    }

    @Test
    public void registerFormChecks() throws Exception {
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        ((CheckBox) reg.findViewById(R.id.agreeCB)).setChecked(false);
        // With the agreement box cleared, the empty form is refused for the agreement alone.
        click(reg, R.id.registerBtn);
        waitForToast("注册需同意《白羊许愿注册协议》");
        type(reg, R.id.userNameET, "12345");
        click(reg, R.id.getVerifyBtn);
        waitForToast("请填写正确的手机号码");

        ((CheckBox) reg.findViewById(R.id.agreeCB)).setChecked(true);
        String phone = newPhone();
        // Columns: phone, nickname, password, repeat, code, expected toast. Each row is valid up
        // to the one field it breaks; for example, the fourth uses the phone number as the
        // nickname. The rows therefore also pin the order in which the screen runs its checks.
        String[][] cases = {
                {"", "甲", "secret1", "secret1", "1", "请填写手机号码"},
                {"12012345678", "甲", "secret1", "secret1", "1", "请输入正确的手机号码"},
                {phone, "", "secret1", "secret1", "1", "请填写昵称"},
                {phone, phone, "secret1", "secret1", "1", "昵称不能与手机号码"},
                {phone, "甲1", "secret1", "secret1", "1", "昵称不能输入非法字符和数字"},
                {phone, "甲!", "secret1", "secret1", "1", "昵称不能输入非法字符和数字"},
                {phone, "甲", "", "", "1", "请填写密码"},
                {phone, "甲", "secret1", "secret2", "1", "两次输入的密码不一样"},
                {phone, "甲", "12345", "12345", "1", "密码长度至少6位"},
                {phone, "甲", "secret1", "secret1", "", "验证码不能为空"},
        };
        for (String[] c : cases) {
            fillRegister(reg, c[0], c[1], c[2], c[3], c[4]);
            click(reg, R.id.registerBtn);
            waitForToast(c[5]);
        }
        // No row created an account on the server.
        assertNull(server.user(phone));
    }

    @Test
    public void registerServerReplies() throws Exception {
        // An existing account, so the first attempt below collides with it.
        String taken = register("秋月", "secret1");
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);

        sendCode(reg, taken);
        fillRegister(reg, taken, "冬雪", "secret1", "secret1", server.smsCode(taken));
        click(reg, R.id.registerBtn);
        waitForToast("用户已存在或非法用户");

        String phone = newPhone();
        sendCode(reg, phone);
        String code = server.smsCode(phone);
        // Any six digits other than the real code: if the code is 000000 the wrong one is 111111,
        // else 000000.
        fillRegister(reg, phone, "冬雪", "secret1", "secret1", code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.registerBtn);
        waitForToast("验证码错误");

        // The code is right this time, but the nickname belongs to the account made above.
        fillRegister(reg, phone, "秋月", "secret1", "secret1", code);
        click(reg, R.id.registerBtn);
        waitForToast("昵称重复");
        assertNull(server.user(phone));
        // All three refusals leave the same Register screen open.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void signInFromMine() throws Exception {
        final String phone = register("夏荷", "secret1");
        // A balance of 12.5 must come back with two decimals, 12.50, both in the preferences and
        // on Mine.
        server.setBalance(phone, 12.5);
        // Gives the account an avatar address on the server to compare against after sign-in.
        uploadAvatar(server.user(phone).getInt("uid"));
        final ActivityController<MainActivity> mainCtl = mine();
        final MainActivity main = mainCtl.get();
        // Signed out, Mine shows the login prompt, and the wish-list button leads to Login instead
        // of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.pressTologinText).getVisibility());
        click(main, R.id.ywListBtn);
        final LoginActivity login = open(LoginActivity.class, nextStarted(main));
        // Main stays paused during sign-in and is resumed only once Login has finished.
        mainCtl.pause();

        type(login, R.id.userNameET, phone);
        type(login, R.id.passwordET, "secret1");
        click(login, R.id.loginBtn);
        waitFor("login", login::isFinishing);
        waitForToast("登录成功");

        JSONObject u = server.user(phone);
        assertTrue(user().getBoolean("sp_login_state", false));
        assertEquals(u.getInt("uid"), user().getInt("sp_user_uid", 0));
        assertEquals(phone, user().getString("sp_user_username", ""));
        assertEquals("夏荷", user().getString("sp_user_nickname", ""));
        assertEquals("12.50", user().getString("sp_user_money", ""));
        assertEquals(u.getString("avatar"), user().getString("sp_user_avatar", ""));
        assertEquals("secret1", user().getString("sp_user_pwd", ""));
        // Sign-in also logs into the chat SDK with the server's huanxin id and the nickname.
        assertEquals(u.getString("huanxin"), EMChatManager.getInstance().getCurrentUser());
        assertEquals("夏荷", EMChatManager.getInstance().getCurrentUserNick());

        // Login closes: Mine re-logs in on resume and shows the user
        mainCtl.resume();
        waitFor("Mine shows the user", () -> text(main, R.id.userNameText).equals("夏荷"));
        assertEquals("余额12.50", text(main, R.id.yeText));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginedRL).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pressTologinText).getVisibility());
        // Only a prefix match: the loading URI must begin with the stored avatar address.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.avatar))
                .startsWith(u.getString("avatar")));
        // Signed in, the same buttons now open the wish list and the finance screen.
        click(main, R.id.ywListBtn);
        assertEquals(MyWishListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.myfinanceRL);
        assertEquals(MyFinanceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** A picture set as the user's avatar through the app's uploader, as the profile screen does. */
    private static void uploadAvatar(int uid) throws Exception {
        File f = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream os = new FileOutputStream(f)) {
            // Only the upload's response code is checked, not the file's contents.
            os.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // A one-element array lets the inner listener write the result; 0 means no answer yet.
        final int[] code = {0};
        FileUploadUtil up = FileUploadUtil.getInstance();
        up.setOnUploadProcessListener(new FileUploadUtil.OnUploadProcessListener() {
            public void onUploadDone(int responseCode, String message) {
                code[0] = responseCode;
            }

            public void onUploadProcess(int uploadSize) {
            }

            public void initUpload(int fileSize) {
            }
        });
        up.uploadFile(f.getPath(), "avatar", "http://www.service-host.example/app-avatarupload.html?uid=" + uid,
                new HashMap<String, String>());
        // Waits until onUploadDone has stored a nonzero code, then requires 200.
        waitFor("avatar upload", () -> code[0] != 0);
        assertEquals(200, code[0]);
    }

    @Test
    public void signInChecksAndWrongPassword() throws Exception {
        String phone = register("晚霞", "secret1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Columns: phone, password, expected toast; the last row passes every local check and is
        // refused by the server for its password.
        String[][] cases = {
                {"", "secret1", "手机号码为空"},
                {"1381234", "secret1", "请输入正确的手机号码"},
                {phone, "", "密码不能为空"},
                {phone, "12345", "密码长度至少6位"},
                {phone, "secret2", "用户名或密码错误"},
        };
        for (String[] c : cases) {
            type(login, R.id.userNameET, c[0]);
            type(login, R.id.passwordET, c[1]);
            click(login, R.id.loginBtn);
            waitForToast(c[2]);
        }
        assertFalse(login.isFinishing());
        assertFalse(user().getBoolean("sp_login_state", false));
        // The chat SDK reports an empty user name while nobody is signed in.
        assertEquals("", EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void resetPassword() throws Exception {
        String phone = register("朝露", "secret1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forgetPasswordText);
        final ForgetPWDActivity forget = open(ForgetPWDActivity.class, nextStarted(login));
        // Opening the reset screen finishes Login, so the flow ends on a new Login built from
        // ChangePWD's intent.
        assertTrue(login.isFinishing());

        sendCode(forget, phone);
        type(forget, R.id.verifyET, server.smsCode(phone));
        click(forget, R.id.registerBtn);
        // A correct code finishes ForgetPWD and starts ChangePWD.
        waitFor("code checked", forget::isFinishing);

        ChangePWDActivity change = open(ChangePWDActivity.class, nextStarted(forget));
        // On ChangePWD the userNameET and verifyET ids hold the new password and its repeat.
        type(change, R.id.userNameET, "newpass9");
        type(change, R.id.verifyET, "newpass9");
        click(change, R.id.registerBtn);
        waitForToast("修改密码成功!");
        assertEquals("newpass9", server.user(phone).getString("password"));

        // After the change, ChangePWD starts Login, where the new password signs in.
        final LoginActivity again = open(LoginActivity.class, nextStarted(change));
        type(again, R.id.userNameET, phone);
        type(again, R.id.passwordET, "newpass9");
        click(again, R.id.loginBtn);
        waitFor("login", again::isFinishing);
        waitForToast("登录成功");
    }

    @Test
    public void resetPasswordChecks() throws Exception {
        String phone = register("暮云", "secret1");
        ForgetPWDActivity forget = Robolectric.setupActivity(ForgetPWDActivity.class);
        // Columns: phone, code, expected toast; the fourth row's fresh number has no account, so
        // it passes the local checks and is refused after them.
        String[][] cases = {
                {"", "1", "请填写手机号码"},
                {"1381234", "1", "请输入正确的手机号码"},
                {phone, "", "验证码不能为空"},
                {newPhone(), "123456", "用户名不存在，请重新输入!"},
        };
        for (String[] c : cases) {
            type(forget, R.id.userNameET, c[0]);
            type(forget, R.id.verifyET, c[1]);
            click(forget, R.id.registerBtn);
            waitForToast(c[2]);
        }
        sendCode(forget, phone);
        // A wrong code is picked as in registerServerReplies; the screen stays open.
        type(forget, R.id.verifyET, server.smsCode(phone).equals("000000") ? "111111" : "000000");
        click(forget, R.id.registerBtn);
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());

        // Built straight from an intent that carries only the username extra, bypassing ForgetPWD.
        ChangePWDActivity change = Robolectric.buildActivity(ChangePWDActivity.class,
                new Intent().putExtra("username", phone)).setup().get();
        click(change, R.id.registerBtn);
        waitForToast("密码不能为空,请重新输入密码!");
        type(change, R.id.userNameET, "newpass9");
        type(change, R.id.verifyET, "newpass8");
        click(change, R.id.registerBtn);
        waitForToast("两次密码输入不一致,请重新输入密码!");
        // without a checked code the server refuses the change
        type(change, R.id.verifyET, "newpass9");
        click(change, R.id.registerBtn);
        waitForToast("修改密码失败!");
        // The failed change leaves the old password on the server.
        assertEquals("secret1", server.user(phone).getString("password"));
    }

    @Test
    public void signOut() throws Exception {
        String phone = register("霜叶", "secret1");
        signIn(phone, "secret1");
        String me = EMChatManager.getInstance().getCurrentUser();
        // A text message with u-friend as sender and the signed-in user as receipt, so Mine's chat
        // history lists a conversation with u-friend.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody("你好"));
        m.setFrom("u-friend");
        m.setReceipt(me);
        EMChatManager.getInstance().sendMessage(m, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });

        final MainActivity main = mine().get();
        waitFor("Mine shows the user", () -> text(main, R.id.userNameText).equals("霜叶"));
        final ListView chats = (ListView) main.findViewById(R.id.chathistorylist);
        // Becomes true once any conversation in the list is with u-friend.
        boolean listed = false;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            listed |= ((EMConversation) chats.getAdapter().getItem(i)).getUserName().equals("u-friend");
        }
        assertTrue(listed);

        // Waits until AppTest reports its requests done, so Mine's replies are in before the
        // sign-out tap.
        waitFor("Mine's requests", AppTest::requestsDone);
        click(main, R.id.tcText);
        assertFalse(user().getBoolean("sp_login_state", false));
        // Read with -1 as the default, so 0 means the app wrote 0 rather than dropping the key.
        assertEquals(0, user().getInt("sp_user_uid", -1));
        assertEquals("", EMChatManager.getInstance().getCurrentUser());
        // Sign-out also empties the chat list and swaps the signed-in header for the login prompt.
        assertEquals(0, chats.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.loginedRL).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pressTologinText).getVisibility());
        click(main, R.id.ywListBtn);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void signedInElsewhere() throws Exception {
        String phone = register("雨桐", "secret1");
        signIn(phone, "secret1");
        MainActivity main = mine().get();
        // the Mine tab's own sign-in refreshes have come back before the other device signs in
        waitFor("Mine's requests", AppTest::requestsDone);

        // Disconnects the chat SDK with -1014 and expects the other-device dialog; by the time it
        // shows, the sign-out checked below has already happened.
        EMChatManager.getInstance().disconnect(-1014);
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该账号在其他设备上登录，您已被迫下线，是否重新登录？",
                ((android.widget.TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertFalse(user().getBoolean("sp_login_state", false));
        assertEquals("", EMChatManager.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pressTologinText).getVisibility());
        // Confirming the dialog starts Login from MainActivity.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
