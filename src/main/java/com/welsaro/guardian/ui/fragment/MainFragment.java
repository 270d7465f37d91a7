/*
 * Home screen listing the current guardian's bound users. The list is filled first from a JSON
 * file cache and then from a server request whose result replaces it. Data flows from the
 * response's "voList" array through Gson into bindGuardianList and the adapter, and the raw array
 * is written back to disk as the next cache. The fragment is its own RequestListener, so the
 * swipe-refresh spinner follows the request's start and finish callbacks. Tapping a row opens
 * either the add screen or the details for that binding, and actions sent from other screens
 * either request the list again or remove one entry.
 */
package com.welsaro.guardian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.BindGuardianAdapter;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.custom.SlideShowView;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.ui.AddBindUserActivity;
import com.welsaro.guardian.ui.BindUserDetailsActivity;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.GuardianBindVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类功能描述：首界面
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, RequestListener {
	
	static final int DEFAULT_INDEX = 1;
	
	private ListView mMainList;
	private BindGuardianAdapter mAdapter;
	private SwipeRefreshLayout mRefreshView;
	
	private List<GuardianBindVo> bindGuardianList;
	
	private SlideShowView slidView;//轮播图
	
	/**
	 * Name of the file under FileUtils.CACHEPATH that holds the last server list as a JSON array
	 * string.
	 */
	private static final String CACHE_GUARDIAN_LIST = "cacheGuardianList";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mian_fragment);
	}

	@Override
	protected void initView(View contentView) {
		mMainList = (ListView) super.findViewById(R.id.lv_mainList);
		slidView = (SlideShowView) super.findViewById(R.id.vp_advertisement);
		mRefreshView = (SwipeRefreshLayout) super.findViewById(R.id.list_refresh);
	}

	@Override
	protected void setListener() {
		
	    mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				initList();
				slidView.updateData();
			}
		});
		
		mMainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes straight into bindGuardianList, so the rows and the list items
				// must stay in the same order.
				GuardianBindVo vo = bindGuardianList.get(position);
				
				if (vo.getIsAdd()) {
					// 转至添加监护列表
					Intent intent = new Intent(getActivity(), AddBindUserActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), BindUserDetailsActivity.class);
					// Numeric ids are concatenated with an empty string, so they are sent as
					// String extras.
					intent.putExtra("userId", vo.getUserId() + "");
					intent.putExtra("guardianBindId", vo.getGuardianBindId() + "");
					intent.putExtra("remark", vo.getRemark());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
			
		bindGuardianList = new ArrayList<GuardianBindVo>();
		mAdapter = new BindGuardianAdapter(getActivity(), bindGuardianList);
		
		// The cache is read before the request is sent, so stored rows appear at once and are
		// replaced when the response arrives.
		initCacheList();
		initList();
	}
	
	private void initCacheList() {
		try {
			String strCache = JacenUtils.readFromFile(FileUtils.CACHEPATH, CACHE_GUARDIAN_LIST);
			// A missing file or text that isn't a JSON array lands in the catch. It shows a toast
			// and leaves the list to the request that initData sends next.
			JSONArray gArray = new JSONArray(strCache);
			
			bindGuardianList.clear();
			// optJSONObject returns null instead of throwing for an index with no JSON object, and
			// the null check skips those entries, so only object elements reach Gson.
			for (int i = 0; i <= gArray.length(); i++) {
				JSONObject object = gArray.optJSONObject(i);
				if (object != null) {
					Gson gson = new Gson();
					GuardianBindVo bindGuardianVo = gson.fromJson(object.toString(), 
							GuardianBindVo.class);
					bindGuardianList.add(bindGuardianVo);
				}
			}
			
			// The adapter is attached here and again in onSuccess, so whichever source fills the
			// list first displays it.
			mMainList.setAdapter(mAdapter);
			mAdapter.updateList(bindGuardianList);
			
		} catch (Exception e) {  
			e.printStackTrace();
			
			MyToast.showToastLong(getActivity(), "获取缓存列表失败，正在重新请求");
		}
	}

	private void initList(){
		Map<String, String> map = new HashMap<String, String>();
		// Asks for page 1 with at most 20 bindings. This is the only request made here, so later
		// pages are never loaded.
		map.put("guardianUserId", MyApp.curGuardian.getGuardianUserId() + "");
		map.put("pageNumber", "1");
		map.put("pageSize", "20");
		ServerRequest.requestPost(map, ServerRequest.UrlType.getGuardianBindList, this, null);
	}
	
	public ListView getListView() {
		return mMainList;
	}
	
	public List<?> getList() {
		return bindGuardianList;
	}

	@Override
	protected void _onStart() {

	}

	@Override
	protected void _onResume() {
		showLogE("1");
		slidView.updateData();
	}

	@Override
	protected void _onPause() {

	}

	@Override
	protected void _onStop() {

	}

	@Override
	protected void _onDestroy() {
		slidView.destoryBitmaps();
	}
	
	@Override
	public void onClick(View v) {

	}
	

	@Override
	public void onStart(ServerRequest.UrlType urlType, Object obj) {
		// These two callbacks bracket each request sent with this listener and turn the refresh
		// spinner on and off, including for the request made at startup.
		mRefreshView.setRefreshing(true);
	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {
		mRefreshView.setRefreshing(false);
	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {
		
		if(urlType.equals(ServerRequest.UrlType.getInformation)){


		}else if (urlType.equals(ServerRequest.UrlType.getGuardianBindList)) {
			
			JSONArray gArray = response.optJSONArray("voList");
			
			// The raw array is cached before parsing, so the next startup shows this response even
			// where entries below are skipped.
			JacenUtils.writeToFile(gArray.toString(), FileUtils.CACHEPATH, CACHE_GUARDIAN_LIST);
			
			// The list is cleared and refilled in place because the click handler reads this same
			// list object.
			bindGuardianList.clear();
			for (int i = 0; i <= gArray.length(); i++) {
				JSONObject object = gArray.optJSONObject(i);
				if (object != null) {
					Gson gson = new Gson();
					GuardianBindVo bindGuardianVo = gson.fromJson(object.toString(), 
							GuardianBindVo.class);
					bindGuardianList.add(bindGuardianVo);
				}
			}
			
			mMainList.setAdapter(mAdapter);
			mAdapter.updateList(bindGuardianList);
		} 
	}

	@Override
	public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg, Object obj) {
		MyToast.showToastLong(getActivity(), errorMsg);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg, Throwable throwable, 
			Object obj) {	
		MyToast.showToastLong(getActivity(), errorMsg);
		// If the device still reports a network, the user is asked to pull to refresh; with no
		// network, the app starts the login flow again.
		if (Utils.isNetworkConnected(getActivity())) {
			MyToast.showToastLong(getActivity(), "网络状态差，请下拉刷新列表");
		} else {
			MyApp.instance.reLogin();
		}	
	}

	@Override
	public void onActivityListener(Bundle bundle) {
		String action = bundle.getString("action");
		if ("addGuardian".equals(action)) {
			initList();
		} else if ("deleteGuardian".equals(action)) {
			// Removes the binding from the adapter locally, without a new request. guardianBindId
			// must be a decimal integer string, or parseInt throws NumberFormatException.
			mAdapter.deleteByBindId(Integer.parseInt(bundle.getString("guardianBindId")));
		} else if ("updateGuardian".equals(action)) {
			initList();
		}
	}

}
