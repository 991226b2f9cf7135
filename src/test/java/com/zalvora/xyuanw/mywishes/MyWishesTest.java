package com.zalvora.xyuanw.mywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.EditWishActivity;
import com.zalvora.xyuanw.activity.MyWishListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps of the my-wishes tests: an owner signed in, wishes made through the app's transport, the list, the edit chain. */
public abstract class MyWishesTest extends AppTest {
    protected String phone;
    protected ActivityController<MyWishListActivity> list;
    private ActivityController<? extends Activity> formScreen;

    @Before
    public void signInOwner() throws Exception {
        phone = register("owner" + newPhone().substring(6), "pw1234");
        signIn(phone, "pw1234");
    }

    /** A wish as the AddWish screens publish it (fee 20), with the type's fields; returns its id. */
    protected String publish(int catid, int ttid, String name, Object... fields) throws Exception {
        // The price is "20" for every wish. The list and refund tests rely on this as 20 and
        // "20.00".
        JSONObject q = new JSONObject().put("catid", catid).put("ttid", ttid).put("uid", server.user(phone).getInt("uid"))
                .put("siteid", "1").put("name", name).put("description", "说明" + name).put("price", "20")
                .put("picfilepath", "").put("submit", "submit");
        // fields must alternate key and value. An odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            q.put((String) fields[i], fields[i + 1]);
        }
        // The id comes back as a string; tests that compare it with int extras parse it.
        return call("app-publishwish.html", q).getString("wishid");
    }

    /** Mine → 我的愿望: the list once it shows the given number of wishes. */
    protected MyWishListActivity openList(final int rows) {
        list = Robolectric.buildActivity(MyWishListActivity.class).setup();
        final ListView lv = (ListView) list.get().findViewById(R.id.myListView);
        // The count leaves out the header and footer. More than one child means rows are laid out,
        // not just the header.
        waitFor(rows + " wishes", () -> lv.getAdapter() != null
                && lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows && lv.getChildCount() > 1);
        return list.get();
    }

    /** The row of the i-th wish shown, or null (the list has a header and a footer). */
    protected View row(int i) {
        ListView lv = (ListView) list.get().findViewById(R.id.myListView);
        // getCount() - 2 drops the header and footer. i + 1 skips the header, and the first
        // visible position maps an adapter index to a child index.
        return i < lv.getCount() - 2 ? lv.getChildAt(i + 1 - lv.getFirstVisiblePosition()) : null;
    }

    protected static String rowName(View row) {
        return ((TextView) row.findViewById(R.id.wishname)).getText().toString();
    }

    /** My only wish's 编辑 → EditWishActivity → the form it forwards to, once the wish is loaded into it. */
    protected <T extends Activity> T edit(Class<T> form, final String name) {
        // edit() expects the owner to have exactly one wish.
        openList(1);
        // The list is paused as leaving for the form would pause it; save() resumes it.
        list.pause();
        row(0).findViewById(R.id.editBtn).performClick();
        formScreen = Robolectric.buildActivity(EditWishActivity.class, nextStarted(list.get())).setup();
        Activity a = formScreen.get();
        // EditWishActivity either is the form or forwards to the typed form and finishes.
        if (form != EditWishActivity.class) {
            Intent next = nextStarted(a);
            assertTrue(a.isFinishing());
            assertEquals(form.getName(), next.getComponent().getClassName());
            formScreen = Robolectric.buildActivity(form, next).setup();
            a = formScreen.get();
        }
        final Activity f = a;
        // The title is the last sign the wish has loaded into the form.
        waitFor("the wish in the form", () -> name.equals(text(f, R.id.wishTitle)));
        return form.cast(a);
    }

    /** Waits until the spinner shows the item. */
    protected static void waitForItem(Activity a, int spinner, final String item) {
        final Spinner s = (Spinner) a.findViewById(spinner);
        waitFor(item, () -> item.equals(String.valueOf(s.getSelectedItem())));
    }

    /** Saves under a new title: "修改成功", the form closes, the list shows it; returns the wish on the stand-in. */
    protected JSONObject save(Activity form, String id, final String newName) throws Exception {
        type(form, R.id.wishTitle, newName);
        click(form, R.id.submitBtn);
        waitForToast("修改成功");
        assertTrue(form.isFinishing());
        // The form is torn down before the list resumes, in the order Android follows on return.
        formScreen.pause().stop().destroy();
        list.resume();
        waitFor("the list to show the change", () -> row(0) != null && newName.equals(rowName(row(0))));
        // Returns the saved record, or null if no wish has that id.
        return wish(id);
    }

    protected static JSONObject wish(String id) throws Exception {
        for (JSONObject w : server.wishes()) {
            if (w.getString("id").equals(id)) {
                return w;
            }
        }
        return null;
    }
}
