/*
 * Robolectric tests that drive the browse screens the way a user would: the home tiles, the
 * category and sub-category lists with paging and pull-to-refresh, retry after a failed or empty
 * load, search with saved history, and changing city. Each test first publishes wishes through
 * wish(), which uses the same call() transport the app uses and marks each wish paid. It then
 * builds MainActivity and taps a home view. nextStarted() captures the launched intent, and open()
 * builds the target screen from it. List contents are read back through shown(), and asynchronous
 * loads are awaited with waitFor. Wishes pile up on the shared server across tests, so every name
 * is made unique and every check looks for its own names. CommonData.siteid is process-wide state,
 * and noCity() clears it around each test.
 */
package com.zalvora.xyuanw.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.AddWishActivity;
import com.zalvora.xyuanw.activity.CategoryDetailActivity;
import com.zalvora.xyuanw.activity.ChangeCityActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.SearchActivity;
import com.zalvora.xyuanw.activity.SecondCategoryActivity;
import com.zalvora.xyuanw.activity.WishDetailActivity;
import com.zalvora.xyuanw.activity.WishListActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browse a category, search, change city. */
public class BrowseTest extends AppTest {
    /**
     * Registered on the first call to wish() and reused as the publisher of every later wish. It
     * is static so that it outlives the fresh instance JUnit creates for each test.
     */
    private static String owner;

    @Before
    @After
    public void noCity() {
        CommonData.siteid = null; // a chosen city lives on in the process: each test starts without one
    }

    /** A paid wish published on the stand-in through the app's transport; returns its id. */
    private static String wish(int catid, String name, String siteid) throws Exception {
        // Registration is lazy and happens once. The string register returns is the key that
        // server.user(owner) looks up.
        if (owner == null) {
            owner = register("许愿" + newPhone().substring(5), "secret1");
        }
        // A null siteid makes org.json's put drop the key, so such a wish is sent with no site at
        // all. price and ttid are fixed; only catid, name and site vary between callers.
        JSONObject reply = call("app-publishwish.html", new JSONObject()
                .put("submit", "submit").put("catid", catid).put("ttid", 1).put("uid", server.user(owner).get("uid"))
                .put("siteid", siteid).put("name", name).put("description", "说明 " + name).put("price", "5")
                .put("picfilepath", ""));
        // The id comes back as a string. Callers compare it with an activity's int "id" extra,
        // either by Integer.parseInt or by prefixing "".
        String id = reply.getString("wishid");
        // Marked paid right after publishing and before any screen is built, so the first list
        // request made by a test can already include it.
        server.markPaid(id);
        return id;
    }

    /**
     * Appends the tail of a fresh phone number from newPhone. This keeps names distinct from
     * wishes left on the same server by earlier tests or runs.
     */
    private static String unique(String word) {
        return word + newPhone().substring(6);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks the intent's target class first, so a tap that opens the wrong screen fails here
        // with both class names rather than later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen has already sent its first requests
        // when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ListView list(Activity a, int id) {
        // The layout id belongs to the pull-to-refresh wrapper. The adapter, headers and item
        // clicks live on the inner ListView it returns.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The wish titles a list shows, in order. */
    private static List<String> shown(ListView lv) {
        List<String> names = new ArrayList<String>();
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        for (int i = 0; a != null && i < a.getCount(); i++) {
            names.add(((TextView) a.getView(i, null, lv).findViewById(R.id.wishname)).getText().toString());
        }
        return names;
    }

    private static void waitShown(final ListView lv, final String... names) {
        // containsAll ignores order and extra rows, so wishes from other tests in the same
        // category do not break the wait.
        waitFor("list " + Arrays.toString(names), () -> shown(lv).containsAll(Arrays.asList(names)));
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View header(Activity a, String field) throws Exception {
        // Reads a private field of CategoryDetailActivity by name, because these header views are
        // kept in fields. Renaming such a field breaks the tests at run time with
        // NoSuchFieldException, not at compile time.
        java.lang.reflect.Field f = CategoryDetailActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (View) f.get(a);
    }

    /** A view of the Home tab (MainActivity also holds a hidden second HomeFragment). */
    private static View home(MainActivity main, int id) {
        // Scoping the lookup to the fragment in R.id.fragment_first keeps the hidden
        // HomeFragment's copy of the same id from being found instead.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_first).getView().findViewById(id);
    }

    private static void tapHome(MainActivity main, int id) {
        home(main, id).performClick();
        // Runs whatever the click posted to the main looper, so the activity has been started
        // before nextStarted reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Intent tapItem(Activity a, ListView lv, int position) {
        // A null view is enough for performItemClick. The position includes header rows, so
        // callers offset it.
        lv.performItemClick(null, position, 0);
        return nextStarted(a);
    }

    @Test
    public void browseCategoryFromHomeTile() throws Exception {
        String name = unique("婚恋愿望");
        // With no site on the wish and CommonData.siteid cleared, this wish appears regardless of
        // city.
        String id = wish(162, name, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.houseRL);
        Intent intent = nextStarted(main);
        // The tile sends catid 16. The wish published under 162 is expected in the list this
        // opens.
        assertEquals(16, intent.getIntExtra("catid", 0));
        final CategoryDetailActivity detail = open(CategoryDetailActivity.class, intent);
        ListView lv = list(detail, R.id.myListView);
        waitShown(lv, name);
        // The sub-category labels arrive by a separate request from the wish list, so they get
        // their own wait.
        waitFor("sub-categories", () -> "交友".equals(((TextView) header(detail, "cat1")).getText().toString()));
        assertEquals("爱●圆梦", text(detail, R.id.centerTitle));
        assertEquals("婚恋", ((TextView) header(detail, "cat2")).getText().toString());
        // Only two sub-category slots are filled here, so the third slot stays hidden.
        assertEquals(View.GONE, header(detail, "cat3RL").getVisibility());
        // Compares the drawable's source resource id through the shadow, because the Drawable
        // object itself can't be compared with R.drawable.zhuxue.
        assertEquals(R.drawable.zhuxue, shadowOf(header(detail, "erji").getBackground()).getCreatedFromResId());

        // a wish in the list: the category header and the pull-to-refresh header come first
        Intent toWish = tapItem(detail, lv, 2 + shown(lv).indexOf(name));
        assertEquals(Integer.parseInt(id), toWish.getIntExtra("id", 0));
        final WishDetailActivity wishScreen = open(WishDetailActivity.class, toWish);
        waitFor("the wish's detail", () -> name.equals(text(wishScreen, R.id.wishname)));

        // a sub-category shortcut opens its own list
        header(detail, "cat2RL").performClick();
        WishListActivity sub = open(WishListActivity.class, nextStarted(detail));
        ListView subList = list(sub, R.id.wishListView);
        waitShown(subList, name);
        assertEquals("婚恋", text(sub, R.id.centerTitle));
        // The offset is 1 here and not 2, because this list has only the pull-to-refresh header
        // and no category header. A name at index 3 is clicked at position 4.
        assertEquals(id, "" + tapItem(sub, subList, 1 + shown(subList).indexOf(name)).getIntExtra("id", 0));

        // 更多分类 lists every sub-category; one opens its list
        header(detail, "classifyMore").performClick();
        final SecondCategoryActivity more = open(SecondCategoryActivity.class, nextStarted(detail));
        final ListView grid = (ListView) more.findViewById(R.id.myListView);
        // This is a plain ListView with no headers, so position 1 below is the second of the two
        // sub-categories.
        waitFor("sub-categories", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        Intent toList = tapItem(more, grid, 1);
        assertEquals(162, toList.getIntExtra("catid", 0));
        assertEquals("婚恋", toList.getStringExtra("catname"));
    }

    /** Every home tile opens its category, which shows only its header when empty; 更多分类 works on each. */
    @Test
    public void everyHomeTileAndItsMoreCategories() throws Exception {
        CommonData.siteid = "7"; // a city with no wishes: each category shows only its header
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The four arrays are parallel: entry i of each describes tiles[i]. A subs value of 0
        // pairs with the placeholder first label, which still shows when the category has no
        // sub-categories.
        int[] tiles = { R.id.houseRL, R.id.friendsRL, R.id.carsRL, R.id.foodsRL, R.id.lifesRL, R.id.personalRL,
                R.id.tiaozhaoRL, R.id.jobsRL, R.id.projectRL, R.id.studentRL };
        String[] names = { "爱●圆梦", "活动", "高额悬赏", "餐饮", "许愿池", "车辆", "房屋", "面试有财", "项目合作", "大学生专区" };
        String[] firstSubs = { "交友", "亲友活动", "暂无分类", "美食", "心愿", "新车", "住宅", "全职", "技术合作", "校园兼职" };
        int[] subs = { 2, 2, 0, 2, 2, 3, 3, 2, 2, 2 };
        for (int i = 0; i < tiles.length; i++) {
            tapHome(main, tiles[i]);
            Intent intent = nextStarted(main);
            assertEquals(names[i], intent.getStringExtra("catname"));
            final CategoryDetailActivity detail = open(CategoryDetailActivity.class, intent);
            final String first = firstSubs[i];
            // Waits for both the header title being visible and the first sub-category label.
            // These come from different responses and can arrive in either order.
            waitFor(names[i] + " without wishes", () -> header(detail, "title").getVisibility() == View.VISIBLE
                    && first.equals(((TextView) header(detail, "cat1")).getText().toString()));
            // The tile reads the same labels the test reads back.
            assertEquals(names[i], ((TextView) header(detail, "centerTitle1")).getText().toString());
            header(detail, "classifyMore").performClick();
            final SecondCategoryActivity more = open(SecondCategoryActivity.class, nextStarted(detail));
            assertEquals(names[i], text(more, R.id.parentName));
            final ListView grid = (ListView) more.findViewById(R.id.myListView);
            final int n = subs[i];
            // A null adapter counts as 0, so the tile with no sub-categories passes once loading
            // has stopped. Waiting for the loading view to go away keeps a count of 0 before any
            // response from passing too early.
            waitFor(names[i] + " sub-categories", () -> !visible(more, R.id.loaddingRL)
                    && (grid.getAdapter() == null ? 0 : grid.getAdapter().getCount()) == n);
        }
    }

    @Test
    public void pagingPullToRefreshAndTheEnd() throws Exception {
        CommonData.siteid = "5";
        List<String> sub = new ArrayList<String>();
        // Eleven wishes in site 5: i 0 to 5 under catid 4071 and i 6 to 10 under 4072. Later names
        // are inserted at the front, so sub ends up as names 10, 9, 8, 7, 6, the newest-first
        // order the sub-category list is expected to show.
        for (int i = 0; i < 11; i++) {
            String name = unique("校园" + i + "号");
            wish(i < 6 ? 4071 : 4072, name, "5");
            if (i >= 6) {
                sub.add(0, name);
            }
        }
        wish(4072, unique("外地"), "1"); // another city's wish: in no list here
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.studentRL);
        final CategoryDetailActivity detail = open(CategoryDetailActivity.class, nextStarted(main));
        final ListView lv = list(detail, R.id.myListView);
        // The first page holds 10 rows, so one of the 11 wishes is left for the second page.
        waitFor("first page", () -> shown(lv).size() == 10);
        // scrolling to the last row asks for the next page, which is the last one
        PullToRefreshListView ptr = (PullToRefreshListView) detail.findViewById(R.id.myListView);
        // This count includes header and footer rows. The next call reports the last three rows as
        // visible, which is what the pull-to-refresh list treats as reaching the end.
        int rows = lv.getAdapter().getCount();
        ptr.onScroll(lv, rows - 3, 3, rows);
        // The scroll becoming idle is the signal that triggers loading the next page.
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForToast("数据加载完毕");
        // 11 is the 6 plus 5 wishes in site 5. The site-1 wish stays out.
        assertEquals(11, shown(lv).size());
        // Scrolls back to the top first, because pull-down only starts a refresh when the list is
        // at its first row.
        lv.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullDown(ptr);
        // The count falling back to 10 shows that a refresh replaces the loaded pages rather than
        // adding to them.
        waitFor("the refreshed first page", () -> shown(lv).size() == 10);

        // a sub-category list, 4 a page: the footer loads the next page, then says there is no more
        header(detail, "cat2RL").performClick();
        final WishListActivity list = open(WishListActivity.class, nextStarted(detail));
        final ListView wl = list(list, R.id.wishListView);
        // Four rows a page, so the first page is the four newest names in sub, in order.
        waitFor("4 of 5", () -> shown(wl).equals(sub.subList(0, 4)));
        footerOf(wl).performClick();
        waitFor("all 5", () -> shown(wl).equals(sub));
        footerOf(wl).performClick();
        // A third press after the last page only gives this toast.
        waitForToast("没有更多数据啦");
    }

    private static void pullDown(View ptr) {
        // Every event shares one timestamp. The pointer stays at x 100 and moves from y 100 down
        // to 700 in steps of 20 (30 MOVE events), far enough to pass the pull threshold before
        // ACTION_UP releases it.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** A finger's tap on a row: down and up on it, then the pressed state's time. */
    private static void tap(ListView lv, int position) {
        // Idling first lets any layout and scroll work already posted settle, so getChildAt sees
        // the rows in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child views are indexed from the first visible row, so position is converted to a child
        // index.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        // Touches the middle of the row. The UP comes 50 ms after the DOWN, like a short tap.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock by 500 ms lets the delayed pressed-state and click callbacks that
        // the ListView posts around the touch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The list's "more" footer (the pull-to-refresh footer comes after it). */
    private static View footerOf(ListView lv) {
        // Scans from the last adapter position backwards and returns the first row containing
        // R.id.loadingNormal. The list must have such a footer.
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        for (int i = a.getCount() - 1;; i--) {
            View v = a.getView(i, null, lv);
            if (v.findViewById(R.id.loadingNormal) != null) {
                return v;
            }
        }
    }

    @Test
    public void failedAndEmptyListsOfferRetry() throws Exception {
        CommonData.siteid = "6";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.foodsRL);
        Intent toFood = nextStarted(main);
        // Kept so the property can be restored, because wish() and every later request must reach
        // the real server again.
        String url = server.url();
        CategoryDetailActivity detail;
        System.setProperty("xyuanw.server", "http://127.0.0.1:1"); // no server there
        // Only the creation of the screen runs against the unreachable address. The finally block
        // restores the address even when the wait times out.
        try {
            final CategoryDetailActivity d = open(CategoryDetailActivity.class, toFood);
            // Both the list request and the sub-category request must have failed, each showing
            // its own retry view, before the server comes back.
            waitFor("both requests failed", () -> requestsDone() && visible(d, R.id.reloadRL) && header(d, "listerrorRL").getVisibility() == View.VISIBLE);
            detail = d;
        } finally {
            System.setProperty("xyuanw.server", url);
        }
        // A final copy for use inside the lambdas below.
        final CategoryDetailActivity d = detail;
        String name = unique("聚餐愿望");
        wish(132, name, "6");
        // The list's error row retries only the wish list. The sub-category header is retried
        // separately through reloadRL.
        header(d, "listerrorRL").performClick();
        waitShown(list(d, R.id.myListView), name);
        click(d, R.id.reloadRL);
        waitFor("sub-categories", () -> "美食".equals(((TextView) header(d, "cat1")).getText().toString()));

        // a sub-category with no wishes in this city: retry once one is there
        header(d, "cat1RL").performClick();
        final WishListActivity empty = open(WishListActivity.class, nextStarted(d));
        // Waits for the requests to finish, the retry view to show and loading to hide. A list
        // with no wishes offers the same retry as a failed one.
        waitFor("empty list", () -> requestsDone() && visible(empty, R.id.reloadRL) && !visible(empty, R.id.loaddingRL));
        String other = unique("美食愿望");
        wish(131, other, "6");
        click(empty, R.id.reloadRL);
        waitShown(list(empty, R.id.wishListView), other);
        // Once a row loaded, the retry view is hidden again.
        assertFalse(visible(empty, R.id.reloadRL));
    }

    @Test
    public void searchFromHomeWithHistory() throws Exception {
        // The keyword is unique, so the search finds only this wish. Its title embeds the keyword
        // after a fixed prefix.
        String key = unique("寻猫");
        String id = wish(101, "帮我" + key, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.searchRL);
        final SearchActivity search = open(SearchActivity.class, nextStarted(main));
        final ListView results = list(search, R.id.resultListView);
        final EditText box = (EditText) search.findViewById(R.id.searchKeyEt);

        box.setText(key); // typing searches, and saves nothing
        waitShown(results, "帮我" + key);
        // The saved history is read from SharedPreferences through history() below.
        assertEquals("", history(search));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // Enter saves the keyword
        // The history is one string that starts with the delimiter and ends each keyword with it.
        // For example, a keyword K gives "{$#$}K{$#$}".
        assertEquals("{$#$}" + key + "{$#$}", history(search));
        box.setText("没有这样的愿望" + key);
        waitFor("no result", () -> "没有找到相关愿望".equals(text(search, R.id.resultCount)) && visible(search, R.id.reloadRL));
        click(search, R.id.searchBtn); // the button saves it too
        // A second keyword is appended after the first, so older keywords stay first.
        assertEquals("{$#$}" + key + "{$#$}没有这样的愿望" + key + "{$#$}", history(search));

        // a history item searches again
        box.setText("");
        final ListView historyList = (ListView) search.findViewById(R.id.searchListView);
        // Two entries, one for each saved keyword. Position 0 is the first one saved.
        assertEquals(2, historyList.getAdapter().getCount());
        historyList.performItemClick(null, 0, 0);
        assertEquals(key, box.getText().toString());
        waitShown(results, "帮我" + key);
        // Position 1 because the results list has one pull-to-refresh header ahead of its single
        // row.
        assertEquals(id, "" + tapItem(search, results, 1).getIntExtra("id", 0));

        box.setText("");
        click(search, R.id.searchBtn);
        // With an empty box the button shows a toast and saves nothing, so the history still holds
        // both keywords until the clear below.
        assertEquals("关键词为空", ShadowToast.getTextOfLatestToast());
        click(search, R.id.clearHistoryBtn);
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertEquals("", history(search));
        // Clearing resets the stored string to empty and shows the empty-history text.
        assertTrue(visible(search, R.id.emtyText));
    }

    private static String history(Activity a) {
        // Reads the "history" key of the "search_history" preference file, with "" when none has
        // been saved.
        return SharedPreferencesUtils.getStringPreference(a, "search_history", "history", "");
    }

    @Test
    public void searchPages() throws Exception {
        CommonData.siteid = "4";
        String key = unique("找书");
        // Five wishes in site 4 and one in site 1 that must not show. The results page holds four
        // rows.
        for (int i = 0; i < 5; i++) {
            wish(4072, key + i, "4");
        }
        wish(4072, key + "外地", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.searchRL);
        final SearchActivity search = open(SearchActivity.class, nextStarted(main));
        final ListView results = list(search, R.id.resultListView);
        ((EditText) search.findViewById(R.id.searchKeyEt)).setText(key);
        waitFor("first page", () -> shown(results).size() == 4);
        footerOf(results).performClick();
        waitFor("second page", () -> shown(results).size() == 5);
        // The fifth row, alone on page two, is the first one published. This shows that results
        // come newest first.
        assertEquals(key + "0", shown(results).get(4));
        footerOf(results).performClick();
        waitForToast("没有更多数据啦");
    }

    @Test
    public void changeCity() throws Exception {
        String key = unique("城");
        String here = "柳州" + key, there = "南宁" + key;
        wish(162, here, "3");
        wish(162, there, "1");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        // Before any city is chosen, the home tab shows this default city.
        assertEquals("南宁", ((TextView) home(main, R.id.cityName)).getText().toString());
        tapHome(main, R.id.selectedCityRL);
        final ChangeCityActivity cities = open(ChangeCityActivity.class, nextStarted(main));
        final ListView grouped = (ListView) cities.findViewById(R.id.hotCityListView);
        // The city list groups cities under letter rows. Its 12 entries include those titles.
        waitFor("the city list", () -> grouped.getAdapter() != null && grouped.getAdapter().getCount() == 12);
        assertEquals("B", ((JSONObject) grouped.getAdapter().getItem(0)).getString("city"));
        // Tapping the title row leaves the screen open and the stored city unchanged.
        tap(grouped, 0); // a letter row is a title, not a city
        assertFalse(cities.isFinishing());
        assertEquals("南宁", SharedPreferencesUtils.getStringPreference(main, "sp_root_location", "sp_location_city", "南宁"));
        ((EditText) cities.findViewById(R.id.searchCityET)).setText("柳");
        ListView found = (ListView) cities.findViewById(R.id.searchListview);
        assertTrue(visible(cities, R.id.searchListRL));
        assertEquals(1, found.getAdapter().getCount());
        tap(found, 0);
        assertEquals("已切换至柳州", ShadowToast.getTextOfLatestToast());
        assertTrue(cities.isFinishing());
        // Choosing a city stores its name and its code in "sp_root_location" and sets
        // CommonData.siteid, which the list and search requests read. Here the city maps to site
        // "3".
        assertEquals("柳州", SharedPreferencesUtils.getStringPreference(main, "sp_root_location", "sp_location_city", ""));
        assertEquals("450200", SharedPreferencesUtils.getStringPreference(main, "sp_root_location", "sp_location_city_id", ""));
        assertEquals("3", CommonData.siteid);
        // A pause and resume makes the home tab re-read the stored city, which it shows only after
        // this.
        mc.pause().resume();
        assertEquals("柳州", ((TextView) home(main, R.id.cityName)).getText().toString());

        // lists and search now ask for this city's wishes
        tapHome(main, R.id.houseRL);
        CategoryDetailActivity detail = open(CategoryDetailActivity.class, nextStarted(main));
        ListView lv = list(detail, R.id.myListView);
        waitShown(lv, here);
        // The other city's wish shares the key but is left out, so lists are filtered by the new
        // siteid.
        assertFalse(shown(lv).contains(there));
        tapHome(main, R.id.searchRL);
        SearchActivity search = open(SearchActivity.class, nextStarted(main));
        ((EditText) search.findViewById(R.id.searchKeyEt)).setText(key);
        ListView results = list(search, R.id.resultListView);
        waitShown(results, here);
        assertEquals(1, shown(results).size());

        // and a new wish is published in this city
        signIn(register(unique("柳"), "secret1"), "secret1");
        // The extras give the form its category, type and title, the way a category screen would
        // launch it.
        AddWishActivity form = Robolectric.buildActivity(AddWishActivity.class, new Intent(main, AddWishActivity.class)
                .putExtra("catid", 162).putExtra("catname", "婚恋").putExtra("ttid", 1).putExtra("ttname", "许愿")
                .putExtra("wishfieldtable", "").putExtra("title", "爱●圆梦")).setup().get();
        type(form, R.id.wishTitle, "新" + key);
        type(form, R.id.wishDetail, "在柳州");
        type(form, R.id.wishMoney, "8");
        click(form, R.id.submitBtn);
        // nextStarted returns null until the form launches a screen, which it does only after
        // publishing succeeds.
        waitFor("published", () -> nextStarted(form) != null);
        // The last wish recorded on the server is the new one, and it carries site "3" from the
        // changed city.
        List<JSONObject> all = server.wishes();
        assertEquals("新" + key, all.get(all.size() - 1).getString("name"));
        assertEquals("3", all.get(all.size() - 1).getString("siteid"));
    }
}
