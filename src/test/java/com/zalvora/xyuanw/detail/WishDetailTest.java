/*
 * Drives WishDetailActivity under Robolectric against the shared server. Static helpers register
 * users, publish paid wishes through the app's own call, let a helper join and be picked, then
 * start the activity with an id and a falg extra and wait for the wish to load. The tests check
 * the shown fields and the related-wish list, and each path of the fireRL button: sign-in,
 * refusals, fee dialog, top-up dialog and chat. They also check the button's label for each falg.
 * Server balances and finance rows are read back to see what each path charged. WishDetailsTest
 * reuses these static helpers, so their signatures matter outside this class.
 */
package com.zalvora.xyuanw.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.activity.PayActivity;
import com.zalvora.xyuanw.activity.WishDetailActivity;
import com.zalvora.xyuanw.util.MyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Read a wish, help fulfil it, its action button for each falg. */
public class WishDetailTest extends AppTest {

    /**
     * Appends the last six digits of System.nanoTime to the role, e.g. 许愿 plus 123456, so calls
     * made at different moments register different names. The returned value is what the other
     * helpers pass to server.user as the account key.
     */
    static String user(String role) throws Exception {
        return register(role + (System.nanoTime() % 1000000), "secret1");
    }

    static int uid(String phone) {
        // optInt yields 0 when the server's record has no uid, and that 0 would then be sent as
        // the uid field instead of failing here.
        return server.user(phone).optInt("uid");
    }

    /** A paid wish of the owner, published through the app's transport; returns its id. */
    static int wish(String owner, int catid, int ttid, String name, JSONObject fields) throws Exception {
        // fields is changed in place by put, so the caller's JSONObject comes back holding catid,
        // ttid, uid and the rest. The price is fixed at 100, which readWish expects to see as
        // 100元.
        JSONObject reply = call("app-publishwish.html", fields.put("catid", catid).put("ttid", ttid)
                .put("uid", uid(owner)).put("name", name).put("description", "要求：" + name)
                .put("price", "100").put("submit", "submit"));
        // Anything but result 1 fails the test before markPaid runs.
        assertEquals(1, reply.getInt("result"));
        // The wish is flagged paid directly on the server, so no payment screen runs in these
        // tests.
        server.markPaid(reply.getString("wishid"));
        return reply.getInt("wishid");
    }

    static int wish(String owner) throws Exception {
        // Default wish: category 101, ttid 1, no extra fields.
        return wish(owner, 101, 1, "许个愿", new JSONObject());
    }

    /** The joiner pays in through the transport and the owner picks him as 月老. */
    static void join(int id, String joiner) throws Exception {
        // Posts op wishjoin as the joiner. Callers fund the joiner first: in
        // helpFulfilWithoutFeeOrBalance a balance of 1 drops to 0.5, the same fee the dialog path
        // charges.
        assertEquals(1, call("app-wishshow.html", new JSONObject().put("op", "wishjoin")
                .put("uid", uid(joiner)).put("id", id)).getInt("result"));
    }

    static void pick(int id, String owner, String helper) throws Exception {
        // op selectresult is sent as the owner, with serveruid set to the helper. After this a
        // third user's fireRL gets the fulfilled toast, and the owner's chat button opens a chat
        // with the helper.
        assertEquals(1, call("app-mywishlist.html", new JSONObject().put("op", "selectresult")
                .put("uid", uid(owner)).put("id", id).put("serveruid", uid(helper))).getInt("result"));
    }

    /** WishDetailActivity started as a category list starts it. */
    static WishDetailActivity detail(int id, String falg) {
        // catid 10 and the name extra are what a category list passes; a click on a related wish
        // forwards catid, which readWish checks as 10.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WishDetailActivity.class)
                .putExtra("id", id).putExtra("catid", 10).putExtra("name", "许愿池").putExtra("falg", falg);
        // setup runs create, start and resume; the wish loads asynchronously, so the name field is
        // polled until it is non-empty.
        final WishDetailActivity a = Robolectric.buildActivity(WishDetailActivity.class, i).setup().get();
        waitFor("the wish", () -> text(a, R.id.wishname).length() > 0);
        return a;
    }

    static Intent started(final Activity a, final Class<?> cls) {
        // peekNextStartedActivity does not consume the Intent, so nextStarted can still take it; a
        // wrong class fails with both class names shown.
        waitFor(cls.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static MyDialog dialog() {
        // Casts the last dialog shown in the process, so after a click that showed no dialog this
        // still returns an earlier one.
        return (MyDialog) ShadowDialog.getLatestDialog();
    }

    static void assertChatWith(Intent chat, String phone) {
        // A chat is keyed by the partner's huanxin field as toName, with the partner's name as
        // nickname.
        assertEquals(server.user(phone).optString("huanxin"), chat.getStringExtra("toName"));
        assertEquals(server.user(phone).optString("name"), chat.getStringExtra("nickname"));
    }

    @Test
    public void readWish() throws Exception {
        // Two plain wishes are published first so the related list has entries besides the car
        // wish.
        String owner = user("许愿"), reader = user("看客");
        wish(owner);
        wish(owner);
        // Category 141 with ttid 5 carries the car fields: cartype 2 is shown as a label, carmoney
        // 10 as 10 万元, and the two comma-separated picture names give two image dots.
        int id = wish(owner, 141, 5, "想买一辆车", new JSONObject().put("picfilepath", "a.jpg,b.jpg")
                .put("carbrand", "大众").put("cartype", 2).put("carmoney", "10"));
        signIn(reader, "secret1");
        // falg false is the browsing case, where the button reads 帮他圆梦.
        WishDetailActivity a = detail(id, "false");
        assertEquals("100元", text(a, R.id.price));
        assertEquals("要求：想买一辆车", text(a, R.id.description));
        assertEquals("新车", text(a, R.id.detailwishfenlei));
        assertEquals("大众", text(a, R.id.carbrandRL));
        assertEquals("中级轿车", text(a, R.id.cartypeRL));
        assertEquals("10 万元", text(a, R.id.carmoneyRL));
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.imagesDotLL)).getChildCount());
        assertEquals("帮他圆梦", text(a, R.id.dreamTV));

        final ListView related = (ListView) a.findViewById(R.id.relateWishListView);
        waitFor("related wishes", () -> related.getAdapter() != null);
        // Item 0 must be another wish, because the list leaves out the wish being shown.
        final JSONObject first = (JSONObject) related.getAdapter().getItem(0);
        assertFalse(first.getString("id").equals("" + id));
        // performItemClick at position 0 fires the list's OnItemClickListener as a tap would.
        related.performItemClick(related.getChildAt(0), 0, 0);
        Intent next = started(a, WishDetailActivity.class);
        assertEquals(first.getInt("id"), next.getIntExtra("id", 0));
        assertEquals(10, next.getIntExtra("catid", 0));
        // The related wish is opened with the Intent the click built, so its catid stays 10.
        final WishDetailActivity plain = Robolectric.buildActivity(WishDetailActivity.class, next).setup().get();
        waitFor("the related wish", () -> text(plain, R.id.wishname).equals(first.optString("name")));
        // For this wish without car fields, detailRL is GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.detailRL).getVisibility());
        // related wishes stay in the category handed on: the new car wish is not among 许愿池's
        final ListView again = (ListView) plain.findViewById(R.id.relateWishListView);
        waitFor("related wishes", () -> again.getAdapter() != null);
        // Checks every related row, not only the first.
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            assertFalse(((JSONObject) again.getAdapter().getItem(i)).getString("id").equals("" + id));
        }
    }

    @Test
    public void helpFulfil() throws Exception {
        String owner = user("许愿"), helper = user("月老");
        int id = wish(owner);
        // A balance of 5 covers the 0.5 fee, and the dialog must show it with two decimals as
        // 5.00.
        server.setBalance(helper, 5);
        signIn(helper, "secret1");
        WishDetailActivity a = detail(id, "false");
        click(a, R.id.fireRL);
        assertTrue(dialog().content.getText().toString().contains("0.5 元的圆梦费"));
        assertTrue(dialog().content.getText().toString().contains("您的余额 5.00 元"));
        // OK pays the fee: 5 − 0.5 leaves 4.5, compared within 1e-9.
        dialog().okButton.performClick();
        assertChatWith(started(a, ChatActivity.class), owner);
        assertEquals(4.5, server.balance(helper), 1e-9);
        List<JSONObject> rows = server.finance(helper);
        // The newest finance row is the fee, with buytype 3.
        assertEquals(3, rows.get(rows.size() - 1).getInt("buytype"));
        // A fresh activity reloads the wish, whose participant count now reads 1人.
        assertEquals("1人", text(detail(id, "false"), R.id.participants));
    }

    @Test
    public void helpFulfilRefused() throws Exception {
        String owner = user("许愿"), helper = user("月老"), late = user("来晚");
        int id = wish(owner);
        // Before any signIn in this test, the button starts LoginActivity instead of a dialog.
        WishDetailActivity a = detail(id, "false");
        click(a, R.id.fireRL);
        started(a, LoginActivity.class);

        // The owner tapping his own wish gets a refusal toast and no dialog.
        signIn(owner, "secret1");
        click(detail(id, "false"), R.id.fireRL);
        assertEquals("不能自己帮自己圆梦", ShadowToast.getTextOfLatestToast());

        // The helper needs 1 to afford the join fee before the owner picks him.
        server.setBalance(helper, 1);
        join(id, helper);
        pick(id, owner, helper);
        signIn(late, "secret1");
        // Once a helper is picked, any other user is refused with the fulfilled toast.
        click(detail(id, "false"), R.id.fireRL);
        assertEquals("该愿望已实现", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpFulfilWithoutFeeOrBalance() throws Exception {
        String owner = user("许愿"), joined = user("已投"), poor = user("没钱");
        int id = wish(owner);
        server.setBalance(joined, 1);
        join(id, joined);
        signIn(joined, "secret1");
        WishDetailActivity a = detail(id, "false");
        // A user who already joined goes straight to chat with no dialog and no second fee, so 1
        // minus the join's 0.5 leaves 0.5.
        click(a, R.id.fireRL);
        assertChatWith(started(a, ChatActivity.class), owner);
        assertEquals(0.5, server.balance(joined), 1e-9);

        signIn(poor, "secret1");
        // The poor user's balance was never set and reads 0, so OK on the fee dialog turns it into
        // a top-up prompt.
        a = detail(id, "false");
        click(a, R.id.fireRL);
        dialog().okButton.performClick();
        assertEquals("您的余额不足，是否先充值？", dialog().content.getText().toString());
        assertEquals("立即充值", dialog().okButton.getText().toString());
        // First top-up route: the OK button, relabelled 立即充值, starts PayActivity.
        dialog().okButton.performClick();
        started(a, PayActivity.class);
        // Second route: the close button of the same prompt, labelled 充值, also starts PayActivity;
        // after it the activity is finishing.
        click(a, R.id.fireRL);
        assertEquals("充值", dialog().closeButton.getText().toString());
        dialog().closeButton.performClick();
        started(a, PayActivity.class);
        assertTrue(a.isFinishing());
        // No money moved for the poor user.
        assertEquals(0.0, server.balance(poor), 1e-9);
    }

    @Test
    public void chatButtonFromMyLists() throws Exception {
        String owner = user("许愿"), helper = user("月老");
        int id = wish(owner);
        signIn(owner, "secret1");
        // falg myWish is the owner's list entry, where the button reads 聊天.
        WishDetailActivity mine = detail(id, "myWish");
        assertEquals("聊天", text(mine, R.id.dreamTV));
        click(mine, R.id.fireRL);
        // Before a helper is picked, the owner's chat button only shows a toast.
        assertEquals("还没有选择月老呢", ShadowToast.getTextOfLatestToast());

        server.setBalance(helper, 1);
        join(id, helper);
        pick(id, owner, helper);
        // Reopened after the pick, the owner's button starts a chat with the helper.
        mine = detail(id, "myWish");
        click(mine, R.id.fireRL);
        assertChatWith(started(mine, ChatActivity.class), helper);

        signIn(helper, "secret1");
        // falg true is the joiner's list entry; its button starts a chat with the owner.
        WishDetailActivity joined = detail(id, "true");
        assertEquals("聊天", text(joined, R.id.dreamTV));
        click(joined, R.id.fireRL);
        assertChatWith(started(joined, ChatActivity.class), owner);
    }
}
