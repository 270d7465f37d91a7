/*
 * Pager adapter that serves fragments from the caller's list by position. The count follows the
 * list's current size, and the FragmentPagerAdapter base keeps the created fragments through the
 * given FragmentManager.
 */
package com.welsaro.guardian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welsaro.guardian.base.BaseFragment;

import java.util.ArrayList;

/**
 * 按顺序显示给定的fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> mFragments;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
