/*
 * Follows one wish as a second user collects it and then uncollects it. The owner and the wish
 * come from helpers in WishDetailTest. The fan signs in and ticks the box on the detail screen,
 * and the fan's favourites on the server are polled for the wish id. The favourite is then reached
 * through Mine's collection list, whose row opens the detail screen again with the box ticked.
 * Unticking it empties the fan's favourites.
 */
package com.zalvora.xyuanw.detail;

import static com.zalvora.xyuanw.detail.WishDetailTest.detail;
import static com.zalvora.xyuanw.detail.WishDetailTest.started;
import static com.zalvora.xyuanw.detail.WishDetailTest.user;
import static com.zalvora.xyuanw.detail.WishDetailTest.wish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.MyCollectionActivity;
import com.zalvora.xyuanw.activity.WishDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The collect box on a wish and Mine → 我的收藏. */
public class FavouritesTest extends AppTest {

    @Test
    public void collectAndList() throws Exception {
        String owner = user("许愿");
        final String fan = user("粉丝");
        final int id = wish(owner, 101, 1, "收藏的愿望", new JSONObject());
        signIn(fan, "secret1");
        WishDetailActivity a = detail(id, "false");
        click(a, R.id.collectCB);
        // The label changes right after the tap; the server's copy follows later, hence the wait
        // below.
        assertEquals("已收藏", text(a, R.id.collectText));
        waitFor("favourite kept", () -> server.favourites(fan).contains("" + id));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.MineLinearLayout);
        click(main, R.id.mycollectRL);
        MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class,
                started(main, MyCollectionActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) c.findViewById(R.id.collectedListView)).getRefreshableView();
        // More than one row is needed, since the first favourite is read at position 1, past the
        // header row the pull-to-refresh list adds.
        waitFor("favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("收藏的愿望", ((JSONObject) list.getAdapter().getItem(1)).getString("name"));
        // A click at position 1 starts WishDetailActivity with the wish id and a falg extra of
        // true.
        list.performItemClick(null, 1, 0);
        Intent open = started(c, WishDetailActivity.class);
        assertEquals(id, open.getIntExtra("id", 0));
        assertEquals("true", open.getStringExtra("falg"));

        final WishDetailActivity again = Robolectric.buildActivity(WishDetailActivity.class, open).setup().get();
        // Waits for the loaded wish to tick the box, which must be in place before the tap below
        // unticks it.
        waitFor("the wish", () -> ((CheckBox) again.findViewById(R.id.collectCB)).isChecked());
        click(again, R.id.collectCB);
        assertEquals("收藏", text(again, R.id.collectText));
        waitFor("favourite removed", () -> !server.favourites(fan).contains("" + id));
        assertTrue(server.favourites(fan).isEmpty());
    }
}
