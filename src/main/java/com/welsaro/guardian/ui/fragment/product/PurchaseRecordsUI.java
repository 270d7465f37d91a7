/*
 * Shows one user's purchase orders in a list with a header row, and lets each order be opened,
 * deleted or paid. Every server call reports back through the RequestListener callbacks, which
 * branch on the URL type. A list reply rebuilds mList and the adapter, a delete reply reloads the
 * list, and the payment-config reply triggers pay(). Payment runs the Alipay SDK on a worker
 * thread and hands its result to mHandler, which reloads the list on success. Context-menu items
 * carry their data in the menu item's order field.
 */
package com.welsaro.guardian.ui.fragment.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.HotBoomAdapter;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.ui.buy.RcorderDetailsUI;
import com.welsaro.guardian.util.PayUtil;
import com.welsaro.guardian.util.alipay.PayResult;
import com.welsaro.guardian.vo.HotboomVo;
import com.welsaro.guardian.vo.ShopMessageVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买订单
 * 
 */
public class PurchaseRecordsUI extends BaseFragment implements RequestListener {
	private ListView mListView;
	private HotBoomAdapter mAdapter;
	private String userId;
	/**
	 * Orders backing the adapter; index i here is list row i + 1 because of the header view added
	 * in initData.
	 */
	private List<HotboomVo> mList;
	/**
	 * Counts timeout retries in onConnectError; it is only ever incremented, so once past the
	 * limit no further automatic reloads happen.
	 */
	private int times;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private ShopMessageVo shopMessageVo;
	/**
	 * Status text that marks an order as unpaid; only orders whose status name equals it get the
	 * pay menu item.
	 */
	private static String STUTS = "未付款";


	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * pay result sent from the worker thread is handled there, where the toasts are shown and the
	 * list is reloaded.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					initList();
					Toast.makeText(getActivity(), "支付成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.layout_buy_record);
	}

	@Override
	public void onActivityListener(Bundle bundle) {
	}

	@Override
	protected void initView(View contentView) {
		mListView = (ListView) findViewById(R.id.lv_buy_recorder);
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击的是标题行
				if (position < 1) {
					return;
				}
				Bundle b = new Bundle();
				// 这了减一是因为列表由于有title也被算作一行，初始位置就不是0而是1了，所以要减去
				b.putString("orderNumber", mList.get(position - 1).getOrderNumber());
				b.putString("userId", userId);
				JacenUtils.intentUI(getActivity(), RcorderDetailsUI.class, b,
						false);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the row position on the item view; onCreateContextMenu reads it back from
				// the view it is given to know which order was pressed.
				view.setTag(R.id.tag_first, position);
				registerForContextMenu(view);
				return false;
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		int position = (Integer) v.getTag(R.id.tag_first);
		// 标题行没有菜单
		if (position < 1) {
			return;
		}
		// The pay item's order field carries the mList index (row minus header), which
		// onContextItemSelected passes on as the position to pay.
		if(!mList.isEmpty()&&STUTS.equals(mList.get(position - 1).getOrderStatusName()))//判断有数据再判断
			menu.add(0, 1, position - 1, "付款");
		// The delete item's order field carries the order's hotboomId instead, so the same field
		// means an id for item 0 and an index for item 1.
		menu.add(0, 0, mList.get(position - 1).getHotboomId(), "删除");
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// getOrder() is the hotboomId for delete and the mList index for pay, as set in
			// onCreateContextMenu.
			deleteById(item.getOrder());
			break;
		case 1:
			testNetWork(item.getOrder());
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void initData() {
		userId = getArguments().getString("userId");
		mList = new ArrayList<HotboomVo>();
		mAdapter = new HotBoomAdapter(mList, getActivity());
		// The header takes row 0, so every order row is shifted by one, which the click and menu
		// handlers undo with position - 1.
		mListView.addHeaderView(View.inflate(getActivity(),
				R.layout.layout_buylist_title, null));
		mListView.setAdapter(mAdapter);
		initList();
	}

	private void initList() {
		Map<String, String> params = new HashMap<String, String>();
		// Asks for a single page of up to 100 orders; no further pages are requested.
		params.put("guardianUserId", ""
				+ MyApp.curGuardian.getGuardianUserId());
		params.put("userId", ""+userId);
		params.put("pageNumber", "1");
		params.put("pageSize", "100");
		ServerRequest.requestPost(params,
				ServerRequest.UrlType.getGuardianHotboomUserList, this, null);
	}

	private void deleteById(int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hotboomId", ""+id);
		ServerRequest.requestPost(params, ServerRequest.UrlType.deleteGuardianHotboom,
				this, null);
	}

	/**
	 * 测试网络获得配置信息
	 */
	private void testNetWork(int position) {
		Map<String, String> params = new HashMap<String, String>();
		// Payment starts by fetching the Alipay config; the mList index rides along as the
		// request's extra object and comes back in onSuccess, which then calls pay.
		ServerRequest.requestGet(params,
				ServerRequest.UrlType.alipayConfig, this,
				position);
	}

	/**
	 * 根据收到的配置信息支付
	 */
	private void pay(final int position) {
		// Builds the unsigned order string from the merchant config and the order at this index;
		// position is an mList index, not a list-view row.
		String orderInfo = PayUtil.getOrderInfo(shopMessageVo.getPartner(),
				shopMessageVo.getSeller(), mList.get(position).getOrderNumber(),
				mList.get(position).getProductName(),
				mList.get(position).getTotalCount() + "",
				mList.get(position).getPrice() + "",
				mList.get(position).getTotalPrice() + "");

		String sign = PayUtil.sign(orderInfo, shopMessageVo.getRsaPrivate());
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ PayUtil.getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and
		// reports back through mHandler with SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());
				// 调用支付接口
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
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
	public void onStart(ServerRequest.UrlType urlType, Object obj) {

	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {

	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response,
			Object obj) {
		if (urlType.equals(ServerRequest.UrlType.getGuardianHotboomUserList)) {
			// Each reply rebuilds mList from scratch out of voList, so orders gone on the server
			// disappear too; the new list then goes to the adapter.
			mList = new ArrayList<HotboomVo>();
			JSONArray jArray = response.optJSONArray("voList");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				HotboomVo vo = new HotboomVo();
				vo.setUserId(jObj.optInt("userId"));
				vo.setHotboomId(jObj.optInt("hotboomId"));
				vo.setProductName(jObj.optString("productName"));
				vo.setUserTrueName(jObj.optString("userTrueName"));
				vo.setOrderNumber(jObj.optString("orderNumber"));
				vo.setPayTypeName(jObj.optString("payTypeName"));
				vo.setOrderStatusName(jObj.optString("orderStatusName"));
				vo.setTotalCount(jObj.optInt("totalCount"));
				vo.setPrice(jObj.optString("price"));
				vo.setTotalPrice(jObj.optString("totalPrice"));
				vo.setCreateTime(jObj.optString("createTime"));
				mList.add(vo);
			}
			mAdapter.updateList(mList);
		} else if (urlType
				.equals(ServerRequest.UrlType.deleteGuardianHotboom)) {
			// A delete changes the server-side list, so the whole list is fetched again instead of
			// removing the row locally.
			initList();
		}else if (urlType
				.equals(ServerRequest.UrlType.alipayConfig)) {
			JSONObject jsonObject = response.optJSONObject("aliPayInfo");
			shopMessageVo = new ShopMessageVo();
			shopMessageVo.parse(jsonObject);
			// obj is the mList index passed in testNetWork; shopMessageVo must be set first
			// because pay reads partner, seller and private key from it.
			pay((Integer) obj);
		}
	}

	@Override
	public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg,
			Object obj) {
		MyToast.showToastShort(getActivity(), errorMsg);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg,
			Throwable throwable, Object obj) {
		if (throwable instanceof ConnectTimeoutException) {
			// With times starting at 0, the values 0 through 3 pass, so timeouts reload the list
			// up to four times before only the hint is shown.
			if (times <= 3) {
				MyToast.showToastShort(getActivity(), "连接超时，正在重新获取用户数据");
				times++;
				initList();
			} else {
				MyToast.showToastShort(getActivity(), "连接超时请检查网络");
			}
		} else {
			MyToast.showToastShort(getActivity(), "请检查网络");
		}
	}


}
