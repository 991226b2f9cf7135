/*
 * Follows the Mine tab of MainActivity into profile editing, avatar upload, feedback, messages to
 * service, help articles, the about page and the member-level page, each time as a freshly
 * registered and signed-in user. Screens are reached by clicking an entry, taking the intent it
 * started, checking its target class and building that activity with it. Results are checked on
 * the device as toasts and views, and on the `server` as stored records. A rename is also checked
 * through the chat command message that a chat partner receives. External storage is marked
 * mounted before every test.
 */
package com.zalvora.xyuanw.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ArticlelistActivity;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.MyGuestbookActivity;
import com.zalvora.xyuanw.activity.PageshowActivity;
import com.zalvora.xyuanw.activity.RegistrationAgreementActivity;
import com.zalvora.xyuanw.activity.UserProileActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Profile and avatar, feedback and messages to service, help, about and member level, from the Mine tab. */
public class ProfileTest extends AppTest {

    @Before
    public void sdcard() {
        // Runs before each test; the mounted state holds through the avatar flow, which picks a
        // gallery image and receives a crop result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A user registered and signed in; returns the phone. */
    private static String user(String nick) throws Exception {
        // Uses one fixed password for every user; later server lookups use the returned phone as
        // the key.
        String phone = register(nick, "pw1234");
        signIn(phone, "pw1234");
        return phone;
    }

    /** A nickname with no digits (the profile screen refuses them), unique in the run. */
    private static String unique(String nick) {
        // Starts from the given prefix and maps each character of newPhone() from index 6 onward
        // to the numeral at that digit's index; for example, a tail 0429 becomes 零四二九. Every
        // character from index 6 on must be a digit, or charAt goes out of range.
        StringBuilder s = new StringBuilder(nick);
        for (char c : newPhone().substring(6).toCharArray()) {
            s.append("零一二三四五六七八九".charAt(c - '0'));
        }
        return s.toString();
    }

    /** MainActivity on its Mine tab, once the signed-in nickname shows. */
    private static ActivityController<MainActivity> mine(final String nick) {
        // setup() drives MainActivity to resumed. The click switches to the Mine tab, and the wait
        // covers the signed-in nickname loading there.
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.MineLinearLayout);
        waitFor("nickname " + nick, () -> nick.equals(text(c.get(), R.id.userNameText)));
        return c;
    }

    /** Taps an entry and starts the screen it opens. */
    private static <T extends Activity> ActivityController<T> tap(Activity from, int id, Class<T> cls) {
        // Fails unless the entry started exactly cls. The controller returned is already set up,
        // so callers can pause, stop or destroy the screen.
        click(from, id);
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    private static UserProileActivity profile(Activity main, int entry, final String nick) {
        final UserProileActivity p = tap(main, entry, UserProileActivity.class).get();
        // The nickname field is filled once the profile data has loaded, so every later check runs
        // against loaded values.
        waitFor("profile", () -> nick.equals(text(p, R.id.nickName)));
        return p;
    }

    /**
     * Types nickname, year, month, day and ID number in that order. An empty string clears a
     * field, which the validation cases rely on.
     */
    private static void fill(Activity a, String nick, String y, String m, String d, String id) {
        type(a, R.id.nickName, nick);
        type(a, R.id.year, y);
        type(a, R.id.month, m);
        type(a, R.id.day, d);
        type(a, R.id.idCard, id);
    }

    private static String loadedUrl(Activity a, int id) {
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so tests can check
        // where the page points without rendering it.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** The page the stand-in serves at this URL. */
    private static String page(String url) throws Exception {
        // Opens the URL with java.net.URL, copies the whole stream and decodes it as UTF-8, so the
        // body the WebView would load can be checked for text.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    private static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // PullToRefreshListView wraps its adapter in a HeaderViewListAdapter, so counting the
        // wrapped adapter leaves out header and footer rows. Any other adapter, or none at all,
        // counts as 0 rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : 0;
    }

    private static View rowView(ListView lv, int i) {
        // Indexes the wrapped adapter, so i counts data rows only; i = 0 is the first article, not
        // a header.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    /** The list's load-more footer. */
    private static View footer(ListView lv) {
        // Searches the full adapter, headers and footers included, for the view that contains
        // loadingNormal, and fails the test if no row has it.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v.findViewById(R.id.loadingNormal) != null) {
                return v;
            }
        }
        throw new AssertionError("no footer");
    }

    /** Opens a chat with this partner, as the signed-in user, and sends a text. */
    private static void chat(String partnerPhone, String text) throws Exception {
        // Addresses the chat to the partner's huanxin id from the server record and passes it as
        // the toName extra.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("toName", server.user(partnerPhone).getString("huanxin"))).setup().get();
        type(chat, R.id.edittv, text);
        click(chat, R.id.send);
    }

    @Test
    public void editProfileRenamesInMineAndChat() throws Exception {
        // The chat makes friend a partner of the new user; the end of the test expects that
        // partner to receive the rename.
        String friend = register(unique("友"), "pw1234"), nick = unique("甲"), phone = user(nick);
        chat(friend, "你好");

        ActivityController<MainActivity> mc = mine(nick);
        UserProileActivity p = profile(mc.get(), R.id.myuserinfoRL, nick);
        assertEquals("个人资料", text(p, R.id.centerTitle));
        // The phone shows masked: the first three digits, four asterisks, then the digits from
        // index 7, so 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(p, R.id.phoneRZ));
        // Main is paused and stopped while the profile screen covers it, then brought back later
        // so the new name can be checked there.
        mc.pause().stop();
        String renamed = unique("新");
        ((RadioButton) p.findViewById(R.id.rbSex2)).setChecked(true);
        // The ID number embeds the birthday 19900517 in characters 7 to 14, which matches the
        // year, month and day typed; the profile screen refuses a mismatch.
        fill(p, renamed, "1990", "05", "17", "11010519900517123X");
        click(p, R.id.exitBtn);
        waitForToast("保存成功!");
        assertTrue(p.isFinishing());
        JSONObject u = server.user(phone);
        // The four saved fields are compared as one joined string, so a failure shows all four
        // values at once; rbSex2 is stored as sex 2.
        assertEquals(renamed + "|2|1990-05-17|11010519900517123X", u.getString("name") + "|" + u.get("sex") + "|"
                + u.getString("birthday") + "|" + u.getString("IDcard"));
        // The rename must also change the chat SDK's current user nickname, not only the server
        // record.
        assertEquals(renamed, EMChatManager.getInstance().getCurrentUserNick());

        mc.restart().start().resume();
        waitFor("new nickname in Mine", () -> renamed.equals(text(mc.get(), R.id.userNameText)));
        // reopened: sex, birthday and ID number come back, and birthday and ID are locked
        UserProileActivity again = profile(mc.get(), R.id.avatar, renamed);
        waitFor("birthday", () -> "1990".equals(text(again, R.id.year)));
        assertTrue(((RadioButton) again.findViewById(R.id.rbSex2)).isChecked());
        assertEquals("05" + "17" + "11010519900517123X", text(again, R.id.month) + text(again, R.id.day) + text(again, R.id.idCard));
        // A null key listener on the ID field means it no longer accepts typing once an ID has
        // been saved.
        assertNull(((EditText) again.findViewById(R.id.idCard)).getKeyListener());
        mc.pause().stop().destroy();

        // the chat partner's app, at its next start, gets the CMD message with the new nickname
        signIn(friend, "pw1234");
        final List<EMMessage> got = new ArrayList<EMMessage>();
        EMChatManager.getInstance().registerEventListener(e -> got.add((EMMessage) e.getData()),
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewCMDMessage });
        EMChat.getInstance().setAppInited();
        waitFor("CMD message", () -> got.size() == 1);
        // The command's action names the rename, and its attributes carry the new nickname under
        // usernickiname and the sender's huanxin id under fromname.
        assertEquals("修改昵称", ((CmdMessageBody) got.get(0).getBody()).action);
        assertEquals(renamed, got.get(0).getStringAttribute("usernickiname"));
        assertEquals(server.user(phone).getString("huanxin"), got.get(0).getStringAttribute("fromname"));
    }

    @Test
    public void profileChecksEachFieldAndTakenNickname() throws Exception {
        // The other user is registered first, so the nickname is already taken when the last case
        // tries it.
        String other = unique("乙");
        register(other, "pw1234");
        String nick = unique("甲"), phone = user(nick);
        UserProileActivity p = profile(mine(nick).get(), R.id.myuserinfoRL, nick);
        // Each row gives nickname, year, month, day, ID number and the toast expected. The rows
        // cover each empty field, a nickname with a digit or a symbol, a 14-character ID, a day of
        // 18 against the ID's 17, and a taken nickname.
        String[][] cases = {
            { nick, "", "05", "17", "110105199005171234", "年份不能为空，请重新输入" },
            { nick, "1990", "", "17", "110105199005171234", "月份不能为空，请重新输入" },
            { nick, "1990", "05", "", "110105199005171234", "日期不能为空，请重新输入" },
            { nick, "1990", "05", "17", "", "身份证号不能为空，请重新输入" },
            { "", "1990", "05", "17", "110105199005171234", "昵称不能为空" },
            { "甲2", "1990", "05", "17", "110105199005171234", "昵称不能输入非法字符和数字" },
            { "甲@", "1990", "05", "17", "110105199005171234", "昵称不能输入非法字符和数字" },
            { nick, "1990", "05", "17", "11010519900517", "身份证号非法，请重新输入" },
            { nick, "1990", "05", "18", "110105199005171234", "出生日期与身份证中的不一致，请重新输入！" },
            { other, "1990", "05", "17", "110105199005171234", "昵称已存在，请重新输入" },
        };
        for (String[] c : cases) {
            fill(p, c[0], c[1], c[2], c[3], c[4]);
            // Clears earlier toasts before each click, so each case is checked against its own
            // message and not one left over from the case before.
            ShadowToast.reset();
            click(p, R.id.exitBtn);
            waitForToast(c[5]);
        }
        // No case is allowed to save: the screen stays open, the server name is unchanged and
        // IDcard stays empty.
        assertTrue(!p.isFinishing());
        assertEquals(nick, server.user(phone).getString("name"));
        assertEquals("", server.user(phone).getString("IDcard"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromGalleryIsUploadedAndShownInMine() throws Exception {
        String nick = unique("图");
        String phone = user(nick);
        ActivityController<MainActivity> mc = mine(nick);
        UserProileActivity p = profile(mc.get(), R.id.avatar, nick);
        mc.pause().stop();
        click(p, R.id.avatarRL);
        ShadowActivity sp = shadowOf(p);
        Intent pick = sp.getNextStartedActivityForResult().intent;
        // The gallery request is ACTION_PICK on external images. Its returned Uri is passed on to
        // a crop request.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        sp.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent crop = sp.getNextStartedActivityForResult().intent;
        // The crop request must carry the chosen Uri and ask for 150-pixel output; the bitmap
        // comes back in its data extra.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(chosen, crop.getData());
        assertEquals(150, crop.getIntExtra("outputX", 0));
        // A solid red 150×150 bitmap is returned as the crop result, so the upload's size and
        // colour can be recognised later.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        sp.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("上传成功");

        // The avatar URL must lie under the server's attachment/image path. Its last path segment
        // names the stored file, which is decoded to confirm 150×150.
        String url = server.user(phone).getString("avatar");
        assertTrue(url, url.startsWith(server.url() + "/attachment/image/"));
        byte[] jpeg = server.file(url.substring(url.lastIndexOf('/') + 1));
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(150, stored.getWidth());
        assertEquals(150, stored.getHeight());

        // Closing the profile and resuming Main is expected to make Main show the new avatar.
        p.finish();
        mc.restart().start().resume();
        final ImageView avatar = (ImageView) mc.get().findViewById(R.id.avatar);
        waitFor("avatar in Mine", () -> {
            Drawable d = avatar.getDrawable();
            if (!(d instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            // Samples the centre pixel. Red above 200 with green below 60 tells the red upload
            // apart from any other image, with room for JPEG changes to the exact values.
            int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            return Color.red(px) > 200 && Color.green(px) < 60;
        });
    }

    @Test
    public void feedbackChecksAndIsKept() throws Exception {
        String nick = unique("言");
        String phone = user(nick);
        MyGuestbookActivity g = tap(mine(nick).get(), R.id.myguestbookRL, MyGuestbookActivity.class).get();
        assertEquals("意见反馈", text(g, R.id.centerTitle));
        // Opened from the feedback entry, the screen hides selecttypeRG1; opened from the service
        // entry in the next test, it hides selecttypeRG instead.
        assertEquals(View.GONE, g.findViewById(R.id.selecttypeRG1).getVisibility());
        // Required fields are checked in the order title, content, contact phone.
        click(g, R.id.submitBtn);
        waitForToast("留言标题不能为空");
        type(g, R.id.name, "列表太慢");
        click(g, R.id.submitBtn);
        waitForToast("留言内容不能为空");
        type(g, R.id.msg, "首页加载要十秒");
        click(g, R.id.submitBtn);
        waitForToast("联系电话不能为空");
        ((RadioButton) g.findViewById(R.id.type2)).setChecked(true);
        type(g, R.id.linkphone, "13900001111");
        type(g, R.id.email, "a@b.cn");
        type(g, R.id.linkqq, "12345");
        click(g, R.id.submitBtn);
        waitForToast("提交成功");
        assertTrue(g.isFinishing());
        List<JSONObject> book = server.guestbook();
        JSONObject m = book.get(book.size() - 1);
        // The entry is tied to the signed-in user's uid, and the title, content, phone, email and
        // QQ are kept exactly as typed.
        assertEquals(server.user(phone).getInt("uid"), m.getInt("uid"));
        assertEquals(2, m.getInt("type"));
        assertEquals("列表太慢|首页加载要十秒|13900001111|a@b.cn|12345", m.getString("name") + "|" + m.getString("content")
                + "|" + m.getString("phone") + "|" + m.getString("email") + "|" + m.getString("qq"));
    }

    @Test
    public void messageToServiceIsKept() throws Exception {
        String nick = unique("客");
        String phone = user(nick);
        MyGuestbookActivity g = tap(mine(nick).get(), R.id.serviceRL, MyGuestbookActivity.class).get();
        assertEquals("留言", text(g, R.id.centerTitle));
        assertEquals(View.GONE, g.findViewById(R.id.selecttypeRG).getVisibility());
        // From the service entry the screen offers a type21 option, and choosing it stores the
        // entry with type 4.
        assertEquals("项目合作", text(g, R.id.type21));
        ((RadioButton) g.findViewById(R.id.type21)).setChecked(true);
        type(g, R.id.name, "申请发布权限");
        type(g, R.id.msg, "想发布项目合作");
        type(g, R.id.linkphone, phone);
        click(g, R.id.submitBtn);
        waitForToast("提交成功");
        List<JSONObject> book = server.guestbook();
        JSONObject m = book.get(book.size() - 1);
        assertEquals(4, m.getInt("type"));
        assertEquals("申请发布权限", m.getString("name"));
        assertEquals(phone, m.getString("phone"));
    }

    @Test
    public void helpArticlesPageAndOpen() throws Exception {
        String nick = unique("助");
        user(nick);
        final ArticlelistActivity help = tap(mine(nick).get(), R.id.helpRL, ArticlelistActivity.class).get();
        assertEquals("帮助", text(help, R.id.centerTitle));
        final ListView lv = ((PullToRefreshListView) help.findViewById(R.id.articleListView)).getRefreshableView();
        // The first page holds eight articles and the second adds one, for nine. A third load
        // finds nothing more and shows the no-more-data toast.
        waitFor("first page", () -> rows(lv) == 8);
        assertEquals("如何许愿", ((TextView) rowView(lv, 0).findViewById(R.id.name)).getText().toString());
        footer(lv).performClick(); // page 2
        waitFor("second page", () -> rows(lv) == 9);
        assertEquals("联系客服", ((TextView) rowView(lv, 8).findViewById(R.id.name)).getText().toString());
        footer(lv).performClick();
        waitForToast("没有更多数据啦");

        // Clicking position 2 of the full adapter opens RegistrationAgreementActivity with that
        // article's title and the articleshow URL for id 11 in category 2.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        RegistrationAgreementActivity a = Robolectric.buildActivity(RegistrationAgreementActivity.class,
                nextStarted(help)).setup().get();
        assertEquals("如何帮他圆梦", text(a, R.id.centerTitle));
        String url = loadedUrl(a, R.id.agreementWV);
        assertEquals(server.url() + "/phone.php?view=articleshow-id-11-catid-2", url);
        // Fetches the loaded URL directly to check the article text that the server serves.
        assertTrue(page(url).contains("支付0.5元圆梦费"));
    }

    @Test
    public void aboutAndMemberLevelPages() throws Exception {
        String nick = unique("级");
        String phone = user(nick);
        MainActivity main = mine(nick).get();
        PageshowActivity about = tap(main, R.id.aboutRL, PageshowActivity.class).get();
        assertEquals("关于", text(about, R.id.centerTitle));
        // The about page loads the catid-203 single-page URL, and its fetched body is checked for
        // content.
        String url = loadedUrl(about, R.id.PageWV);
        assertEquals(server.url() + "/index-app_danye-catid-203.html", url);
        assertTrue(page(url).contains("关于我们"));

        RegistrationAgreementActivity level = tap(main, R.id.myuserlevelRL, RegistrationAgreementActivity.class).get();
        assertEquals("会员等级", text(level, R.id.centerTitle));
        url = loadedUrl(level, R.id.agreementWV);
        // The level page URL ends with the user's uid. A new user's page shows their nickname with
        // experience 0 and level 0.
        assertEquals(server.url() + "/phone.php?view=userlevel-uid-" + server.user(phone).getInt("uid"), url);
        assertTrue(page(url).contains(nick + "：经验值 0，会员等级 0 级"));
    }
}
