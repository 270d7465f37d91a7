/*
 * Shows ECG statistics as two pages, a weekly fragment and a monthly fragment, in a pager that a
 * pair of radio tabs under a top bar switches between. onCreate inflates the layout and then runs
 * the view lookup, the listener wiring and the data setup in that order, because the later two
 * steps use the fields the lookup fills. The userId extra from the launching intent is passed on
 * to both fragments as an argument. The radio group and the pager each update the other, so a tab
 * tap or a page change leaves both on the same index.
 */
package com.welsaro.guardian.ui.ecg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.MyFragmentPagerAdapter;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.custom.NoScrollViewPager;
import com.welsaro.guardian.ui.fragment.stats.EcgMonthStatsUI;
import com.welsaro.guardian.ui.fragment.stats.EcgWeekStatsUI;
import com.welsaro.guardian.util.Logger;

import java.util.ArrayList;

public class EcgStatsUI extends FragmentActivity implements View.OnClickListener {

	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle;
	
	private NoScrollViewPager mPager;
	private RadioGroup mTabGroup;
	private RadioButton radioButton1, radioButton2;
	private ArrayList<BaseFragment> fragments;
	private MyFragmentPagerAdapter mPagerAdapter;
	
	// 请求参数
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stats);

		findViewById();
		setListener();
		initData();
	}

	protected void findViewById() {
		mBackBtn = (ImageView) super.findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) super.findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) super.findViewById(R.id.topbar_title_textView);
		mPager = (NoScrollViewPager) super.findViewById(R.id.viewpager);
		mTabGroup = (RadioGroup) super.findViewById(R.id.rg_tab);
		radioButton1 = (RadioButton) super.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) super.findViewById(R.id.radioButton2);
	}

	protected void setListener() {

		mBackBtn.setOnClickListener(this);
		
		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first radio button maps to page 0 (week) and the second to page 1 (month);
				// any other id is ignored.
				switch (checkedId) {
				case R.id.radioButton1:
					mPager.setCurrentItem(0);
					break;
				case R.id.radioButton2:
					mPager.setCurrentItem(1);
					break;
				}			
			}
		});
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int index) {
				// Mirrors the pager back onto the tabs, so a page change from any source checks
				// the matching button.
				switch (index) {
				case 0:
					radioButton1.setChecked(true);
					break;
				case 1:
					radioButton2.setChecked(true);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Logger.i("ztxInfo", "onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Logger.i("ztxInfo", "onPageScrollStateChanged");
			}
		});
	}

	protected void initData() {
		// 获取请求参数
		userId = getIntent().getStringExtra("userId");

		mTopTitle.setText("心电统计");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		// 添加fragment
		fragments = new ArrayList<BaseFragment>();
		try {
			// One Bundle is given to both fragments as their arguments; if the intent carried no
			// userId extra, the stored value is null.
			Bundle mBundle = new Bundle();
			mBundle.putString("userId", userId);
			
			EcgWeekStatsUI weekStats = EcgWeekStatsUI.class.newInstance();
			weekStats.setArguments(mBundle);
			
			EcgMonthStatsUI monthStats = EcgMonthStatsUI.class.newInstance();
			monthStats.setArguments(mBundle);
			
			// Both fragments are added only after both are created, so if either creation throws,
			// the catch leaves the list empty and the adapter below still receives it. The order,
			// week then month, matches the indices used by the tab listener.
			fragments.add(weekStats);
			fragments.add(monthStats);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mPager.setCurrentItem(0);
		mPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}
}
