/*
 * Shows combo products in an expandable list whose header stays pinned at the top. initData builds
 * an adapter over the shared groupList and childList and then requests product_packageList.
 * onSuccess refills both lists from the "productDetail" array, adds one extra child marked as buy
 * to each group, and pushes the lists to the adapter. mHandler is handed to the adapter, and an
 * ACTION_TESTNETWORK message whose arg1 is a group index opens SubmitOrderUI with that group. A
 * loading dialog covers three request types and is closed in onFinish, while connect timeouts
 * reload the list a limited number of times.
 */
package com.welsaro.guardian.ui.fragment.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.MyExpandableListAdapter;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.custom.expendablelistview.PinnedHeaderExpandableListView;
import com.welsaro.guardian.custom.expendablelistview.StickyLayout;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.buy.SubmitOrderUI;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.ProductComboListVo;
import com.welsaro.guardian.vo.ProductComboVo;
import com.welsaro.guardian.vo.ShopMessageVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ComboUI extends BaseFragment implements RequestListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {
	private PinnedHeaderExpandableListView expandableListView;
	private RelativeLayout mListState; // 列表为空时的提示

	private MyExpandableListAdapter mAdapter;
	/**
	 * Index i of childList holds the children of group i. Both lists are cleared and refilled
	 * together in onSuccess, which keeps them the same length.
	 */
	private List<ProductComboListVo> groupList = new ArrayList<ProductComboListVo>(); // 组列数据
	private List<List<ProductComboVo>> childList = new ArrayList<List<ProductComboVo>>(); // 子列表数据
	/**
	 * Counts timeout retries. It is never reset, so the limit applies over the whole life of the
	 * fragment.
	 */
	private int times;
	/**
	 * 用户Id
	 */
	private String userId;

	/**
	 * Holds the group picked most recently through the handler.
	 */
	private ProductComboListVo curGroupVo = null;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Filled from the "aliPayInfo" object of an alipayConfig response.
	 */
	private ShopMessageVo shopMessageVo;
	public static final int ACTION_TESTNETWORK = 0x1389;
	public static final int ACTION_CTREATHOTBOOM = 0x138a;
	/**
	 * The no-argument Handler runs handleMessage on the Looper of the thread that builds the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_TESTNETWORK: {
				// arg1 must be a valid index into groupList, or get throws
				// IndexOutOfBoundsException.
				curGroupVo = groupList.get(msg.arg1);

				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				bundle.putString("type", SubmitOrderUI.PRODUCT_COMBO);
				bundle.putParcelable("productVo", curGroupVo);
				JacenUtils.intentUI(getActivity(), SubmitOrderUI.class, bundle, false);
				break;
			}

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buycombo_fragment);
	};

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void initView(View contentView) {
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.lv_expandList);
		mListState = (RelativeLayout) findViewById(R.id.rl_list_state);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		userId = getArguments().getString("userId");
		// The adapter is given these same list objects and the handler, so clearing and refilling
		// the lists in onSuccess changes what it holds before updateDate is called.
		mAdapter = new MyExpandableListAdapter(userId, groupList, childList, getActivity(), mHandler);
		expandableListView.setAdapter(mAdapter);

		initList();
	}

	private void initList() {
		Map<String, String> params = new HashMap<>();
		// No query parameters are sent, and the reply comes back to onSuccess under
		// product_packageList.
		ServerRequest.requestGet(params, UrlType.product_packageList, this, null);
	}

	private void testNetWork() {
		Map<String, String> params = new HashMap<>();
		ServerRequest.requestGet(params, UrlType.alipayConfig, this, null);
	}

	@Override
	protected void _onStart() {

	}

	@Override
	protected void _onResume() {

	}

	@Override
	protected void _onPause() {

	}

	@Override
	protected void _onStop() {

	}

	@Override
	protected void _onDestroy() {

	}

	@Override
	public void onStart(UrlType urlType, Object obj) {
		// Each of these three request types gets its own loading text. Other types show no dialog.
		if (urlType.equals(UrlType.product_packageList)) {
			MyDialogManager.loadingDialog(getActivity(), "获取产品列表");
		} else if (urlType.equals(UrlType.createGuardianHotboom)) {
			MyDialogManager.loadingDialog(getActivity(), "正在创建订单");
		} else if (urlType.equals(UrlType.alipayConfig)) {
			MyDialogManager.loadingDialog(getActivity(), "验证网络状态");
		}
	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {
		// The dialog is dismissed for every request type, including those that showed none.
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		if (urlType.equals(UrlType.product_packageList)) {
			// Clearing first makes a reload, for example after a timeout retry, replace the groups
			// instead of appending to them.
			groupList.clear();
			childList.clear();
			// The response must contain "productDetail". optJSONArray gives null when the key is
			// absent, and length() would then throw.
			JSONArray jArray = response.optJSONArray("productDetail");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject curObj = jArray.optJSONObject(i);
				ProductComboListVo listVo = new ProductComboListVo();
				listVo.parse(curObj);

				groupList.add(listVo);

				List<ProductComboVo> list = listVo.getProducCombotList();
				// Each group's children get one extra entry with buy set, placed last. A group
				// with 2 parsed products ends up with 3 children.
				ProductComboVo nullVo = new ProductComboVo();
				nullVo.setBuy(true);
				list.add(nullVo);
				childList.add(list);

			}
			// The empty-state hint appears only when "productDetail" held no groups.
			if (groupList != null && groupList.size() > 0) {
				mListState.setVisibility(View.GONE);
			} else {
				mListState.setVisibility(View.VISIBLE);
			}
			mAdapter.updateDate(groupList, childList);
			// The header, child and group listeners are attached only after a successful load, so
			// the pinned header is updated only once groups exist.
			expandableListView.setOnHeaderUpdateListener(this);
			expandableListView.setOnChildClickListener(this);
			expandableListView.setOnGroupClickListener(this);
		} else if (urlType.equals(UrlType.createGuardianHotboom)) {
			String orderNumber = response.optString("orderNumber");
		} else if (urlType.equals(UrlType.alipayConfig)) {
			JSONObject jsonObject = response.optJSONObject("aliPayInfo");
			shopMessageVo = new ShopMessageVo();
			shopMessageVo.parse(jsonObject);

		}
	}

	@Override
	public void onServerError(UrlType urlType, int serverErrorCode, String errorMsg, Object obj) {
		MyToast.showToastShort(getActivity(), errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int errorCode, String errorMsg, Throwable errorThrowable, Object obj) {
		// Only connect timeouts retry, and other connection errors ask to check the network. The
		// retry always reloads the product list, whatever request timed out.
		if (errorThrowable instanceof ConnectTimeoutException) {

			// times starts at 0 and is checked before it is raised, so values 0 to 3 each trigger
			// a reload. The fifth timeout shows the final message.
			if (times <= 3) {
				MyToast.showToastShort(getActivity(), "连接超时，正在重新获取数据");
				times = times + 1;
				initList();
			} else {
				MyToast.showToastShort(getActivity(), "连接超时请检查网络");
			}
		} else {
			MyToast.showToastShort(getActivity(), "请检查网络");
		}
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent ev) {
		// 列表位于顶部时交出触摸事件
		if (expandableListView.getFirstVisiblePosition() == 0) {
			// The list is at the top only when row 0 is first and its top is not above the list. A
			// top of 0 gives up the touch, while a top of -12 means the list is partly scrolled
			// and keeps it.
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets ExpandableListView expand and collapse the group as usual.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The child click is not consumed, so the list's default handling applies.
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// The header is inflated with no parent, so layout params are set here to make it span the
		// full width and wrap its height.
		View headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.item_product_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// The pinned header always shows the first visible group. Its cost uses two decimals, so a
		// cost of 12.5 reads "12.50元".
		ProductComboListVo firstVisibleGroup = (ProductComboListVo) mAdapter.getGroup(firstVisibleGroupPos);
		TextView comboName = (TextView) headerView.findViewById(R.id.tv_comboName);
		TextView comboCost = (TextView) headerView.findViewById(R.id.tv_comboCost);
		comboName.setText(firstVisibleGroup.getProductName());
		comboCost.setText(new DecimalFormat("0.00").format(firstVisibleGroup.getCost()) + "元");
	}
}
