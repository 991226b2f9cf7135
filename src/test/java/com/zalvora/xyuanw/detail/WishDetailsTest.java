/*
 * Tests WishDetailsActivity, which shows a wish as a WebView page from the server with the same
 * action bar: fireRL's sign-in and fee paths, the favourite checkbox and two share entries. It
 * borrows WishDetailTest's static helpers for users, wishes, dialogs and started activities, and
 * ShareTest.share for the share sheet. page() first favourites the wish on the server, so the
 * checked collect box can serve as the sign that the activity's data has loaded.
 */
package com.zalvora.xyuanw.detail;

import static com.zalvora.xyuanw.detail.WishDetailTest.call;
import static com.zalvora.xyuanw.detail.WishDetailTest.dialog;
import static com.zalvora.xyuanw.detail.WishDetailTest.started;
import static com.zalvora.xyuanw.detail.WishDetailTest.uid;
import static com.zalvora.xyuanw.detail.WishDetailTest.user;
import static com.zalvora.xyuanw.detail.WishDetailTest.wish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.activity.WishDetailsActivity;
import com.zalvora.xyuanw.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** WishDetailsActivity, the web page of a wish with the same bar (nothing starts it). */
public class WishDetailsTest extends AppTest {

    /** The page of a wish the signed-in user has in his favourites; returns once its data is in. */
    static WishDetailsActivity page(String fan, int id) throws Exception {
        // addmyfav is sent before launch so the activity finds the wish already favourited.
        call("app-wishshow.html", new JSONObject().put("op", "addmyfav").put("uid", uid(fan)).put("id", id));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WishDetailsActivity.class)
                .putExtra("id", id).putExtra("catid", 101).putExtra("falg", "false");
        final WishDetailsActivity a = Robolectric.buildActivity(WishDetailsActivity.class, i).setup().get();
        // collectCB turns checked only once the favourite state has loaded, hence the wait.
        waitFor("the wish", () -> ((CheckBox) a.findViewById(R.id.collectCB)).isChecked());
        return a;
    }

    @Test
    public void helpFulfilOnPage() throws Exception {
        String owner = user("许愿"), helper = user("月老");
        int id = wish(owner);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WishDetailsActivity.class)
                .putExtra("id", id).putExtra("catid", 101).putExtra("falg", "false");
        // Built before any signIn, so fireRL leads to LoginActivity.
        WishDetailsActivity out = Robolectric.buildActivity(WishDetailsActivity.class, i).setup().get();
        click(out, R.id.fireRL);
        started(out, LoginActivity.class);

        server.setBalance(helper, 2);
        signIn(helper, "secret1");
        WishDetailsActivity a = page(helper, id);
        // The page URL is built from the server base, the id and catid 101 from the extras.
        assertEquals(server.url() + "/index-wishshow-id-" + id + "-catid-101.html",
                shadowOf((WebView) a.findViewById(R.id.detailsWV)).getLastLoadedUrl());
        click(a, R.id.fireRL);
        // Balance 2 shows as 2.00; after OK the 0.5 fee leaves 1.5.
        assertTrue(dialog().content.getText().toString().contains("您的余额 2.00 元"));
        dialog().okButton.performClick();
        Intent chat = started(a, ChatActivity.class);
        assertEquals(server.user(owner).optString("huanxin"), chat.getStringExtra("toName"));
        assertEquals(1.5, server.balance(helper), 1e-9);
    }

    @Test
    public void collectAndShareOnPage() throws Exception {
        int id = wish(user("许愿"), 101, 1, "网页愿望", new JSONObject());
        final String fan = user("粉丝");
        signIn(fan, "secret1");
        WishDetailsActivity a = page(fan, id);
        // Unchecking relabels the box and removes the favourite on the server, which is polled
        // because the request is asynchronous.
        click(a, R.id.collectCB);
        assertEquals("收藏", text(a, R.id.collectText));
        waitFor("favourite removed", () -> server.favourites(fan).isEmpty());

        ShareTest.share(a, R.id.haoyourl);
        // The first share entry's WXEntryActivity start is read from the application's queue
        // rather than the activity's.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        ShareTest.share(a, R.id.qqweiborl);
        // The second entry starts an SMS intent whose body begins with a fixed prefix and the wish
        // name.
        assertTrue(nextStarted(a).getStringExtra("sms_body").startsWith("我正在浏览_网页愿望"));
    }
}
