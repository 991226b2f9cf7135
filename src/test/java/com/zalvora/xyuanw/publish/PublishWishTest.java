/*
 * Covers four things: the generic wish from form through payment to My wishes, the checks that
 * refuse a form before any wish exists, the back-key confirmation, and the refusal of job and
 * project forms to a group 3 user. Dialogs are read through dialogText. A refusal is proven by
 * comparing the server's wish count before and after the submit.
 */
package com.zalvora.xyuanw.publish;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.*;
import com.zalvora.xyuanw.util.MyDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The generic wish and its payment; the checks the publish forms share; who may publish where. */
public class PublishWishTest extends PublishPath {

    /**
     * Gives the content only for a MyDialog that is still showing; any other dialog, or a closed
     * one, gives "". An assertion on a message therefore fails when no such dialog is up.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MyDialog && d.isShowing() ? ((MyDialog) d).content.getText().toString() : "";
    }

    @Test
    public void genericWishIsPublishedAndLeftUnpaid() throws Exception {
        Activity form = openForm("高额悬赏", null, "悬赏");
        assertTrue(form instanceof AddWishActivity);
        common(form, R.id.RL0, "寻找丢失的小狗", "12.5");
        picture(form);
        JSONObject wish = publish(form);
        // The fee typed as "12.5" is stored with two decimals, while the pay screen shows it as
        // typed, followed by 元.
        assertEquals("12.50", wish.getString("price"));

        // PayTypeActivity: the fee goes to WeChat Pay, which answers unpaid
        Activity pay = Robolectric.buildActivity(PayTypeActivity.class, lastPay).setup().get();
        assertEquals("12.5元", text(pay, R.id.yuelaofeinubertv));
        click(pay, R.id.sureBtn);
        // Confirming stores pay type "0" in the pay preferences, and the next screen started is
        // the WeChat Pay result.
        assertEquals("0", SharedPreferencesUtils.getStringPreference(pay, "paytype", "pay", ""));
        Intent answer = nextStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The result screen reports failure and then opens My wishes, so the wish remains unpaid.
        waitForToast("支付失败");
        Intent next = nextStarted(result);
        assertEquals(MyWishListActivity.class.getName(), next.getComponent().getClassName());

        // My wishes: the new wish stands unpaid
        Activity mine = Robolectric.buildActivity(MyWishListActivity.class, next).setup().get();
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.myListView);
        waitFor("my wishes", () -> position(list, "寻找丢失的小狗") >= 0);
        int p = position(list, "寻找丢失的小狗");
        // The row is built straight from the adapter and its draft button clicked; for an unpaid
        // wish this asks whether to pay now.
        list.getAdapter().getView(p, null, (ViewGroup) list).findViewById(R.id.draftBtn).performClick();
        assertEquals("该愿望尚未付款，是否现在去付款？", dialogText());
        findIt(wish);
    }

    /** Submits and expects the toast, with no wish created. */
    void refused(Activity f, String toast) {
        // The count is taken before the click, so a submit that shows the toast but still creates
        // a wish fails.
        int before = server.wishes().size();
        click(f, R.id.submitBtn);
        waitForToast(toast);
        assertEquals(before, server.wishes().size());
    }

    @Test
    public void formsRefuseMissingOrWrongFields() throws Exception {
        Activity f = openForm("许愿池", "心愿", "许愿");
        // Each field filled in exposes the next check in turn: first the title, then the
        // explanation, then the fee.
        refused(f, "标题不能为空");
        type(f, R.id.wishTitle, "学游泳");
        refused(f, "其他说明不能为空");
        explain(f, R.id.RL0, "每周两次");
        refused(f, "月老费不能为空");

        f = openForm(AddWishBuyhouseActivity.class, "房屋", "住宅", "求购", R.id.RL0);
        refused(f, "所属地区不能为空");

        f = openForm(AddWishRenthouseActivity.class, "房屋", "商铺", "出租", R.id.RL0);
        type(f, R.id.bedroom, "1");
        refused(f, "房屋户型不能为空");

        f = openForm(AddWishFrdaskactivityActivity.class, "活动", "亲友活动", "活动征集", R.id.RL0);
        // The end date is one day before the start date.
        date(f, R.id.begindate, 2025, 5, 2);
        date(f, R.id.enddate, 2025, 5, 1);
        refused(f, "截止时间不能早于开始时间");

        f = openForm(AddWishApplyjobActivity.class, "面试有财", "兼职", "求职", R.id.RL);
        type(f, R.id.mobilephone, "12345");
        refused(f, "请输入正确的手机号码");

        // Back (pressed and let go) asks first; 取消 stays, 确定 leaves
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(f.isFinishing());
        assertEquals("确定要取消发布愿望吗？", dialogText());
        ((MyDialog) ShadowDialog.getLatestDialog()).closeButton.performClick();
        assertFalse(f.isFinishing());
        // This time onKeyDown is called directly with no key up, and the confirmation still
        // appears; its ok button finishes the form.
        f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((MyDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void group3UserMayNotPublishJobsOrProjects() throws Exception {
        Activity first = plus();
        // The group changes on the server after the first screen is open; each pass then opens one
        // category from that screen.
        server.setGroupid(phone, "3");
        for (String[] cat : new String[][] { { "面试有财", "全职" }, { "项目合作", "技术合作" } }) {
            Activity second = start(tap(first, R.id.moduleGV, cat[0]));
            AdapterView<?> list = (AdapterView<?>) second.findViewById(R.id.myListView);
            // The list can fill late, so each poll clicks the subcategory once it is listed, and
            // the poll succeeds when the permission dialog shows.
            waitFor("the no-permission dialog", () -> {
                int p = position(list, cat[1]);
                if (p >= 0) list.performItemClick(list.getAdapter().getView(p, null, (ViewGroup) list), p, p);
                return dialogText().startsWith("您不具备发布的权限");
            });
            // No form may have started, and back returns to the first screen for the next
            // category.
            assertNull(nextStarted(second));
            click(second, R.id.back);
        }
    }
}
