/*
 * Drives MyWishListActivity against the test server: paging through the footer, opening a detail,
 * deleting by swipe or button, the pay-first prompt before drafting, and signing in from the list.
 * Each test prepares wishes with publish and server calls before openList builds the screen.
 * Intents the screen starts are taken with nextStarted and built by hand when the next screen
 * matters. Two private helpers tap the footer and wait out its delay, and swipe a row left to
 * reach its menu.
 */
package com.zalvora.xyuanw.mywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.DraftWishActivity;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.activity.MyWishListActivity;
import com.zalvora.xyuanw.activity.PayTypeActivity;
import com.zalvora.xyuanw.activity.WishDetailActivity;
import com.zalvora.xyuanw.util.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class MyWishListTest extends MyWishesTest {

    /** Eleven wishes: ten on the first page, the eleventh loaded from the footer; a wish opens its detail as "myWish". */
    @Test
    public void listPagesAndOpensDetail() throws Exception {
        // Newest wishes come first, so after eleven publishes row 0 holds 愿望11.
        for (int i = 1; i <= 11; i++) {
            publish(101, 1, "愿望" + i);
        }
        MyWishListActivity a = openList(10);
        assertEquals("愿望11", rowName(row(0)));
        final ListView lv = (ListView) a.findViewById(R.id.myListView);
        loadMore(lv);
        // 13 is the 11 wishes plus the header and footer rows.
        waitFor("the second page", () -> lv.getAdapter().getCount() == 13);
        // A second tap with nothing left to load must give the no-more-data toast instead of
        // adding rows.
        loadMore(lv);
        waitForToast("已经没有更多数据");

        lv.performItemClick(row(0), 1, 0);
        Intent it = nextStarted(a);
        assertEquals(WishDetailActivity.class.getName(), it.getComponent().getClassName());
        // The extra key "falg" is read as spelled; the detail screen gets "myWish" under it.
        assertEquals("myWish", it.getStringExtra("falg"));
        final WishDetailActivity d = Robolectric.buildActivity(WishDetailActivity.class, it).setup().get();
        waitFor("the detail", () -> "愿望11".equals(text(d, R.id.wishname)));
        assertEquals("聊天", text(d, R.id.dreamTV));
        // With no helper chosen yet, tapping this area only shows a toast.
        click(d, R.id.fireRL);
        waitForToast("还没有选择月老呢");
    }

    /** Swipe a paid wish, 删除愿望, confirm: it is gone from the list and the stand-in, and its fee comes back. */
    @Test
    public void swipeDeleteRefundsPaidFee() throws Exception {
        publish(101, 1, "留下的愿望");
        // Only this second wish is paid; being newest it is row 0, the one swiped below.
        String id = publish(101, 1, "取消的愿望");
        server.markPaid(id);
        openList(2);
        AlertDialog ad = swipeDelete(row(0));
        assertTrue(ad.content.getText().toString().startsWith("取消愿望后该愿望会从数据库中清除且无法恢复，许愿费将会返回到您的账户"));
        ad.okButton.performClick();
        waitForToast("愿望删除成功");
        waitFor("the list without it", () -> row(1) == null && "留下的愿望".equals(rowName(row(0))));
        assertNull(wish(id));
        // The balance equals the wish fee of 20 after the refund, and the newest finance record
        // must carry buytype 2.
        assertEquals(20.0, server.balance(phone), 0.001);
        List<JSONObject> rows = server.finance(phone);
        assertEquals("2", rows.get(rows.size() - 1).getString("buytype"));
    }

    /** 取消愿望 button deletes an unpaid wish without a refund; a wish with a chosen 月老 is refused on swipe. */
    @Test
    public void deleteRules() throws Exception {
        String chosen = publish(101, 1, "已选月老的愿望");
        server.markPaid(chosen);
        // A second account joins the first wish and the owner then selects it as helper. That
        // leaves the wish at status "3", which is asserted at the end.
        String helper = register("helper" + newPhone().substring(6), "pw1234");
        server.setBalance(helper, 1);
        String owner = server.user(phone).getString("uid"), helperUid = server.user(helper).getString("uid");
        call("app-wishshow.html", 
                new JSONObject().put("op", "wishjoin").put("uid", helperUid).put("id", chosen));
        call("app-mywishlist.html", new JSONObject()
                .put("op", "selectresult").put("serveruid", helperUid).put("uid", owner).put("id", chosen));
        // Published last, the unpaid wish is row 0, so the delete button below acts on it.
        String unpaid = publish(101, 1, "未付款的愿望");
        openList(2);

        row(0).findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        waitForToast("愿望删除成功");
        waitFor("the list without it", () -> row(1) == null && "已选月老的愿望".equals(rowName(row(0))));
        assertNull(wish(unpaid));
        // The unpaid wish is deleted with no refund; the owner's finance list must hold exactly
        // two records afterward.
        assertEquals(2, server.finance(phone).size());

        // Swiping the wish with a chosen helper gives the 删除 wording instead of the 取消 refund
        // wording, and the server refuses it, so its status stays "3".
        AlertDialog ad = swipeDelete(row(0));
        assertTrue(ad.content.getText().toString().startsWith("删除愿望后该愿望会从数据库中清除且无法恢复"));
        ad.okButton.performClick();
        waitForToast("目前不支持删除已被投稿或已实现的愿望");
        assertEquals("3", wish(chosen).getString("status"));
    }

    /** 选稿 on an unpaid wish asks to pay first: 立即付款 → PayTypeActivity, 稍后再去 → DraftWishActivity; a paid one goes straight there. */
    @Test
    public void draftOfUnpaidWishAsksToPay() throws Exception {
        String paid = publish(101, 1, "付过款的愿望");
        server.markPaid(paid);
        String unpaid = publish(101, 1, "没付款的愿望");
        MyWishListActivity a = openList(2);
        // The unpaid wish is row 0. Confirming opens PayTypeActivity with its id and the fee
        // formatted as "20.00", and the list finishes itself.
        row(0).findViewById(R.id.draftBtn).performClick();
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该愿望尚未付款，是否现在去付款？", ad.content.getText().toString());
        ad.okButton.performClick();
        Intent pay = nextStarted(a);
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("wishid"));
        assertEquals("20.00", pay.getStringExtra("wishMoney"));
        assertTrue(a.isFinishing());

        // The list is rebuilt each time because the earlier one finished. The close button skips
        // payment and opens DraftWishActivity, with the id passed as an int extra.
        a = openList(2);
        row(0).findViewById(R.id.draftBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).closeButton.performClick();
        Intent later = nextStarted(a);
        assertEquals(DraftWishActivity.class.getName(), later.getComponent().getClassName());
        assertEquals(Integer.parseInt(unpaid), later.getIntExtra("id", 0));

        a = openList(2);
        // Resetting the dialog record makes the null check below prove that the paid wish at row 1
        // opens drafting with no prompt.
        ShadowDialog.reset();
        row(1).findViewById(R.id.draftBtn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        Intent draft = nextStarted(a);
        assertEquals(DraftWishActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals(Integer.parseInt(paid), draft.getIntExtra("id", 0));
    }

    /** Signed out, 重新加载 opens the sign-in; back from signing in, the list shows the wishes. */
    @Test
    public void signInFromTheList() throws Exception {
        publish(101, 1, "登录后看到的愿望");
        // Storing uid 0 makes the list start signed out. Its reload text then starts LoginActivity
        // instead of loading wishes.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_root_user", 0).edit().putInt("sp_user_uid", 0).commit();
        list = Robolectric.buildActivity(MyWishListActivity.class).setup();
        click(list.get(), R.id.chongxinjiazaitv);
        assertEquals(LoginActivity.class.getName(), nextStarted(list.get()).getComponent().getClassName());
        // The list is paused while signing in and resumed afterward, and resuming must load the
        // owner's wishes.
        list.pause();
        signIn(phone, "pw1234");
        list.resume();
        waitFor("the wish", () -> row(0) != null && "登录后看到的愿望".equals(rowName(row(0))));
    }

    /** Taps the list's footer (加载更多) and lets its delay pass. */
    private static void loadMore(ListView lv) {
        // The footer is the adapter's last position. A fresh view for it is built and clicked,
        // then the main looper runs 600 ms ahead so the delayed load can start.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Drags the row to the left and taps its menu item 删除愿望; returns the confirm dialog. */
    private AlertDialog swipeDelete(View row) {
        ListView lv = (ListView) list.get().findViewById(R.id.myListView);
        // The drag starts mid-row, 10 px from the right edge, and moves left in two steps to x =
        // 10. A positive scrollX afterward shows the row slid open.
        float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        assertTrue(row.getScrollX() > 0);
        // The row's second child holds the swipe menu, and its first child is the 删除愿望 item.
        View item = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        item.performClick();
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        return ad;
    }
}
