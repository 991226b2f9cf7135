/*
 * Runs the wallet screens end to end from MainActivity's Mine tab: the paged finance list,
 * cash-out, transfer, and top-up with the WeChat pay callback. Helpers register and sign in a user
 * with a balance set on the server. They open the Mine tab once the balance label matches, replay
 * each started Intent into a real activity, and render the finance adapter's rows to one string
 * per row. Each test then checks the toasts, whether the screen finished, and the server's
 * balances and finance records, so refused or failed operations are seen to leave money untouched.
 */
package com.zalvora.xyuanw.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.CashoutActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.MyFinanceActivity;
import com.zalvora.xyuanw.activity.PayActivity;
import com.zalvora.xyuanw.activity.TransfermoneyActivity;
import com.zalvora.xyuanw.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The wallet: finance list, cash out, transfer and top-up, reached from the Mine tab. */
public class MoneyTest extends AppTest {

    /** A user signed in through LoginActivity with the given balance on the stand-in; returns the phone. */
    private static String user(double balance) throws Exception {
        // The name is 钱 plus the tail of a fresh phone number from index 7, e.g. four digits for
        // an 11-digit number.
        String phone = register("钱" + newPhone().substring(7), "pw1234");
        // Set before signing in; mine() then waits for it to appear.
        server.setBalance(phone, balance);
        signIn(phone, "pw1234");
        return phone;
    }

    /** MainActivity on its Mine tab, once the balance is shown. */
    private static MainActivity mine(String balance) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.MineLinearLayout);
        // The balance shows as 余额 plus a two-decimal amount such as 88.00 and loads
        // asynchronously, hence the wait.
        waitFor("balance " + balance, () -> ("余额" + balance).equals(text(main, R.id.yeText)));
        return main;
    }

    /** Taps an entry of the Mine tab and opens the screen it starts. */
    private static <T extends Activity> T tap(MainActivity main, int id, Class<T> cls) {
        click(main, id);
        Intent next = nextStarted(main);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Robolectric only records the start, so the Intent is replayed into a freshly built
        // activity.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Each finance row as shown: sign, amount, type label and description. */
    private static List<String> rows(MyFinanceActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.financeListView)).getRefreshableView();
        ListAdapter ad = lv.getAdapter();
        // The ListView may wrap its adapter with header and footer views; unwrapping keeps only
        // the data rows, so the loading footer is not counted.
        if (ad instanceof HeaderViewListAdapter) {
            ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            View r = ad.getView(i, null, lv);
            // Incoming amounts are drawn red, and only then does the row get (红), e.g. +3.0元(红)
            // for a transfer in.
            int color = ((TextView) r.findViewById(R.id.money)).getCurrentTextColor();
            rows.add(t(r, R.id.iotype) + t(r, R.id.money) + (color == Color.RED ? "(红)" : "") + " "
                    + t(r, R.id.buytype) + " " + t(r, R.id.description));
        }
        return rows;
    }

    private static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> waitRows(final MyFinanceActivity a, final int n) {
        // Each poll renders every row again through getView, until exactly n are present.
        waitFor(n + " finance rows", () -> rows(a).size() == n);
        return rows(a);
    }

    /** Taps submit and OK on the confirm dialog, whose text is checked. */
    private static void confirm(Activity a, String question) {
        click(a, R.id.submitBtn);
        // The latest dialog must be the confirmation just shown; its OK sends the request.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(question, ((TextView) d.findViewById(R.id.content)).getText().toString());
        d.findViewById(R.id.dialog_button_ok).performClick();
    }

    private static void transfer(String from, String to, String money) throws Exception {
        // Sends the sender's uid and the recipient's phone as username through the app's
        // transport; result 1 means success.
        JSONObject r = call("app-transfermoney.html", new JSONObject()
                .put("submit", "submit").put("uid", server.user(from).getInt("uid")).put("username", to).put("money", money));
        assertEquals(1, r.getInt("result"));
    }

    @Test
    public void financeListShowsEachTypeAndPages() throws Exception {
        String b = register("乙" + newPhone().substring(7), "pw1234");
        // Ten transfers out of 1.5 and one in of 3: 100 − 15 + 3 = 88, the balance mine() waits
        // for.
        String a = user(100);
        for (int i = 0; i < 10; i++) {
            transfer(a, b, "1.5");
        }
        transfer(b, a, "3");
        MyFinanceActivity fin = tap(mine("88.00"), R.id.myfinanceRL, MyFinanceActivity.class);
        assertEquals("财务记录", text(fin, R.id.centerTitle));
        // The first page holds 10 rows, newest first: the incoming 3.0, then the last outgoing
        // 1.5.
        List<String> rows = waitRows(fin, 10);
        assertEquals("+3.0元(红) 财务类型:余额转入 余额转入：来自" + b, rows.get(0));
        assertEquals("-1.5元 财务类型:余额转出 余额转出：转给" + b, rows.get(1));

        // the footer loads page 2: the eleventh row, the oldest transfer
        ListView lv = ((PullToRefreshListView) fin.findViewById(R.id.financeListView)).getRefreshableView();
        // The footer is reached through the full adapter. The row holding loadingNormal is clicked
        // to request page 2.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v.findViewById(R.id.loadingNormal) != null) {
                v.performClick();
            }
        }
        // Page 2 brings the end toast and an eleventh row, the oldest transfer.
        waitForToast("数据加载完毕");
        assertEquals("-1.5元 财务类型:余额转出 余额转出：转给" + b, waitRows(fin, 11).get(10));
    }

    @Test
    public void cashOut() throws Exception {
        String phone = user(50);
        final CashoutActivity c = tap(mine("50.00"), R.id.txText, CashoutActivity.class);
        waitFor("wallet", () -> "50.00".equals(text(c, R.id.wallet)));
        ((Spinner) c.findViewById(R.id.banksl)).setSelection(2);
        type(c, R.id.bankcard, "6222000011112222");
        type(c, R.id.bankcardCheck, "6222000011112222");
        type(c, R.id.realname, "张三");
        type(c, R.id.money, "20");
        confirm(c, "请确认收款账号和收款人姓名一致");
        waitForToast("提现成功");
        assertTrue(c.isFinishing());
        // 50 − 20 = 30 on the server.
        assertEquals(30.0, server.balance(phone), 0.001);
        JSONObject sent = server.cashouts().get(server.cashouts().size() - 1);
        assertEquals("3", sent.getString("bank"));   // 中国建设银行
        assertEquals("6222000011112222", sent.getString("bankcard"));
        assertEquals("张三", sent.getString("realname"));
        // wallet carries the balance shown before the cash-out, 50.00.
        assertEquals("50.00", sent.getString("wallet"));
        // After success the activity starts MyFinanceActivity, whose single row is the withdrawal.
        List<String> rows = waitRows(follow(c, MyFinanceActivity.class), 1);
        assertEquals("-20.0元 财务类型:余额提现 余额提现", rows.get(0));
    }

    @Test
    public void transferMovesMoneyToTheOtherUser() throws Exception {
        String b = register("乙" + newPhone().substring(7), "pw1234");
        String a = user(30);
        final TransfermoneyActivity t = tap(mine("30.00"), R.id.mytransfermoneyRL, TransfermoneyActivity.class);
        assertEquals("转账中心", text(t, R.id.centerTitle));
        waitFor("wallet", () -> "30.00".equals(text(t, R.id.wallet)));
        // The recipient's phone is typed twice and both entries must match.
        type(t, R.id.username, b);
        type(t, R.id.nameCheck, b);
        type(t, R.id.money, "12.5");
        confirm(t, "确定进行转账吗？");
        waitForToast("转账成功");
        assertTrue(t.isFinishing());
        // The sender ends with 30 − 12.5 = 17.5 and the recipient with 12.5; the new balance is
        // also stored locally as 17.5 in sp_user_money.
        assertEquals(17.5, server.balance(a), 0.001);
        assertEquals(12.5, server.balance(b), 0.001);
        assertEquals("17.5", RuntimeEnvironment.getApplication().getSharedPreferences("sp_root_user", Context.MODE_PRIVATE)
                .getString("sp_user_money", ""));
        assertEquals("-12.5元 财务类型:余额转出 余额转出：转给" + b, waitRows(follow(t, MyFinanceActivity.class), 1).get(0));

        // Signed in as the recipient, the Mine tab shows 12.50 and one red incoming row naming the
        // sender.
        signIn(b, "pw1234");
        MyFinanceActivity fin = tap(mine("12.50"), R.id.myfinanceRL, MyFinanceActivity.class);
        assertEquals("+12.5元(红) 财务类型:余额转入 余额转入：来自" + a, waitRows(fin, 1).get(0));
    }

    @Test
    public void topUpThroughWeChatStaysUnpaid() throws Exception {
        String phone = user(5);
        PayActivity pay = tap(mine("5.00"), R.id.rechargeRL, PayActivity.class);
        type(pay, R.id.money, "50");
        // sureBtn finishes PayActivity. The next application-level start is WXPayEntryActivity,
        // which is then built from that Intent as WeChat's answer.
        click(pay, R.id.sureBtn);
        assertTrue(pay.isFinishing());
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // With no PayResp in the extras, the entry reports failure, finishes and opens
        // MyFinanceActivity.
        waitForToast("支付失败");
        assertTrue(entry.isFinishing());
        final MyFinanceActivity fin = follow(entry, MyFinanceActivity.class);
        // An empty finance list shows reloadRL instead of rows; the balance of 5 and the server's
        // records are untouched.
        waitFor("no rows", () -> fin.findViewById(R.id.reloadRL).getVisibility() == View.VISIBLE);
        assertTrue(rows(fin).isEmpty());
        assertEquals(5.0, server.balance(phone), 0.001);
        assertTrue(server.finance(phone).isEmpty());

        // the user cancels in WeChat instead
        PayResp cancel = new PayResp();
        // A PayResp with ERR_USER_CANCEL, written into the extras by toBundle, gives the cancel
        // toast and still leads to MyFinanceActivity.
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        cancel.toBundle(extras);
        entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtras(extras)).setup().get();
        waitForToast("您已取消支付");
        assertEquals(MyFinanceActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        assertEquals(5.0, server.balance(phone), 0.001);
    }

    @Test
    public void cashOutRefusals() throws Exception {
        String phone = user(10);
        MainActivity main = mine("10.00");
        click(main, R.id.txText);
        // A balance of 10 is refused at the Mine tab before CashoutActivity starts, so no Intent
        // is queued.
        waitForToast("您的余额不足10元，无法提现，谢谢！");
        assertNull(nextStarted(main));

        server.setBalance(phone, 40);
        main = mine("40.00");
        final CashoutActivity c = tap(main, R.id.txText, CashoutActivity.class);
        waitFor("wallet", () -> "40.00".equals(text(c, R.id.wallet)));
        type(c, R.id.bankcard, "6222000011112222");
        type(c, R.id.bankcardCheck, "6222000011113333");
        // The empty amount is reported before the mismatched card numbers, and the balance is
        // checked only after the confirm dialog.
        click(c, R.id.submitBtn);
        waitForToast("提现金额不能为空");
        // 50 is more than the balance of 40, yet passes the form checks; it is refused only after
        // confirm.
        type(c, R.id.money, "50");
        click(c, R.id.submitBtn);
        waitForToast("两次输入的收款账号不一致");
        type(c, R.id.bankcardCheck, "6222000011112222");
        confirm(c, "请确认收款账号和收款人姓名一致");
        waitForToast("您的余额不足");

        // a session the server no longer knows
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_root_user", Context.MODE_PRIVATE).edit()
                .putInt("sp_user_uid", 999999).commit();
        final CashoutActivity stale = Robolectric.buildActivity(CashoutActivity.class).setup().get();
        type(stale, R.id.bankcard, "6222000011112222");
        type(stale, R.id.bankcardCheck, "6222000011112222");
        type(stale, R.id.money, "5");
        confirm(stale, "请确认收款账号和收款人姓名一致");
        waitForToast("尚未登录");
        // Neither refused screen finishes, and the balance and finance stay as before.
        assertFalse(c.isFinishing() || stale.isFinishing());
        assertEquals(40.0, server.balance(phone), 0.001);
        assertTrue(server.finance(phone).isEmpty());
    }

    @Test
    public void transferRefusals() throws Exception {
        String b = register("乙" + newPhone().substring(7), "pw1234");
        String a = user(20);
        final TransfermoneyActivity t = tap(mine("20.00"), R.id.mytransfermoneyRL, TransfermoneyActivity.class);
        waitFor("wallet", () -> "20.00".equals(text(t, R.id.wallet)));
        // Each empty or mismatched field gets its own toast in order: recipient, then amount, then
        // the check field.
        click(t, R.id.submitBtn);
        waitForToast("转账账户不能为空");
        type(t, R.id.username, b);
        click(t, R.id.submitBtn);
        waitForToast("转账金额不能为空");
        // 25 is more than the balance of 20; it passes the form checks but is refused after
        // confirm.
        type(t, R.id.money, "25");
        click(t, R.id.submitBtn);
        waitForToast("账号不一致，请重新输入");
        type(t, R.id.nameCheck, b);
        confirm(t, "确定进行转账吗？");
        waitForToast("您的余额不足");
        // A fresh phone number that was never registered gives the unknown-user toast.
        String nobody = newPhone();
        type(t, R.id.username, nobody);
        type(t, R.id.nameCheck, nobody);
        type(t, R.id.money, "5");
        confirm(t, "确定进行转账吗？");
        waitForToast("此用户名不存在");
        assertFalse(t.isFinishing());
        // Nothing moved: a keeps 20, b has 0, and a has no finance rows.
        assertEquals(20.0, server.balance(a), 0.001);
        assertEquals(0.0, server.balance(b), 0.001);
        assertTrue(server.finance(a).isEmpty());
    }
}
