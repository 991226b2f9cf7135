/*
 * Walks the app from its launch screen to wherever it settles, then records that screen. Each
 * round lets the main looper run two simulated seconds and swipes through the page guide if that
 * screen is up. It then builds whatever activity the current one started. On the settled screen it
 * taps away any floating guide overlay, prints the visible texts and renders the decor view into a
 * 480×800 bitmap. The find and printTexts helpers both walk the view tree depth-first from the
 * decor view.
 */
package com.zalvora.xyuanw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvora.xyuanw.activity.AppGuideActivity;
import com.zalvora.xyuanw.activity.WelcomeActivity;
import com.zalvora.xyuanw.guide.FloatGuideView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): runs the program under Robolectric, its host, against the backend stand-in:
 * WelcomeActivity and the screens it goes on to; prints the texts on the last screen and writes
 * target/start.png. Not part of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At most five hops, so a chain of screens that keeps starting new ones still ends.
        for (int i = 0; i < 5; i++) {
            // Advances the main looper's clock by 2 s, so work the screen posted with a delay runs
            // before its next started activity is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof AppGuideActivity) {
                // a first run: leaf to the last guide page and tap it
                ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
                // Jumps straight to the last page: with a count of 4 the index is 3.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                // Lets the pager settle on the page it switched to before its child is looked up.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.givPic).performClick();
            }
            // Null when the screen started nothing; that screen is then taken as the last one.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Builds the named class with the same intent, so its extras reach the new screen.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The condition sleeps 50 ms and then always reports true.
        waitFor("the screen's requests", () -> {
            SystemClock.sleep(50);
            return true;
        });
        // a first run lays the overlay guide over the screen: tap it away, frame by frame, as a user would
        for (View guide; (guide = find(screen.getWindow().getDecorView(), FloatGuideView.class)) != null; ) {
            System.out.println("overlay guide: tap");
            long now = SystemClock.uptimeMillis();
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Measuring and laying out with exact 480×800 specs gives the tree the bitmap's size; the
        // native graphics mode set on the class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Pre-order, depth-first search returning the first view, the root included, that is an
     * instance of cls, or null; the loop tests for ViewGroup before every cast, so a leaf ends the
     * loop at once.
     */
    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Prints each TextView, buttons and edit fields included, that is visible along with all its
     * ancestors; an INVISIBLE or GONE view cuts off its whole subtree, and empty texts are
     * skipped.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
