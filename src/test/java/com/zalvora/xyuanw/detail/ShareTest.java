/*
 * Checks what each row of a wish's share popup starts or shows, and how share answers become
 * toasts. share opens the popup from callRL, taps a row and requires the popup to close.
 * weChatAnswer packs a WeChat send response into an intent for WXEntryActivity. shareWish drives
 * every row on a real wish, while shareAnswers feeds non-success answers to WXEntryActivity and
 * all three Weibo answers to the detail screen's onResponse.
 */
package com.zalvora.xyuanw.detail;

import static com.zalvora.xyuanw.detail.WishDetailTest.detail;
import static com.zalvora.xyuanw.detail.WishDetailTest.user;
import static com.zalvora.xyuanw.detail.WishDetailTest.wish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.WishDetailActivity;
import com.zalvora.xyuanw.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share popup of a wish and the answers of WeChat, QQ and Weibo. */
public class ShareTest extends AppTest {

    /** Opens the share popup and taps one of its rows. */
    static void share(Activity a, int row) {
        // Clears earlier toasts, so a toast check after the tap sees only what this share
        // produced.
        ShadowToast.reset();
        click(a, R.id.callRL);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(row).performClick();
        // Tapping any row dismisses the popup.
        assertTrue(!popup.isShowing());
    }

    static Intent weChatAnswer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // The response writes its fields into the bundle, which becomes the intent's extras.
        resp.toBundle(b);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b);
    }

    @Test
    public void shareWish() throws Exception {
        int id = wish(user("许愿"), 101, 1, "分享的愿望", new JSONObject());
        WishDetailActivity a = detail(id, "false");
        Intent wx = null;
        // Each of the three WeChat rows starts WXEntryActivity; only the intent of the last one is
        // kept and built.
        for (int row : new int[] {R.id.haoyourl, R.id.pengyourl, R.id.shoucangrl}) {
            share(a, row);
            wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        }
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        // The toast is already there when setup returns.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        share(a, R.id.qqrl);
        waitForToast("操作成功");
        share(a, R.id.xinlangweiborl);
        waitForToast("操作成功");

        // This row starts an SMS compose intent; for a wish id of 7 the body ends in
        // index-wishshow-id-7-catid-101.html, 101 being the category the wish was made in.
        share(a, R.id.qqweiborl);
        Intent sms = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("我正在浏览_分享的愿望，觉得很不错哦，网址:http://www.sample-portal.example/index-wishshow-id-"
                + id + "-catid-101.html", sms.getStringExtra("sms_body"));
    }

    @Test
    public void shareAnswers() throws Exception {
        // Each row holds a WeChat error code as a string, then the toast it must give; the screen
        // finishes in both cases.
        String[][] weChat = {{"" + BaseResp.ErrCode.ERR_USER_CANCEL, "操作取消"}, {"" + BaseResp.ErrCode.ERR_AUTH_DENIED, "操作失败"}};
        for (String[] c : weChat) {
            WXEntryActivity e = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(Integer.parseInt(c[0]))).setup().get();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(e.isFinishing());
        }
        // Built without an intent, since only onResponse is exercised.
        WishDetailActivity a = Robolectric.buildActivity(WishDetailActivity.class).setup().get();
        String[] weibo = {"分享成功", "分享取消", "分享失败失败信息: 拒绝"};
        // Codes 0, 1 and 2 give success, cancel and failure; failure appends errMsg, so 拒绝
        // produces the third text.
        for (int code = 0; code < 3; code++) {
            BaseResponse r = new BaseResponse();
            r.errCode = code;
            r.errMsg = "拒绝";
            a.onResponse(r);
            assertEquals(weibo[code], ShadowToast.getTextOfLatestToast());
        }
    }
}
