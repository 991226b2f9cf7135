/*
 * Robolectric tests for three flows: choosing a helper (月老) for a wish, listing the wishes a
 * helper joined, and reviewing both sides, all run against the test server held by AppTest. Each
 * test first builds server state with call(...), using the same JSON requests the app sends to
 * publish, join, pick and comment. It then signs in, walks the screens from MainActivity and
 * follows each started Intent into the next activity with started(...). Finally it checks the
 * screen text against server records read back through stored(...) and server.balance. The rows,
 * named and text helpers find list rows by a child view id and a wish name, and waitFor polls
 * wherever a screen loads data.
 */
package com.zalvora.xyuanw.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.DraftWishActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.MyCommentActivity;
import com.zalvora.xyuanw.activity.MyWishJoinActivity;
import com.zalvora.xyuanw.activity.MyWishListActivity;
import com.zalvora.xyuanw.activity.ReviewWishActivity;
import com.zalvora.xyuanw.activity.WishCommentDetailActivity;
import com.zalvora.xyuanw.activity.WishDetailActivity;
import com.zalvora.xyuanw.util.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Choose a helper (选月老), wishes I joined, reviews. */
public class HelperTest extends AppTest {

    /**
     * Appends the last six digits of System.nanoTime to the role so each call registers a distinct
     * account; for example, nanoTime 123456789 gives "月老456789". The returned value is what the
     * other helpers pass as the phone.
     */
    static String user(String role) throws Exception {
        return register(role + (System.nanoTime() % 1000000), "secret1");
    }

    /**
     * optString yields an empty string when the server record has no uid.
     */
    static String uid(String phone) {
        return server.user(phone).optString("uid");
    }

    /** A wish (fee 30) published through the app's transport; returns its id. */
    static String wish(String owner, String name) throws Exception {
        // Posts category 101 and ttid 1 with an empty picture path; getString throws if the reply
        // carries no wishid.
        return call("app-publishwish.html", new JSONObject().put("catid", 101).put("ttid", 1).put("uid", uid(owner))
                .put("name", name).put("description", "要求" + name).put("price", "30").put("picfilepath", "")
                .put("submit", "submit")).getString("wishid");
    }

    /** The helper joins the wish through the app's transport (WishDetail's 帮他圆梦 sends this). */
    static void join(String id, String helper) throws Exception {
        // Resets the helper's balance to 1 before joining. The assertions elsewhere show that
        // joining leaves 0.5 and being picked adds the fee of 30, giving 30.5.
        server.setBalance(helper, 1);
        // A result of 1 is the server's success reply; any other value fails the test here rather
        // than later.
        assertEquals(1, call("app-wishshow.html", new JSONObject().put("op", "wishjoin").put("uid", uid(helper))
                .put("id", id)).getInt("result"));
    }

    /** The owner picks the helper through the app's transport (DraftWish's 选为月老 sends this). */
    static void pick(String id, String owner, String helper) throws Exception {
        assertEquals(1, call("app-mywishlist.html", new JSONObject().put("op", "selectresult").put("uid", uid(owner))
                .put("id", id).put("serveruid", uid(helper))).getInt("result"));
    }

    /**
     * Linear scan of the server's wishes by string id; returns null when none matches, so callers
     * chaining getString would then throw a NullPointerException.
     */
    static JSONObject stored(String id) throws Exception {
        for (JSONObject w : server.wishes()) {
            if (w.getString("id").equals(id)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Polls until the activity has a pending started Intent, takes it with nextStarted and checks
     * its target class. Callers feed the returned Intent to buildActivity so the next screen
     * receives the same extras.
     */
    static Intent started(final Activity a, Class<?> cls) {
        waitFor(cls.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** MainActivity → Mine → the button: the screen it opens, set up. */
    static <T extends Activity> T fromMine(int button, Class<T> cls) {
        // Opens the Mine tab and taps the given button; the Intent that tap starts builds the
        // returned activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.MineLinearLayout);
        click(main, button);
        return Robolectric.buildActivity(cls, started(main, cls)).setup().get();
    }

    /** The shown rows of a list that hold the given view, once there are n of them. */
    static List<View> rows(Activity a, int list, int item, int n) {
        return rows(a.getWindow().getDecorView(), list, item, n);
    }

    /**
     * Accepts either a plain ListView or a PullToRefreshListView, unwrapping the latter. Only
     * attached child views are scanned, so rows scrolled out of view are not counted. The
     * condition needs exactly n matches, so a list with more rows also keeps the wait going.
     */
    static List<View> rows(View root, int list, final int item, final int n) {
        View v = root.findViewById(list);
        final ListView lv = v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
        final List<View> rows = new ArrayList<View>();
        waitFor(n + " rows", () -> {
            // The list is rebuilt on every poll, so views recycled between attempts are not kept
            // twice.
            rows.clear();
            // While the last visible position is still inside the header range, every shown child
            // is a header and no row could match.
            if (lv.getAdapter() != null && lv.getLastVisiblePosition() < lv.getHeaderViewsCount()) {
                lv.scrollListBy(lv.getHeight() / 2); // scrolls the rows under a tall header into view
            }
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (lv.getChildAt(i).findViewById(item) != null) {
                    rows.add(lv.getChildAt(i));
                }
            }
            return rows.size() == n;
        });
        return rows;
    }

    /**
     * Returns the first row whose wishname equals name, or fails the test with the missing name.
     */
    static View named(List<View> rows, String name) {
        for (View row : rows) {
            if (text(row, R.id.wishname).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Assumes the id names a TextView inside row; otherwise the cast or lookup throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Casts the latest dialog to the app's AlertDialog so tests can reach its content, okButton
     * and closeButton.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** My wishes → 选稿 → who joined; 交谈 opens the chat; 选为月老 + confirm picks, pays and opens the reviews. */
    @Test
    public void chooseHelper() throws Exception {
        String owner = user("许愿"), helper = user("月老");
        String id = wish(owner, "找个月老");
        // Marks the wish paid before the pick; chooseHelperRefused shows that an unpaid wish gets
        // a toast instead of the confirmation dialog.
        server.markPaid(id);
        join(id, helper);
        signIn(owner, "secret1");
        MyWishListActivity list = fromMine(R.id.ywListBtn, MyWishListActivity.class);
        // The single row with a 选稿 (draftBtn) button is the wish just published.
        View row = rows(list, R.id.myListView, R.id.draftBtn, 1).get(0);
        row.findViewById(R.id.draftBtn).performClick();
        DraftWishActivity draft = Robolectric.buildActivity(DraftWishActivity.class,
                started(list, DraftWishActivity.class)).setup().get();
        View joiner = rows(draft, R.id.myListView, R.id.resultBtn, 1).get(0);
        assertEquals(server.user(helper).optString("name"), text(joiner, R.id.wishname));

        // 交谈 passes the helper's huanxin account as toName and their name as nickname.
        joiner.findViewById(R.id.tallBtn).performClick();
        Intent chat = started(draft, ChatActivity.class);
        assertEquals(server.user(helper).optString("huanxin"), chat.getStringExtra("toName"));
        assertEquals(server.user(helper).optString("name"), chat.getStringExtra("nickname"));

        joiner.findViewById(R.id.resultBtn).performClick();
        // The expected text keeps the two spaces after 将 exactly as the app builds it.
        assertEquals("是否将  '" + server.user(helper).optString("name") + "' 选为月老,并将月老费支付给对方？",
                dialog().content.getText().toString());
        // Confirming starts MyCommentActivity with flag set and finishes the draft screen.
        dialog().okButton.performClick();
        Intent comments = started(draft, MyCommentActivity.class);
        assertTrue(comments.getBooleanExtra("flag", false));
        assertTrue(draft.isFinishing());
        // Status "3" marks a wish whose helper has been picked. The balance of 30.5 comes from 1,
        // minus 0.5 for joining, plus the fee of 30.
        assertEquals("3", stored(id).getString("status"));
        assertEquals(uid(helper), stored(id).getString("serveruid"));
        assertEquals(30.5, server.balance(helper), 1e-9);
        MyCommentActivity c = Robolectric.buildActivity(MyCommentActivity.class, comments).setup().get();
        // With flag true the pager opens on page 2, the 未评价 tab, where the new wish waits for a
        // review.
        assertEquals(2, ((ViewPager) c.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals("未评价", text(c, R.id.tv_tab_friends));
        assertEquals("找个月老", text(rows(page(c, 2), R.id.wishListView, R.id.scgrade, 1).get(0), R.id.wishname));
    }

    /** 选为月老 on an unpaid wish asks to pay first; a second pick on the same screen is refused. */
    @Test
    public void chooseHelperRefused() throws Exception {
        String owner = user("许愿"), first = user("甲"), second = user("乙");
        String unpaid = wish(owner, "没付款"), paid = wish(owner, "付过款");
        server.markPaid(paid);
        join(unpaid, first);
        join(paid, first);
        join(paid, second);
        signIn(owner, "secret1");
        MyWishListActivity list = fromMine(R.id.ywListBtn, MyWishListActivity.class);
        // Tapping 选稿 on the unpaid wish shows a dialog; after closing it, DraftWishActivity is
        // still started.
        named(rows(list, R.id.myListView, R.id.draftBtn, 2), "没付款").findViewById(R.id.draftBtn).performClick();
        dialog().closeButton.performClick();
        DraftWishActivity draft = Robolectric.buildActivity(DraftWishActivity.class,
                started(list, DraftWishActivity.class)).setup().get();
        // Clears earlier dialogs so the assertNull below sees only dialogs raised by this tap.
        ShadowDialog.reset();
        rows(draft, R.id.myListView, R.id.resultBtn, 1).get(0).findViewById(R.id.resultBtn).performClick();
        assertEquals("要先付款才能选月老，不然月老收不到月老费的哦！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // A serveruid of "0" shows no helper was recorded for the unpaid wish.
        assertEquals("0", stored(unpaid).getString("serveruid"));

        // The list activity is still live, so it is reused to open the paid wish.
        named(rows(list, R.id.myListView, R.id.draftBtn, 2), "付过款").findViewById(R.id.draftBtn).performClick();
        draft = Robolectric.buildActivity(DraftWishActivity.class, started(list, DraftWishActivity.class)).setup().get();
        List<View> joiners = rows(draft, R.id.myListView, R.id.resultBtn, 2);
        // The first row belongs to first, as the serveruid check below confirms.
        joiners.get(0).findViewById(R.id.resultBtn).performClick();
        dialog().okButton.performClick();
        started(draft, MyCommentActivity.class);
        // The second pick on the same DraftWish screen is refused with a toast, and balances show
        // no fee moved: second keeps the 0.5 left after joining.
        joiners.get(1).findViewById(R.id.resultBtn).performClick();
        assertEquals("一个愿望只能选一个月老哦", ShadowToast.getTextOfLatestToast());
        assertEquals(uid(first), stored(paid).getString("serveruid"));
        assertEquals(30.5, server.balance(first), 1e-9);
        assertEquals(0.5, server.balance(second), 1e-9);
    }

    /** The Dream button → 圆梦清单: each joined wish with its state; a row opens its detail; Mine → 我的圆梦 too. */
    @Test
    public void wishesIJoined() throws Exception {
        String owner = user("许愿"), helper = user("月老"), other = user("别人");
        String chosen = wish(owner, "选了我"), taken = wish(owner, "选了别人"), open = wish(owner, "还在等");
        // helper joins all three paid wishes; taken is also joined by other so it can be given to
        // someone else.
        for (String id : new String[] {chosen, taken, open}) {
            server.markPaid(id);
            join(id, helper);
        }
        join(taken, other);
        pick(chosen, owner, helper);
        pick(taken, owner, other);
        signIn(helper, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.DreamButton);
        MyWishJoinActivity joined = Robolectric.buildActivity(MyWishJoinActivity.class,
                started(main, MyWishJoinActivity.class)).setup().get();
        List<View> rows = rows(joined, R.id.myListView, R.id.participants, 3);
        // The participants view shows the helper's state per wish: picked, given to another
        // helper, or still open with its joiner count.
        assertEquals("您已被选为月老", text(named(rows, "选了我"), R.id.participants));
        assertEquals("该愿望已实现", text(named(rows, "选了别人"), R.id.participants));
        assertEquals("已有 1 人参与", text(named(rows, "还在等"), R.id.participants));

        ListView lv = ((PullToRefreshListView) joined.findViewById(R.id.myListView)).getRefreshableView();
        View row = named(rows, "选了别人");
        // getPositionForView includes any header rows, so the click reaches the adapter position
        // of this row.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        Intent detail = started(joined, WishDetailActivity.class);
        assertEquals(Integer.parseInt(taken), detail.getIntExtra("id", 0));
        // The detail Intent carries the id as an int and the extra "falg" as the string "true".
        assertEquals("true", detail.getStringExtra("falg"));
        final WishDetailActivity d = Robolectric.buildActivity(WishDetailActivity.class, detail).setup().get();
        waitFor("the wish", () -> "选了别人".equals(text(d, R.id.wishname)));

        // MainActivity stays usable after the detail test, so the second route into
        // MyWishJoinActivity (Mine → 我的圆梦) is checked from the same instance.
        click(main, R.id.MineLinearLayout);
        click(main, R.id.ymListBtn);
        started(main, MyWishJoinActivity.class);
    }

    /** Mine → 我的评价 (tabs 0 全部, 1 已评价, 2 未评价). */
    static ActivityController<MyCommentActivity> reviews() {
        // Returns the controller rather than the activity so a test can pause, stop and destroy it
        // before switching users.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.MineLinearLayout);
        click(main, R.id.mycommentRL);
        return Robolectric.buildActivity(MyCommentActivity.class, started(main, MyCommentActivity.class)).setup();
    }

    static View page(MyCommentActivity c, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the page
        // must already exist, or getView is called on null.
        return c.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
    }

    /** Taps the tab, then the only wish in it: the ReviewWishActivity it opens, once the wish is loaded. */
    static ReviewWishActivity review(MyCommentActivity c, int tab, int position) {
        // Waits for exactly one graded row in the page, taps it, and waits until the review
        // screen's title is filled in.
        click(c, tab);
        View page = page(c, position);
        View row = rows(page, R.id.wishListView, R.id.scgrade, 1).get(0);
        ListView lv = ((PullToRefreshListView) page.findViewById(R.id.wishListView)).getRefreshableView();
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        final ReviewWishActivity r = Robolectric.buildActivity(ReviewWishActivity.class,
                started(c, ReviewWishActivity.class)).setup().get();
        waitFor("the wish", () -> text(r, R.id.wishTitle).length() > 0);
        return r;
    }

    /** The owner reviews the 月老 (中评) from 未评价; the 月老 switches to 许愿人 and reviews the owner (差评). */
    @Test
    public void reviewBothSides() throws Exception {
        String owner = user("许愿"), helper = user("月老");
        String id = wish(owner, "评一评");
        server.markPaid(id);
        join(id, helper);
        pick(id, owner, helper);
        signIn(owner, "secret1");
        ActivityController<MyCommentActivity> c = reviews();
        // Tab tv_tab_friends is position 2, 未评价.
        ReviewWishActivity r = review(c.get(), R.id.tv_tab_friends, 2);
        assertEquals("评价月老", text(r, R.id.centerTitle));
        assertEquals("昵称：" + server.user(helper).optString("name"), text(r, R.id.username));
        // middleRB is stored as the grade 中评 in scgrade, with the text in sccontent.
        click(r, R.id.middleRB);
        type(r, R.id.commentsMsg, "还行");
        click(r, R.id.ensureBut);
        waitForToast("评价成功");
        assertTrue(r.isFinishing());
        assertEquals("中评", stored(id).getString("scgrade"));
        assertEquals("还行", stored(id).getString("sccontent"));
        // Destroys the owner's review screen before signing in as the helper.
        c.pause().stop().destroy();

        signIn(helper, "secret1");
        c = reviews();
        // xuyuanrentv switches to the 许愿人 side; the choice is kept as type "2" in the pinglun
        // preferences.
        click(c.get(), R.id.xuyuanrentv);
        assertEquals("2", c.get().getSharedPreferences("pinglun", 0).getString("type", ""));
        r = review(c.get(), R.id.tv_tab_friends, 2);
        assertEquals("评价许愿人", text(r, R.id.centerTitle));
        assertEquals("昵称：" + server.user(owner).optString("name"), text(r, R.id.username));
        click(r, R.id.xuyuanrenbadRB);
        type(r, R.id.xuyuanrencommentsMsg, "太挑剔");
        click(r, R.id.ensureBut);
        waitForToast("评价成功");
        assertEquals("差评", stored(id).getString("ucgrade"));
        assertEquals("太挑剔", stored(id).getString("uccontent"));
        // Status moves to "4" once both the owner and the helper have reviewed.
        assertEquals("4", stored(id).getString("status"));
    }

    /** Reviewed wishes sit under 全部 and 已评价 with the grade; a review opens read only; the comment detail shows both. */
    @Test
    public void existingReviewsReadOnly() throws Exception {
        String owner = user("许愿"), helper = user("月老");
        String id = wish(owner, "评过了");
        server.markPaid(id);
        join(id, helper);
        pick(id, owner, helper);
        // Grades are sent as numbers; the assertions below show 1 displayed as 好评 and 2 as 中评.
        assertEquals(1, call("app-mywishlist.html", new JSONObject().put("op", "servecomment").put("submit", "submit")
                .put("uid", uid(owner)).put("id", id).put("scgrade", 1).put("sccontent", "靠谱")).getInt("result"));
        assertEquals(1, call("app-mywishjoin.html", new JSONObject().put("op", "usercomment").put("submit", "submit")
                .put("uid", uid(helper)).put("id", id).put("ucgrade", 2).put("uccontent", "一般")).getInt("result"));
        signIn(owner, "secret1");
        MyCommentActivity c = reviews().get();
        // On page 0 (全部) the row's grade view reads 中评, the text the detail screen gives for
        // ucgrade 2, not the 好评 of scgrade 1.
        assertEquals("中评", text(rows(page(c, 0), R.id.wishListView, R.id.scgrade, 1).get(0), R.id.scgrade));
        // Tab tv_tab_groups is position 1, 已评价.
        ReviewWishActivity r = review(c, R.id.tv_tab_groups, 1);
        assertTrue(((RadioButton) r.findViewById(R.id.goodRB)).isChecked());
        assertEquals(View.GONE, r.findViewById(R.id.middleRB).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.badRB).getVisibility());
        assertEquals("靠谱", text(r, R.id.commentsMsg));
        // A null key listener means the existing comment cannot be edited.
        assertNull(((EditText) r.findViewById(R.id.commentsMsg)).getKeyListener());
        assertEquals(View.GONE, r.findViewById(R.id.ensureBut).getVisibility());
        assertTrue(((RadioButton) r.findViewById(R.id.xuyuanrenmiddleRB)).isChecked());
        assertEquals("一般", text(r, R.id.xuyuanrencommentsMsg));

        // Opens the comment detail directly with the int id.
        Intent i = new Intent(c, WishCommentDetailActivity.class).putExtra("id", Integer.parseInt(id));
        final WishCommentDetailActivity d = Robolectric.buildActivity(WishCommentDetailActivity.class, i).setup().get();
        waitFor("the reviews", () -> text(d, R.id.uccontent).equals("一般"));
        assertEquals("评过了", text(d, R.id.wishname));
        assertEquals("好评", text(d, R.id.scgrade));
        assertEquals("靠谱", text(d, R.id.sccontent));
        assertEquals("中评", text(d, R.id.ucgrade));
        // Waits until no request is pending so the loads from onCreate and onResume have both
        // finished before the image dots are counted.
        waitFor("the load of onCreate and of onResume", AppTest::requestsDone);
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.imagesDotLL)).getChildCount());
    }
}
