/*
 * Hosts four product-purchase pages in a ViewPager; each page is a fragment built by reflection
 * and given the userId from the launching Intent. A RadioGroup of four tabs and the pager keep
 * each other in step: checking a tab moves the pager, and swiping checks the matching radio
 * button. The TAB_ constants are page indexes and must match the order in which initData adds the
 * fragments. The RequestListener callbacks here are all empty.
 */
package com.welsaro.guardian.ui.buy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.MyFragmentPagerAdapter;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.fragment.product.CardRechargeUI;
import com.welsaro.guardian.ui.fragment.product.ComboUI;
import com.welsaro.guardian.ui.fragment.product.OnceUI;
import com.welsaro.guardian.ui.fragment.product.PurchaseRecordsUI;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuyProductMainUI extends FragmentActivity implements RequestListener, OnClickListener {
	/**
	 * These are page positions in fragments, in the order initData adds them.
	 */
	public static final int TAB_ONCE = 0;
	public static final int TAB_MORE = 1;
	public static final int TAB_CARD = 2;
	public static final int TAB_RECORD = 3;

	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle;
	private ViewPager mainPager;
	private RadioGroup mTabGroup;
	private RadioButton btnOnce, btnMore, btnCard, btnRecord;
	private MyFragmentPagerAdapter mPagerAdapter;
	private String userId;
	private ArrayList<BaseFragment> fragments;

	/**
	 * initView must run first, because initData and setListener use the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buy_main);
		initView();
		initData();
		setListener();

	}

	private void initView() {

		this.mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		this.mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		this.mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

		this.mTabGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		this.btnOnce = (RadioButton) findViewById(R.id.radio0);
		this.btnMore = (RadioButton) findViewById(R.id.radio1);
		this.btnCard = (RadioButton) findViewById(R.id.radio2);
		this.btnRecord = (RadioButton) findViewById(R.id.radio3);
		this.mainPager = (ViewPager) findViewById(R.id.vp_buy_main);

	}

	private void initData() {

		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mTopTitle.setText("代他/她购买");
		// This is null if the launcher left out the extra; it is passed to every fragment
		// unchanged.
		userId = getIntent().getStringExtra("userId");
		fragments = new ArrayList<BaseFragment>();
		try {
			// All four pages are created through their no-argument constructors before any is
			// added, so if one creation throws, the catch leaves the list empty and the adapter
			// gets no pages.
			CardRechargeUI cardRechargeUI = CardRechargeUI.class.newInstance();
			PurchaseRecordsUI recordsUI = PurchaseRecordsUI.class.newInstance();
			OnceUI onceUI = OnceUI.class.newInstance();
			ComboUI comboUI = ComboUI.class.newInstance();
			// The add order fixes page positions: once, combo, card recharge, records, matching
			// TAB_ONCE through TAB_RECORD.
			fragments.add(onceUI);
			fragments.add(comboUI);
			fragments.add(cardRechargeUI);
			fragments.add(recordsUI);

			// One Bundle object is shared as the arguments of all four fragments.
			Bundle b = new Bundle();
			b.putString("userId", userId);
			for (int i = 0; i < fragments.size(); i++) {
				fragments.get(i)
				         .setArguments(b);
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mainPager.setAdapter(mPagerAdapter);
		mainPager.setCurrentItem(TAB_ONCE);

	}

	private void setListener() {
		this.mBackBtn.setOnClickListener(this);

		this.mTabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps radio ids to page indexes; setCurrentItem then triggers onPageSelected,
				// which re-checks the button that is already checked, so the two listeners do not
				// keep calling each other.
				switch (checkedId) {
				case R.id.radio0:
					mainPager.setCurrentItem(TAB_ONCE);
					break;
				case R.id.radio1:
					mainPager.setCurrentItem(TAB_MORE);
					break;
				case R.id.radio2:
					mainPager.setCurrentItem(TAB_CARD);
					break;
				case R.id.radio3:
					mainPager.setCurrentItem(TAB_RECORD);
					break;
				default:
					break;
				}
			}
		});

		this.mainPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int id) {
				// Keeps the tab bar in step when the user swipes between pages.
				switch (id) {
				case TAB_ONCE:
					btnOnce.setChecked(true);
					break;
				case TAB_MORE:
					btnMore.setChecked(true);
					break;
				case TAB_CARD:
					btnCard.setChecked(true);
					break;
				case TAB_RECORD:
					btnRecord.setChecked(true);
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener, so this is the only id handled.
		case R.id.topbar_leftBtn:
			this.finish();
			break;
		}

	}

	/**
	 * These callbacks do nothing, so any request that reports to this activity has no visible
	 * effect.
	 */
	@Override
	public void onStart(UrlType urlType, Object tag) {

	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {

	}

	@Override
	public void onSuccess(UrlType urlType, String url, JSONObject result, Object tag) {

	}

	@Override
	public void onServerError(UrlType urlType, int httpCode, String errorMsg, Object tag) {

	}

	@Override
	public void onConnectError(UrlType urlType, int httpCode, String errorMessage, Throwable error, Object tag) {

	}
}
