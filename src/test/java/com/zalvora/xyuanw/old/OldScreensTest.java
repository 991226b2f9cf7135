/*
 * Drives screens that no other screen opens, each built directly with the extras its former caller
 * would pass. Each test checks the validation toasts in order, then what reached the `server`
 * records or shared preferences. Several tests register and sign in a fresh user first. Later
 * assertions read the newest wish or guestbook entry, so the steps within a test must run in their
 * written order. Small helpers build activities through their full lifecycle, read user
 * preferences, submit while waiting for a toast, and write a real JPEG wherever a screen expects a
 * picked image.
 */
package com.zalvora.xyuanw.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.CertificationActivity;
import com.zalvora.xyuanw.activity.CreateWishActivity;
import com.zalvora.xyuanw.activity.FeedbackActivity;
import com.zalvora.xyuanw.activity.FirstCategoryActivity;
import com.zalvora.xyuanw.activity.MyTicketActivity;
import com.zalvora.xyuanw.activity.SecondCategoryActivity;
import com.zalvora.xyuanw.activity.UserInfoActivity;
import com.zalvora.xyuanw.activity.WishListActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The older screens that nothing in the program starts, each started as its old caller would. */
public class OldScreensTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so any work it begins in those
     * callbacks has already started when the instance is returned.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String pref(Activity a, String key) {
        // Reads from the sp_root_user preference file and returns null when the key is absent; the
        // rename check uses it to see what the screen stored locally.
        return SharedPreferencesUtils.getStringPreference(a, "sp_root_user", key, null);
    }

    /** Clicks submit and checks the toast it gives. */
    private static void submitShows(Activity a, String toast) {
        click(a, R.id.submitBtn);
        waitForToast(toast);
    }

    /**
     * Writes a decodable 40×30 JPEG at quality 90 to the given path and returns the file, for
     * screens that read a picked image from a path or a file Uri.
     */
    private static File picture(Context c, String path) throws Exception {
        File f = new File(path);
        // Creates the parent directories first, because FileOutputStream fails if the directory
        // does not exist.
        f.getParentFile().mkdirs();
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void firstCategoryTapListsThatCategorysSubCategories() {
        // Resets this static before the screen is built, so a value left by an earlier test in the
        // same process cannot decide what the grid shows.
        CommonData.First_Modules_Name_Online = null;
        FirstCategoryActivity first = start(FirstCategoryActivity.class, new Intent());
        final AdapterView<?> grid = (AdapterView<?>) first.findViewById(R.id.moduleGV);
        // Waits until the reply has filled the grid with exactly ten first-level categories.
        waitFor("first_category.php", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        // The same reply is kept as JSON under json_first_category in sp_root_json; the check only
        // looks for one category name inside it.
        assertTrue(SharedPreferencesUtils.getStringPreference(first, "sp_root_json", "json_first_category", "").contains("交友"));
        // Finds the position by the item's name instead of assuming an order, then clicks that
        // position.
        int pos = 0;
        while (!"交友".equals(((JSONObject) grid.getAdapter().getItem(pos)).optString("name"))) {
            pos++;
        }
        // Tapping the category finishes this screen and starts the second-level screen; that
        // started intent is replayed below.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        assertTrue(first.isFinishing());

        // nextStarted gives back the intent the first screen launched, so the second screen gets
        // the id and name of the tapped category.
        SecondCategoryActivity second = start(SecondCategoryActivity.class, nextStarted(first));
        assertEquals("交友", text(second, R.id.centerTitle));
        final ListView subs = (ListView) second.findViewById(R.id.myListView);
        // The wait expects two sub-categories of the tapped category (id 16), and the second one
        // is then checked by its catname.
        waitFor("category 16's sub-categories", () -> subs.getAdapter() != null && subs.getAdapter().getCount() == 2);
        assertEquals("婚恋", ((JSONObject) subs.getAdapter().getItem(1)).optString("catname"));
    }

    @Test
    public void createWishChecksThenPostsAWishTheListShows() throws Exception {
        // The form's title joins the parent name and the second name with a hyphen, as the next
        // assertion checks.
        Intent intent = new Intent().putExtra("parent_id", 14).putExtra("parent_name", "车辆")
                .putExtra("second_id", 142).putExtra("second_name", "二手车");
        // setClass sets the component on this same intent object, so the signed-in run below
        // reuses it with the component already set.
        CreateWishActivity anon = start(CreateWishActivity.class, intent.setClass(application(), CreateWishActivity.class));
        assertEquals("车辆-二手车", text(anon, R.id.centerTitle));
        // Each submit reports the first empty field, in the order title, description, price. With
        // all three filled and nobody signed in, the last submit expects the network-error toast.
        submitShows(anon, "标题不能为空");
        type(anon, R.id.wishTitle, "旧版许愿 二手车");
        submitShows(anon, "详细描述不能为空");
        type(anon, R.id.wishDetail, "五万以内");
        submitShows(anon, "出价不能为空");
        type(anon, R.id.wishMoney, "12.5");
        submitShows(anon, "网络异常");

        // A fresh user is registered so the posted wish can be matched to that user's uid.
        String phone = register("旧许" + newPhone(), "pw1234");
        signIn(phone, "pw1234");
        CreateWishActivity form = start(CreateWishActivity.class, intent);
        type(form, R.id.wishTitle, "旧版许愿 二手车");
        type(form, R.id.wishDetail, "五万以内");
        type(form, R.id.wishMoney, "12.5");
        submitShows(form, "发布成功");
        assertTrue(form.isFinishing());
        // The newest wish is the last one in the server's list. The typed price 12.5 is stored as
        // 12.50, and catid comes from the second_id extra 142.
        List<JSONObject> all = server.wishes();
        JSONObject w = all.get(all.size() - 1);
        assertEquals("旧版许愿 二手车", w.getString("title"));
        assertEquals("五万以内", w.getString("description"));
        assertEquals("12.50", w.getString("price"));
        assertEquals("142", w.getString("catid"));
        assertEquals(server.user(phone).getString("uid"), w.getString("uid"));

        // The wish is marked paid before the category list opens, because the list is expected to
        // show it only after payment.
        server.markPaid(w.getString("id"));
        Intent toList = new Intent(application(), WishListActivity.class).putExtra("catid", 142).putExtra("catname", "二手车");
        WishListActivity list = start(WishListActivity.class, toList.setFlags(2));
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.wishListView)).getRefreshableView();
        // Checks every adapter row and skips any item that is not a JSONObject. The wait passes
        // once some row's id equals the posted wish's id.
        waitFor("the wish listed", () -> {
            ListAdapter a = lv.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (a.getItem(i) instanceof JSONObject && w.getString("id").equals(((JSONObject) a.getItem(i)).optString("id"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void userInfoRenamesUploadsAvatarOpensCertificationAndSignsOut() throws Exception {
        // newPhone() makes the nickname differ on every run, so the rename and lookup checks
        // cannot match a leftover user.
        String nick = "旧资料" + newPhone();
        String phone = register(nick, "pw1234");
        signIn(phone, "pw1234");
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(application(), UserInfoActivity.class));
        assertEquals(nick, text(info, R.id.nickName));
        assertEquals(phone, text(info, R.id.phoneRZ));

        // The edit button opens an AlertDialog whose view is the EditText for the new name;
        // pressing the positive button sends it.
        click(info, R.id.editNickNameBtn);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String renamed = "新名" + newPhone();
        ((EditText) shadowOf(dialog).getView()).setText(renamed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("修改成功");
        // The rename has to reach both the server record and the sp_user_nickname preference.
        assertEquals(renamed, server.user(phone).getString("name"));
        assertEquals(renamed, pref(info, "sp_user_nickname"));

        // The avatar row starts a chooser for a result. The actual GET_CONTENT request is wrapped
        // inside it as EXTRA_INTENT.
        click(info, R.id.avatarRL);
        ShadowActivity si = shadowOf(info);
        Intent chooser = si.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The returned result carries no data, so the JPEG is first written at
        // CommonData.avatarPath for the screen to find.
        picture(info, CommonData.avatarPath);
        si.receiveResult(chooser, Activity.RESULT_OK, new Intent());
        // Passes once the server's avatar field names an uploaded file containing avatar_.
        waitFor("avatarupload.php", () -> server.user(phone).getString("avatar").contains("avatar_"));

        click(info, R.id.realNameRL);
        assertEquals(CertificationActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        // The login flag is read with a default of true, so the check only passes when sign-out
        // has stored false; sign-out also finishes the screen.
        click(info, R.id.exitBtn);
        assertFalse(SharedPreferencesUtils.getBooleanPreference(info, "sp_root_user", "sp_login_state", true));
        assertTrue(info.isFinishing());
    }

    @Test
    public void certificationChecksFieldsAndBothIdPictures() throws Exception {
        CertificationActivity c = start(CertificationActivity.class, new Intent(application(), CertificationActivity.class));
        // Checks run in the order name, ID presence, ID format. The 17-character number fails the
        // format check; the 18-character one ending in X passes it, which leaves the pictures
        // missing.
        submitShows(c, "真实名字不能为空");
        type(c, R.id.realNameET, "张三");
        submitShows(c, "身份证号不能为空");
        type(c, R.id.idcarNumTE, "11010519491231002");
        submitShows(c, "身份证号格式不正确");
        type(c, R.id.idcarNumTE, "11010519491231002X");
        submitShows(c, "请选择身份证照片");

        ShadowActivity sc = shadowOf(c);
        int[] sides = { R.id.idcardFrontImg, R.id.idcardBackImg };
        for (int side : sides) {
            click(c, side);
            Intent pick = sc.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            // Each side gets its own file in the cache directory, named after its view id, so the
            // two images stay separate.
            File f = picture(c, c.getCacheDir() + "/id" + side + ".jpg");
            sc.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            assertNotNull(((ImageView) c.findViewById(side)).getDrawable());
            // With only the front picture set, submit still asks for a picture, so both sides are
            // required.
            if (side == R.id.idcardFrontImg) {
                submitShows(c, "请选择身份证照片");
            }
        }
        // With both pictures set, submit shows the submitting toast; the 15-digit number typed
        // next is accepted as well.
        submitShows(c, "提交验证");
        type(c, R.id.idcarNumTE, "110105194912310");
        submitShows(c, "提交验证");
    }

    @Test
    public void feedbackChecksThenSendsToFeedbackPhp() throws Exception {
        FeedbackActivity f = start(FeedbackActivity.class, new Intent(application(), FeedbackActivity.class));
        // Content is required first. Once a phone is given it must pass the format check: 128… is
        // refused and 138… is accepted.
        submitShows(f, "反馈内容不能为空");
        type(f, R.id.suggestionET, "旧版意见");
        type(f, R.id.phoneNumET, "12812345678");
        submitShows(f, "手机号格式不正确");
        type(f, R.id.phoneNumET, "13812345678");
        submitShows(f, "提交成功");
        // The newest guestbook entry must hold exactly the content and phone that were sent.
        List<JSONObject> gb = server.guestbook();
        JSONObject g = gb.get(gb.size() - 1);
        assertEquals("旧版意见", g.getString("content"));
        assertEquals("13812345678", g.getString("phone"));
    }

    @Test
    public void myTicketTabsShowTheirOwnList() {
        MyTicketActivity t = start(MyTicketActivity.class, new Intent(application(), MyTicketActivity.class));
        assertEquals("我的优惠券", text(t, R.id.centerTitle));
        RadioGroup tabs = (RadioGroup) t.findViewById(R.id.tabRG);
        // Each pair links a tab with the list it should reveal; tabs are visited in the order
        // used, expired, unused.
        int[][] cases = { { R.id.usedRB, R.id.usedListView }, { R.id.outTimeRB, R.id.outTimeListView },
                { R.id.unUseRB, R.id.unUseListView } };
        String[] toasts = { "已使用", "已过期", "未使用" };
        // Holds all three list views, so every pass checks each list and not only the selected
        // one.
        int[] lists = { R.id.unUseListView, R.id.usedListView, R.id.outTimeListView };
        for (int i = 0; i < cases.length; i++) {
            tabs.check(cases[i][0]);
            waitForToast(toasts[i]);
            for (int l : lists) {
                // The selected tab's list must be VISIBLE and the other two GONE. Every list's
                // adapter has zero rows, because no user is signed in.
                assertEquals(l == cases[i][1] ? View.VISIBLE : View.GONE, t.findViewById(l).getVisibility());
                assertEquals(0, ((ListView) t.findViewById(l)).getAdapter().getCount());
            }
        }
    }

    /**
     * Application context, used here to build explicit intents.
     */
    private static Context application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
