package com.zalvora.xyuanw.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.*;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The publish tests' path: Main "+" to a form, its fields and dialogs, the publish, and where the wish shows. */
public abstract class PublishPath extends AppTest {
    /**
     * Null until the first plus(). After that the same user is reused for every form in this test
     * instance.
     */
    protected String phone;
    protected Intent lastPay;
    private ActivityController<? extends Activity> form;
    /**
     * Every screen built through start(). publish() requires all of them to be finishing.
     */
    private final List<Activity> screens = new ArrayList<Activity>();

    /** Signs in (a new user, once) and taps Main "+"; returns AddFirstCategoryActivity. */
    protected Activity plus() throws Exception {
        if (phone == null) {
            phone = register("pub" + newPhone().substring(5), "secret1");
            signIn(phone, "secret1");
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.addBtn);
        return start(nextStarted(main));
    }

    protected Activity start(Intent intent) throws Exception {
        assertNotNull("a screen was started", intent);
        // The class is resolved from the intent's component, so any screen in the path can be
        // built.
        form = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
        screens.add(form.get());
        return form.get();
    }

    /** Taps `label` in list `id` (again while the screen still loads); returns the intent it starts. */
    protected static Intent tap(Activity a, int id, String label) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        Intent[] started = new Intent[1];
        // The click is repeated on each poll, since the list may still be loading and the row
        // absent. It stops once the row is clicked and a screen has started.
        waitFor("a screen from " + label, () -> {
            int p = position(list, label);
            if (p >= 0) list.performItemClick(list.getAdapter().getView(p, null, (ViewGroup) list), p, p);
            return p >= 0 && (started[0] = nextStarted(a)) != null;
        });
        return started[0];
    }

    /** The row of `list` that shows `label`, or -1. */
    static int position(AdapterView<?> list, String label) {
        ListAdapter ad = (ListAdapter) list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            // Header and footer rows report a negative view type and are skipped.
            if (ad.getItemViewType(i) >= 0 && texts(ad.getView(i, null, (ViewGroup) list)).contains(label)) return i;
        }
        return -1;
    }

    static List<String> texts(View v) {
        // Collects text depth first from every TextView, buttons and edit fields included.
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Main "+" → first → [second] → trade type → AddWishActivity (→ the typed form it forwards to). */
    protected Activity openForm(String first, String second, String trade) throws Exception {
        Activity screen = start(tap(plus(), R.id.moduleGV, first));
        if (second != null) screen = start(tap(screen, R.id.myListView, second));
        Activity addWish = start(tap(screen, R.id.tradetypelistView, trade));
        // AddWishActivity may forward to a typed form. If it starts nothing, it is the form
        // itself.
        Intent typed = nextStarted(addWish);
        return typed == null ? addWish : start(typed);
    }

    /** The form `cls` by its trade type, with title, 其他说明 (row `explainRow`) and 月老费 filled in. */
    protected Activity openForm(Class<?> cls, String first, String second, String trade, int explainRow) throws Exception {
        Activity f = openForm(first, second, trade);
        assertEquals(cls, f.getClass());
        common(f, explainRow, second + trade + " " + newPhone().substring(7), "10");
        return f;
    }

    /** Title, 其他说明 and 月老费. */
    protected void common(Activity a, int explainRow, String title, String money) throws Exception {
        type(a, R.id.wishTitle, title);
        explain(a, explainRow, title + "：其他说明");
        type(a, R.id.wishMoney, money);
    }

    /** Sets fields: id, text, id, text... (a spinner picks the item with that text). */
    protected static void set(Activity a, Object... idText) {
        // The arguments go in id/text pairs; an odd count throws at the last id.
        for (int i = 0; i < idText.length; i += 2) {
            if (a.findViewById((Integer) idText[i]) instanceof Spinner) pick(a, (Integer) idText[i], (String) idText[i + 1]);
            else type(a, (Integer) idText[i], (String) idText[i + 1]);
        }
    }

    /** Waits for spinner `id` to offer `item` and selects it. */
    protected static void pick(Activity a, int id, String item) {
        Spinner s = (Spinner) a.findViewById(id);
        // the spinners above reload this one's items: let those replies come in first
        waitFor("choice " + item, () -> requestsDone() && index(s, item) >= 0);
        s.setSelection(index(s, item));
        // A hidden spinner renders no selected view, so for it the wait ends at once.
        waitFor("shown " + item, () -> !s.isShown() || s.getSelectedView() != null && texts(s.getSelectedView()).contains(item));
        // Lets the selection listeners run, so the spinners that depend on this one start
        // reloading before the next pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int index(Spinner s, String item) {
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            // Items are matched by their string value, so an item's toString must equal the label.
            if (item.equals(String.valueOf(s.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    /** Province → city → area on the spinners `ids`. */
    protected static void region(Activity a, int[] ids, String province, String city, String area) {
        // The order matters: each pick reloads the next spinner's items.
        pick(a, ids[0], province);
        pick(a, ids[1], city);
        pick(a, ids[2], area);
    }

    /** Ticks `labels` in the multi-choice dialog that view `id` opens, and confirms. */
    protected static void choose(Activity a, int id, String... labels) {
        click(a, id);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (String l : labels) {
            for (int i = 0; i < lv.getCount(); i++) {
                // A click toggles the item, so a label given twice is ticked and then unticked.
                if (l.equals(lv.getItemAtPosition(i).toString())) lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the DatePickerDialog that view `id` opens. */
    protected static void date(Activity a, int id, int year, int month, int day) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 1-based here and 0-based in the dialog, so month 3 is passed as 2.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 其他说明 through WishotherExplainActivity, which row `rowId` opens for a result. */
    protected void explain(Activity a, int rowId, String text) throws Exception {
        a.findViewById(rowId).performClick();
        Intent asked = nextStarted(a);
        Activity ex = Robolectric.buildActivity(WishotherExplainActivity.class, asked).setup().get();
        type(ex, R.id.explainet, text);
        click(ex, R.id.submit);
        assertTrue(ex.isFinishing());
        // Activities built separately are not linked, so the result is handed back to the form by
        // hand.
        shadowOf(a).receiveResult(asked, shadowOf(ex).getResultCode(), shadowOf(ex).getResultIntent());
    }

    /** The picture: PhotoActivity gets a gallery pick and uploads it; back on the form it shows. */
    protected void picture(Activity a) throws Exception {
        // Kept before start(photo) replaces form with PhotoActivity's controller.
        ActivityController<? extends Activity> formCtl = form;
        click(a, R.id.WishPicUpload);
        Activity photo = start(nextStarted(a));
        click(photo, R.id.albumBtn);
        Intent pickIntent = nextStarted(photo);
        // nanoTime keeps the URI different on each call, so registered streams never clash.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(photo.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(photo).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor("upload", photo::isFinishing);
        // Runs the form's pause and resume as on returning from PhotoActivity, so the uploaded
        // file shows.
        formCtl.pause().resume();
        assertTrue(text(a, R.id.WishPicFilepath).startsWith("pic_"));
        assertEquals(View.GONE, a.findViewById(R.id.WishPicUpload).getVisibility());
    }

    /** Submits: PayTypeActivity opens with the fee, the publish screens close; returns the stand-in's wish. */
    protected JSONObject publish(Activity a) throws Exception {
        // The count before the submit locates the new wish at index `before` afterwards.
        int before = server.wishes().size();
        String money = text(a, R.id.wishMoney);
        click(a, R.id.submitBtn);
        Intent[] pay = new Intent[1];
        waitFor("PayTypeActivity", () -> (pay[0] = nextStarted(a)) != null);
        assertEquals(PayTypeActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(money, pay[0].getStringExtra("wishMoney"));
        // PhotoActivity, if it was started, is among the screens that must have closed.
        for (Activity s : screens) assertTrue(s.getClass().getSimpleName() + " closed", s.isFinishing());
        assertEquals(before + 1, server.wishes().size());
        JSONObject wish = server.wishes().get(before);
        assertEquals(wish.getString("id"), pay[0].getStringExtra("wishid"));
        // Both sides are compared as strings, whatever type the server stores the uid as.
        assertEquals(server.user(phone).get("uid").toString(), wish.getString("uid"));
        assertEquals("0", wish.getString("status"));
        // ttid is read from the form's intent; -1 means it was absent and will not match.
        assertEquals(a.getIntent().getIntExtra("ttid", -1), wish.getInt("ttid"));
        assertEquals(text(a, R.id.wishTitle), wish.getString("name"));
        assertEquals(text(a, R.id.wishDetail), wish.getString("description"));
        assertEquals(Double.parseDouble(money), wish.getDouble("price"), 0.001);
        assertTrue(wish.getString("picfilepath").endsWith("/attachment/image/" + text(a, R.id.WishPicFilepath)));
        lastPay = pay[0];
        return wish;
    }

    /** The wish shows in My wishes, and once paid in its category's list. */
    protected void findIt(JSONObject wish) throws Exception {
        String title = wish.getString("name");
        Activity mine = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        AdapterView<?> myList = (AdapterView<?>) mine.findViewById(R.id.myListView);
        waitFor("my wishes", () -> position(myList, title) >= 0);
        // The category list shows the wish only once it has been marked paid. My wishes showed it
        // before.
        server.markPaid(wish.getString("id"));
        Intent toList = new Intent(mine, WishListActivity.class)
                .putExtra("catid", wish.getInt("catid")).putExtra("catname", wish.getString("catname"));
        Activity list = Robolectric.buildActivity(WishListActivity.class, toList).setup().get();
        AdapterView<?> rows = ((PullToRefreshListView) list.findViewById(R.id.wishListView)).getRefreshableView();
        waitFor("category list", () -> position(rows, title) >= 0);
    }
}
