/*
 * Shows the details of one trade order. It reads an order number from the launching Intent's
 * extras, posts it to the server and fills the consignee, product and package views from the
 * reply. initData needs the views that findViewById binds. Server results come back through the
 * RequestListener callbacks: onStart and onFinish show and hide a loading dialog, onSuccess parses
 * the reply and renders it, and both error callbacks show the message and close the screen.
 * Tapping the header row folds or unfolds the package list.
 */
package com.welsaro.guardian.ui.buy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.RecordProductAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.ProRecrdDetailsVo;
import com.welsaro.guardian.vo.ProductRecordVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易订单详情
 */
public class RcorderDetailsUI extends BaseActivity implements RequestListener {

	private ImageView mBackBtn;// 标题栏返回按钮
	private ImageView mRightBtn;// 标题栏右侧按钮
	private ImageView hasMore;// 是否还有更多
	private TextView mTopTitle;// 标题栏标题
	private TextView mPostName;// 姓名
	private TextView mPostPhone;// 电话
	private TextView mPostStatus;// 物流状态
	private TextView mPostAddress;// 地址
	private TextView mPostRemarks;// 备注信息
	private TextView mProductName;// 产品packge名字
	private TextView mProductPrice;// 产品价格
	private TextView mProductNum;// 产品数量
	private TextView mProductTotal;// 产品总价
	private ListView mPackageDetails;// 套餐详情
	private RelativeLayout rl1;// 点击显示隐藏套餐详情
	private LinearLayout mTopAddress;// 显示隐藏的收货人地址的ll
	private String userId;
	private String orderNumber;
	private List<ProductRecordVo> mList;
	/**
	 * This stays null when the order number is empty, because initData returns before creating it
	 * and before sending any request.
	 */
	private RecordProductAdapter mAdapter;

	@Override
	public void onActivityListener(Bundle bundle) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_buy_recorddetails);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		hasMore = (ImageView) findViewById(R.id.iv_hasMore);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mPostName = (TextView) findViewById(R.id.tv_name);
		mPostPhone = (TextView) findViewById(R.id.tv_phoneNum);
		mPostStatus = (TextView) findViewById(R.id.tv_state);
		mPostAddress = (TextView) findViewById(R.id.tv_address);
		mPostRemarks = (TextView) findViewById(R.id.tv_message);
		mProductName = (TextView) findViewById(R.id.tv_productName);
		mProductPrice = (TextView) findViewById(R.id.tv_productprice);
		mProductNum = (TextView) findViewById(R.id.tv_productNum);
		mProductTotal = (TextView) findViewById(R.id.tv_productTotal);
		mPackageDetails = (ListView) findViewById(R.id.lv_packgeDetails);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		mTopAddress = (LinearLayout) findViewById(R.id.ll_topAddress);
	}

	@Override
	protected void setListener() {
		// Tapping the header row switches the package list between shown and gone, and flips the
		// arrow icon to match.
		rl1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown() is also false when an ancestor is hidden, so the toggle then expands
				// rather than collapses.
				if (mPackageDetails.isShown()) {
					mPackageDetails.setVisibility(View.GONE);
					hasMore.setImageResource(R.drawable.arrow_down);
				} else {
					mPackageDetails.setVisibility(View.VISIBLE);
					hasMore.setImageResource(R.drawable.arrow_up);
				}
			}
		});
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RcorderDetailsUI.this.finish();
			}
		});
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("订单详情");
		mRightBtn.setVisibility(View.GONE);

		// userId is stored but only orderNumber goes into the request. An empty or missing order
		// number shows a toast and stops here, so the views stay unfilled and no request is sent.
		Bundle params = getIntent().getExtras();
		userId = params.getString("userId");
		orderNumber = params.getString("orderNumber");
		if (TextUtils.isEmpty(orderNumber)) {
			MyToast.showToastShort(RcorderDetailsUI.this, "初始化订单详情失败");
			return;
		}

		// The adapter is attached before the request goes out, so onSuccess only has to hand it
		// new rows.
		mList = new ArrayList<ProductRecordVo>();
		mAdapter = new RecordProductAdapter(RcorderDetailsUI.this, mList);
		mPackageDetails.setAdapter(mAdapter);

		initDetails(orderNumber);
	}

	private void initDetails(String orderNumber) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNumber", orderNumber);
		// This activity is the listener and the tag is null, so every callback receives a null
		// tag.
		ServerRequest.requestPost(map, UrlType.guardianhotboomDetail,
				RcorderDetailsUI.this, null);
	}

	@Override
	protected void onRestart1() {

	}

	@Override
	protected void onStart1() {

	}

	@Override
	protected void onResume1() {

	}

	@Override
	protected void onPause1() {
	}

	@Override
	protected void onStop1() {

	}

	@Override
	protected void onDestroy1() {

	}

	@Override
	public void onStart(UrlType urlType, Object tag) {
		// The dialog stays up until onFinish dismisses it.
		MyDialogManager.loadingDialog(RcorderDetailsUI.this, "正在获取订单信息");
	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject jsonObject,
			Object tag) {
		// Replies for any other request type are ignored.
		if (urlType.equals(UrlType.guardianhotboomDetail)) {
			JSONObject jsonObj = jsonObject.optJSONObject("productDetailVO");
			// info is built even when the reply has no productDetailVO object, so setInfo always
			// receives a non-null value from this path.
			ProRecrdDetailsVo info = new ProRecrdDetailsVo();
			info.parse(jsonObj);
			setInfo(info);
		}
	}

	private void setInfo(ProRecrdDetailsVo info) {
		if (null == info) {
			MyToast.showToastShort(this, "初始化失败");
			return;
		}
		
		mPostName.setText(info.getConsigneeName());
		mPostPhone.setText(info.getConsigneeMobile());
		mPostAddress.setText(info.getConsigneeAddress());
		mPostRemarks.setText(info.getRemarks());
		mProductName.setText(info.getProductName());
		// The price is joined to the unit text, so a price of 30 shows as "30元/次".
		mProductPrice.setText(info.getProductPrice() + "元/次");
		// Appending "" turns the count into a string. Without it, a numeric count would make
		// setText treat the number as a string resource id.
		mProductNum.setText(info.getTotalCount() + "");
		mProductTotal.setText("￥" + info.getRealityPrice());

		
		// With no package rows, the arrow, the list and the address block are all hidden, and the
		// header stops taking taps. The address block's visibility follows whether the list has
		// rows.
		if (info.getProductDetailList().isEmpty()) {
			hasMore.setVisibility(View.GONE);
			mPackageDetails.setVisibility(View.GONE);
			rl1.setClickable(false);
			mTopAddress.setVisibility(View.GONE);
		} else {
			mAdapter.update(info.getProductDetailList());
			
			hasMore.setVisibility(View.VISIBLE);
			mPackageDetails.setVisibility(View.VISIBLE);
			// The list's height is set after the adapter update, so the measured height covers the
			// new rows.
			setListViewHeightBasedOnChildren(mPackageDetails);
			rl1.setClickable(true);
			mTopAddress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onServerError(UrlType urlType, int errorCode,
			String errorMessage, Object tag) {
		// A server error or a connection error both show the message and then close the screen, so
		// the user never sees a half-filled order.
		MyToast.showToastShort(RcorderDetailsUI.this, errorMessage);
		RcorderDetailsUI.this.finish();
	}

	@Override
	public void onConnectError(UrlType urlType, int errorCode,
			String errorMessage, Throwable exception, Object tag) {
		MyToast.showToastShort(RcorderDetailsUI.this, errorMessage);
		RcorderDetailsUI.this.finish();
	}

}
