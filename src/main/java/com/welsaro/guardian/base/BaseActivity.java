/*
 * Every subclass shares two static registries. One maps a screen class to its live instance, and
 * notifActivityListener uses it to hand a Bundle to one screen or to all screens. The other lists
 * open screens, and exit walks it to finish them all. Entries are added before any subclass hook
 * runs and removed in onDestroy. The empty onClick lets subclasses override only the clicks they
 * need.
 */
package com.welsaro.guardian.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.listener.ActivityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base screen. Drives the subclass hooks: setContentView, findViewById, setListener and initData
 * in onCreate, then one hook per lifecycle call. Each screen is registered as a listener under its
 * class while it lives.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, ActivityListener {

	/**
	 * Keyed by concrete class. A second live instance of the same screen replaces the first entry,
	 * and destroying either instance removes the key.
	 */
	static Map<Class, ActivityListener> mListeners = new HashMap<Class, ActivityListener>();

	/**
	 * Holds every created screen until its onDestroy. exit iterates a copy because finishing
	 * screens can remove entries from this list.
	 */
	private static List<Activity> mActivities = new ArrayList<Activity>();

	protected abstract void setContentView(Bundle savedInstanceState);
	protected abstract void findViewById();
	protected abstract void setListener();
	protected abstract void initData();
	protected abstract void onRestart1();
	protected abstract void onStart1();
	protected abstract void onResume1();
	protected abstract void onPause1();
	protected abstract void onStop1();
	protected abstract void onDestroy1();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before the setup hooks, so the screen can already receive
		// notifications while those hooks run.
		mListeners.put(getClass(), this);
		mActivities.add(this);
		// This calls the abstract overload rather than Activity's own method. findViewById runs
		// next, so this hook must set the layout.
		setContentView(savedInstanceState);
		findViewById();
		setListener();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		onRestart1();
	}

	@Override
	protected void onStart() {
		super.onStart();
		onStart1();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResume1();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPause1();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onStop1();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListeners.remove(getClass());
		mActivities.remove(this);
		onDestroy1();
	}

	@Override
	public void onClick(View v) {
	}

	protected void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.topbar_title_textView);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * With a registered class, only that screen receives the bundle. With null or an unregistered
	 * class, every registered screen receives it, including the caller. The loop walks a snapshot
	 * of the entries, so changes to the map during callbacks do not affect this pass.
	 */
	public void notifActivityListener(Class clazz, Bundle bundle) {
		if(clazz != null && mListeners.get(clazz) != null) {
			mListeners.get(clazz).onActivityListener(bundle);
		} else {
			for(Map.Entry<Class, ActivityListener> s: new ArrayList<Map.Entry<Class, ActivityListener>>(mListeners.entrySet())) {
				if(s.getValue() != null) {
					s.getValue().onActivityListener(bundle);
				}
			}
		}
	}

	/**
	 * 关闭所有打开的界面
	 */
	public static void exit() {
		for(Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
	}

	/**
	 * 修改listview高度，用于解决ListView嵌套ListView或者ScrollView的显示问题
	 */
	protected void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each row is inflated fresh with no recycled view and measured with unspecified specs.
		// One divider is added between each pair of rows. For example, 3 rows of 48 px with a 1 px
		// divider give 146 px.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
