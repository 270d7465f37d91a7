/*
 * Abstract base for fragments that logs each lifecycle callback under the subclass's simple name
 * and forwards onStart through onDestroy to the underscore hooks. Subclasses must call
 * setContentView with a layout id before onCreateView runs. The first onCreateView inflates that
 * layout and calls initView, setListener and initData in that order. Each fragment registers
 * itself by class in BaseActivity.mListeners in onCreate and leaves in onDestroy, and
 * notifActivityListener delivers a Bundle through that map. Helpers cover titles, toasts,
 * back-stack popping and sizing a ListView to its content.
 */
package com.welsaro.guardian.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.guardian.listener.ActivityListener;
import com.welsaro.guardian.util.Logger;
import com.evnolor.util.MyToast;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, ActivityListener{
	
	/**
	 * Evaluated per instance, so log tags carry the concrete subclass name rather than
	 * BaseFragment.
	 */
	public final String TAG = this.getClass().getSimpleName();
	
	protected abstract void setListener();
	protected abstract void initData();
	protected abstract void initView(View contentView);
	protected abstract void _onStart();
	protected abstract void _onResume();
	protected abstract void _onPause();
	protected abstract void _onStop();
	protected abstract void _onDestroy();
    
	private View contentView;
	/**
	 * Set only through setContentView; if it stays 0, inflating in onCreateView fails because 0 is
	 * not a valid resource id.
	 */
	private int contentViewId;
	protected TextView mTitle;
	protected TextView mTitleSecond;
	private TextView mBackBtn;
	protected TextView mRightBtn;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		showLogI("onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLogI("onCreate");
		// Keyed by the runtime class, so a second live instance of the same class replaces the
		// first one's entry.
		setActivityListener(getClass(), this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showLogI("onCreateView");
		
		// A kept view that still has a parent is detached and reused without rerunning the hooks,
		// since a view can have only one parent. Otherwise, including a kept view with no parent,
		// the layout is inflated again and initView, setListener and initData run.
		if(contentView != null && contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		} else {
			contentView = inflater.inflate(contentViewId, container, false);

			initView(contentView);
			setListener();
			initData();
		}
		
		return contentView;
	}
	
	public View findViewById(int id) {
		// Searches only this fragment's own view, and returns null before onCreateView has
		// inflated it.
		return contentView != null ? contentView.findViewById(id) : null;
	}
	
	/**
	 * Sends clicks from every given view to this fragment's onClick, which subclasses override; a
	 * null entry throws.
	 */
	public void setOnClickListener(View...views) {
		for(int i = 0;i < views.length;i++) {
			views[i].setOnClickListener(this);
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLogI("onActivityCreated");
	}
	
	public void setBundle(Bundle bundle) {
		
	}
	
	protected void setTitle(String title) {
		 if (mTitle != null) {
			 mTitle.setText(title);
		 }
	}
	 protected void setTitle(int sId) {
		 if (mTitle != null) {
			 mTitle.setText(sId);
		 }
	 }

	 protected void setTitleSecond(int mTitleId) {
		 if (mTitleSecond != null) {
			 mTitleSecond.setText(mTitleId);
		 }
	 }

	@Override
	public void onStart() {
		showLogI("onStart");
		super.onStart();
		_onStart();
	}
	
	@Override
	public void onResume() {
		showLogI("onResume");
		super.onResume();
		_onResume();
	}
	
	@Override
	public void onPause() {
		showLogI("onPause");
		super.onPause();
		_onPause();
	}
	
	@Override
	public void onStop() {
		showLogI("onStop");
		super.onStop();
		
		_onStop();
	}
	
	@Override
	public void onDestroyView() {
		showLogI("onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		showLogI("onDestroy");
		super.onDestroy();
		// Removal is by class key, so it also drops the entry of any other live instance of the
		// same class.
		removeActivityListener(getClass());
		_onDestroy();
	}
	
	@Override
	public void onDetach() {
		showLogI("onDetach");
		super.onDetach();
	}
	
	public void setContentView(int contentViewId) {
		this.contentViewId = contentViewId;
		
	}
	
	protected void showLogV(String msg) {
		Logger.v(TAG, msg);
	}
	
	protected void showLogD(String msg) {
		Logger.d(TAG, msg);
	}
	
	protected void showLogI(String msg) {
		Logger.i(TAG, msg);
	}
	
	protected void showLogW(String msg) {
		Logger.w(TAG, msg);
	}
	protected void showLogE(String msg) {
		Logger.e(TAG, msg);
	}
	
	protected void showToast(String msg){
		MyToast.showToastShort(getActivity(), msg);
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	public void exitApp() {
		
	}
	
	public void finish(){
		// Pops the top back-stack entry at once instead of scheduling the pop.
		getFragmentManager().popBackStackImmediate();
	}
	
	/**
	 * 弹出回退栈中所有的fragment
	 */
	public void finishFragmant(){
		// The count is read once and one pop is queued per entry; popBackStack is asynchronous, so
		// the entries leave when the manager next runs its pending work.
		int count = getFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			getFragmentManager().popBackStack();
		}
	}
	
	private void setActivityListener(Class clazz, ActivityListener lis) {
		if(clazz != null) {
			Logger.i(TAG, "setActivityListener class = " + clazz.getSimpleName());
			BaseActivity.mListeners.put(clazz, lis);
		}
	}
	
	private void removeActivityListener(Class clazz) {
		if(clazz != null) {
			Logger.i(TAG, "removeActivityListener class = " + clazz.getSimpleName());
			BaseActivity.mListeners.remove(clazz);
		}
	}
	
	public void notifActivityListener(Class clazz, Bundle bundle) {
		// With a registered class, only that listener is called. With null or an unregistered
		// class, every non-null listener in the map gets the bundle, which can include the sender
		// itself.
		if(clazz != null && BaseActivity.mListeners.get(clazz) != null) {
			BaseActivity.mListeners.get(clazz).onActivityListener(bundle);
		} else {
			for(Map.Entry<Class, ActivityListener> s: BaseActivity.mListeners.entrySet()) {
				   if(s.getValue() != null) {
					   s.getValue().onActivityListener(bundle);
				   }
			}
		}
	}
	
	public void clearActivityListener() {
		// Empties the shared map, so no fragment gets notifications until one registers again in
		// onCreate.
		BaseActivity.mListeners.clear();
	}

	/**
	 * 修改listview高度，用于解决ListView嵌套ListView或者ScrollView的显示问题
	 * @param listView
	 */
	protected void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter(); 
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        // Each item view is built fresh and measured with no constraints. Three rows of 40 px with
        // a 2 px divider give 120 + 2 * 2 = 124 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With zero items the row total is 0 and the divider term is -1 times the divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的距离
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
