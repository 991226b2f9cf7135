/*
 * Walks the launch path twice under Robolectric. On the first run, WelcomeActivity starts
 * AppGuideActivity at once, and the picture on its third page leads to MainActivity. A second
 * WelcomeActivity starts nothing until one second of main-looper time has passed. It then starts
 * MainActivity, which opens on the Home tab showing the default city.
 */
package com.zalvora.xyuanw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.AppGuideActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start, WelcomeActivity -> AppGuideActivity on a first run -> MainActivity on its Home tab. */
public class StartTest extends AppTest {

    @Test
    public void firstRunOpensGuideLaterRunOpensHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toGuide = nextStarted(welcome);
        assertEquals(AppGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to the last of the three pages and idling lets the pager build it, so its view
        // is the pager's last child.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.givPic).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // The guide finishes itself as it starts MainActivity.
        assertTrue(guide.isFinishing());

        // a later run of the same version: no guide, MainActivity after the splash second
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing starts at once on the second run; idleFor advances the clock by the one-second
        // splash delay.
        assertNull(nextStarted(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent toMain = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        MainScreenTest.assertTab(main, R.id.fragment_first);
        // No location was saved in this test, so the city label holds its default.
        assertEquals("南宁", MainScreenTest.homeText(main, R.id.cityName));
    }
}
