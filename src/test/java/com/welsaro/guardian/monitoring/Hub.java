package com.welsaro.guardian.monitoring;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.app.MyApp;

import org.robolectric.Robolectric;

/** Opens a monitoring hub for ward 101 as the ward's details screen does (its six String extras). */
class Hub {

	static Activity open(Class<? extends Activity> hub) {
		if (MyApp.curGuardian == null) {
			Flow.login();
		}
		return Robolectric.buildActivity(hub, Flow.wardIntent(hub, "101")).setup().get();
	}

	/** Clicks the view and starts the screen it opened. */
	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return Flow.next();
	}

	/** Touches the view at x, halfway down. */
	static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2, 0));
	}

	/** The row view the adapter shows at position. */
	static View row(ListAdapter adapter, int position) {
		return adapter.getView(position, null, null);
	}
}
