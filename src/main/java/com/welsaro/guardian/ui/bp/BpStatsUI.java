/*
 * Hosts the week and month blood pressure statistics fragments in a pager switched by a two-button
 * radio group. It extends FragmentActivity directly, so onCreate itself calls findViewById,
 * setListener and initData in that order, and each step relies on the views the first one found.
 * The radio group and the pager keep each other in step: checking a button moves the pager, and
 * selecting a page checks the matching button. Both fragments get the userId from the launching
 * intent through their arguments.
 */
package com.welsaro.guardian.ui.bp;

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
import com.welsaro.guardian.ui.fragment.stats.BpMonthStatsUI;
import com.welsaro.guardian.ui.fragment.stats.BpWeekStatsUI;
import com.welsaro.guardian.util.Logger;

import java.util.ArrayList;

public class BpStatsUI extends FragmentActivity implements View.OnClickListener {

    private ImageView mBackBtn;
    private ImageView mRightBtn;
    private TextView mTopTitle;

    /**
     * Page index 0 holds the week fragment and 1 the month fragment, matching radioButton1 and
     * radioButton2.
     */
    private NoScrollViewPager mPager;

    private MyFragmentPagerAdapter mPagerAdapter;

    private RadioGroup mTabGroup;

    private RadioButton radioButton1;
    private RadioButton radioButton2;

    private ArrayList<BaseFragment> fragments;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_stats);
        // Must come before setListener and initData, which both use the views found here.
        findViewById();
        setListener();
        initData();
    }


    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
        mPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mTabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
    }

    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons are ignored, leaving the page as it is.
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
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Mirrors the radio listener in reverse; initData adds only two fragments, so
                // indexes 0 and 1 are the only pages.
                switch (i) {
                    case 0:
                        radioButton1.setChecked(true);
                        break;
                    case 1:
                        radioButton2.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                Logger.i("ztxInfo", "onPageScrolled");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Logger.i("ztxInfo", "onPageScrollStateChanged");
            }
        });
    }

    protected void initData() {
        this.userId = getIntent().getStringExtra("userId");
        mTopTitle.setText("血压统计");
        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        mRightBtn.setVisibility(View.GONE);

        fragments = new ArrayList();
        try {
            Bundle args = new Bundle();
            // One Bundle is shared as the arguments of both fragments, so both read the same
            // userId.
            args.putString("userId", this.userId);

            // Created through newInstance, which needs a public no-argument constructor. The adds
            // come only after both fragments are built, so if either creation throws, the
            // exception is printed and neither fragment is added.
            BpWeekStatsUI frag1 = BpWeekStatsUI.class.newInstance();
            frag1.setArguments(args);

            BpMonthStatsUI frag2 = BpMonthStatsUI.class.newInstance();
            frag2.setArguments(args);

            fragments.add(frag1);
            fragments.add(frag2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is built from the list even when it ended up empty.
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
