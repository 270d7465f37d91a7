/*
 * Robolectric tests of the app's start and first-run guide. afterSplash launches through Flow,
 * checks that the splash EnterPageUI finishes only between 2.9 and 3.1 seconds of main-looper
 * time, and returns what Flow.next() gives. The first two tests rely on that helper. The guide
 * tests build WelcomActivity directly and drive its dot row, pager and ColorAnimationView, then
 * expect LoginActivity from Flow.next().
 */
package com.welsaro.guardian.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.custom.ColorAnimationView;
import com.welsaro.guardian.exception.MyCrashHanlder;
import com.welsaro.guardian.ui.EnterPageUI;
import com.welsaro.guardian.ui.LoginActivity;
import com.welsaro.guardian.ui.WelcomActivity;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.MySharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** J1 start and J2 first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Activity afterSplash() {
		Activity splash = Flow.launch();
		assertTrue(splash instanceof EnterPageUI);
		// Idling 2900 ms and then 200 ms more bounds the splash delay: the splash must not be
		// finishing at 2.9 s but must be finishing by 3.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		return Flow.next();
	}

	@Test
	public void firstRunOpensGuideAfterSplash() {
		assertTrue(afterSplash() instanceof WelcomActivity);
		// A first run also expects the start-up work to be done by then: the cache directory
		// exists, the image loader is initialised and the crash handler is installed.
		assertTrue(new File(FileUtils.CACHEPATH).isDirectory());
		assertTrue(MyApp.mImageLoader.isInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHanlder);
	}

	@Test
	public void laterRunOpensLogin() {
		// Setting first_login to true in the "application" preferences before launch makes the
		// splash go to login instead of the guide.
		MySharedPrefs.writeBoolean(MyApp.mContext, "application", "first_login", true);
		assertTrue(afterSplash() instanceof LoginActivity);
	}

	@Test
	public void guideDotJumpsToPageAndBeginOpensLogin() {
		WelcomActivity guide = org.robolectric.Robolectric.buildActivity(WelcomActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcome);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_welcome);
		// Clicking the third dot should move the pager to page 2. Idling runs the posted work
		// first. Afterwards the current dot is disabled and the others are enabled again.
		dots.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		dots.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Page 3 is the last page, and its begin button is taken from the last fragment the
		// support fragment manager lists.
		View begin = guide.getSupportFragmentManager().getFragments().get(guide.getSupportFragmentManager().getFragments().size() - 1)
				.getView().findViewById(R.id.tv_begin);
		assertEquals(View.VISIBLE, begin.getVisibility());
		begin.performClick();
		assertTrue(Flow.next() instanceof LoginActivity);
	}

	@Test
	public void swipePastLastPageOpensLogin() {
		WelcomActivity guide = org.robolectric.Robolectric.buildActivity(WelcomActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcome);
		ColorAnimationView color = (ColorAnimationView) guide.findViewById(R.id.ColorAnimationView);
		// Jumping to the last page without animation and then feeding the listener a drag followed
		// by an idle state stands in for a swipe past the end, which should open login.
		pager.setCurrentItem(3, false);
		color.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		color.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertTrue(Flow.next() instanceof LoginActivity);
	}
}
