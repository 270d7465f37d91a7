/*
 * Loads products sold for single use and shows them in six fixed ListViews, one for each service
 * type. initData reads userId and requests product_list. onSuccess parses the "products" array and
 * routes each entry's product list by its service type to the matching ListView. After that loop,
 * each ListView gets an ItemClick bound to the list stored for it, which opens SubmitOrderUI with
 * the tapped product. Connect timeouts request the list again a limited number of times, counted
 * in times.
 */
package com.welsaro.guardian.ui.fragment.product;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.ServiceProductAdapter;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.buy.SubmitOrderUI;
import com.welsaro.guardian.vo.ProductListVo;
import com.welsaro.guardian.vo.ProductVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnceUI extends BaseFragment implements RequestListener {
	/**
	 * A new adapter is made for each matched type, so after onSuccess this refers to the last one
	 * built.
	 */
	private ServiceProductAdapter mAdapter;
	private ListView mListView1;
	private ListView mListView2;
	private ListView mListView3;
	private ListView mListView4;
	private ListView mListView5;
	private ListView mListView6;

	/**
	 * The lists map to the views by number: slot 3 is the psychological consult, 4 rehabilitation
	 * guidance, 5 video outpatient and 6 health management. This does not follow the order in
	 * which the type constants are declared.
	 */
	private List<ProductVo> mList1;
	private List<ProductVo> mList2;
	private List<ProductVo> mList3;
	private List<ProductVo> mList4;
	private List<ProductVo> mList5;
	private List<ProductVo> mList6;

	/**
	 * Counts timeout retries. It is never reset, so the limit spans the fragment's whole life.
	 */
	private int times;
	/**
	 * 用户Id
	 */
	private String userId;
	/**
	 * 重大疾病检测
	 */
	private static final String TYPE_DETECTION = "DETECTION";
	/**
	 * 文字门诊
	 */
	private static final String TYPE_TEXT = "TEXT_OUTPATIENT";
	/**
	 * 视频门诊
	 */
	private static final String TYPE_VIDEO = "VIDEO_OUTPATIENT";
	/**
	 * 干预型心理咨询师
	 */
	private static final String GIST_MIND_CONSULT = "GIST_MIND_CONSULT_VIDEO_OUTPATIENT";
	/**
	 * 康复指导
	 */
	private static final String RECURE_CONSULT = "RECURE_CONSULT_VIDEO_OUTPATIENT";
	/**
	 * 健康管理
	 */
	private static final String HEALTH_MANAGEMENT = "HEALTH_MANAGEMENT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buyonce_fragment);
	}

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void initView(View contentView) {
		mListView1 = (ListView) findViewById(R.id.lv1);
		mListView2 = (ListView) findViewById(R.id.lv2);
		mListView3 = (ListView) findViewById(R.id.lv3);
		mListView4 = (ListView) findViewById(R.id.lv4);
		mListView5 = (ListView) findViewById(R.id.lv5);
		mListView6 = (ListView) findViewById(R.id.lv6);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		userId = getArguments().getString("userId");
		// The reply is handled in onSuccess under product_list.
		initList();
	}

	private void initList() {
		Map<String, String> params = new HashMap<>();
		ServerRequest.requestGet(params, UrlType.product_list, this, null);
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

	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {

	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		// For any other urlType the list stays empty and no view is refilled, but the click
		// listeners below are still rebuilt from the stored lists.
		List<ProductListVo> list = new ArrayList<>();
		if (UrlType.product_list.equals(urlType)) {
			JSONArray products = response.optJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				ProductListVo bpVo = new ProductListVo();
				bpVo.parse(products.optJSONObject(i));
				list.add(bpVo);
			}
		}
		// A type matching none of the six constants is skipped. If a type repeats, its later entry
		// replaces the earlier list and adapter.
		ProductListVo locVo = null;
		for (int i = 0; i < list.size(); i++) {
			locVo = list.get(i);
			String type = locVo.getServiceType();
			if (TYPE_DETECTION.equals(type)) { // 重大疾病检测
				mList1 = locVo.getProductList();
				mAdapter = new ServiceProductAdapter(mList1, getActivity());
				mListView1.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren(mListView1);
			} else if (TYPE_TEXT.equals(type)) { // 文字门诊
				mList2 = locVo.getProductList();
				mAdapter = new ServiceProductAdapter(mList2, getActivity());
				mListView2.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren(mListView2);

			} else if (TYPE_VIDEO.equals(type)) { // 视频门诊
				mList5 = locVo.getProductList();
				mAdapter = new ServiceProductAdapter(mList5, getActivity());
				mListView5.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren(mListView5);
			} else if (RECURE_CONSULT.equals(type)) { // 康复指导
				mList4 = locVo.getProductList();
				mAdapter = new ServiceProductAdapter(mList4, getActivity());
				mListView4.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren(mListView4);
			} else if (HEALTH_MANAGEMENT.equals(type)) { // 健康管理
				mList6 = locVo.getProductList();
				mAdapter = new ServiceProductAdapter(mList6, getActivity());
				mListView6.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren(mListView6);
			} else if (GIST_MIND_CONSULT.equals(type)) { // 干预型心理咨询师
				mList3 = locVo.getProductList();
				mAdapter = new ServiceProductAdapter(mList3, getActivity());
				mListView3.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren(mListView3);
			}
		}
		// Listeners are attached after the loop so each one gets the list stored by this response.
		// A type missing from the response keeps its list from an earlier load, or null if it was
		// never loaded.
		mListView1.setOnItemClickListener(new ItemClick(mList1));
		mListView2.setOnItemClickListener(new ItemClick(mList2));
		mListView3.setOnItemClickListener(new ItemClick(mList3));
		mListView4.setOnItemClickListener(new ItemClick(mList4));
		mListView5.setOnItemClickListener(new ItemClick(mList5));
		mListView6.setOnItemClickListener(new ItemClick(mList6));
	}

	/**
	 * An inner class, so it reads the fragment's userId and activity at the moment of the click.
	 */
	class ItemClick implements AdapterView.OnItemClickListener {
		List<ProductVo> curList;

		public ItemClick(List<ProductVo> list) {
			// This is the same list given to that view's adapter, so a row's position indexes
			// straight into it.
			curList = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle b = new Bundle();
			b.putString("userId", userId);
			b.putString("type", SubmitOrderUI.PRODUCT_ONCE);
			// The tapped ProductVo travels to SubmitOrderUI as a Parcelable under "productVo",
			// with type PRODUCT_ONCE.
			b.putParcelable("productVo", curList.get(position));
			JacenUtils.intentUI(getActivity(), SubmitOrderUI.class, b, false);
		}

	}

	@Override
	public void onServerError(UrlType urlType, int serverErrorCode, String errorMsg, Object obj) {
		// The server's error text is shown briefly, as it arrives.
		MyToast.showToastShort(getActivity(), errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int errorCode, String errorMsg, Throwable errorThrowable, Object obj) {
		// Only timeouts retry, and other connection errors ask to check the network. With times
		// starting at 0, there are 4 retries before the final message.
		if (errorThrowable instanceof ConnectTimeoutException) {

			if (times <= 3) {
				MyToast.showToastShort(getActivity(), "连接超时，正在重新获取用户数据");
				times = times + 1;
				initList();
			} else {
				MyToast.showToastShort(getActivity(), "连接超时请检查网络");
			}
		} else {
			MyToast.showToastShort(getActivity(), "请检查网络");
		}
	}
}
