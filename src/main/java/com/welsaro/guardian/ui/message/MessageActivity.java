/*
 * Shows the current guardian's stored messages in a pull-to-refresh list and opens a matching
 * record screen when one is tapped. initData builds the adapter around mList and calls initList,
 * which reloads messages from MessageDatabase for MyApp.curGuardian. A swipe refresh or
 * onNewIntent repeats that reload. A tap marks an unread message as read, sends a local broadcast,
 * then routes on the message's operation type to a detail activity, passing the sender's id as a
 * string extra. The RequestListener callbacks are empty, since nothing here issues a server
 * request.
 */
package com.welsaro.guardian.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.MessageAdapter;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.db.MessageDatabase;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.ui.bp.BpDetectingRecordUI;
import com.welsaro.guardian.ui.ecg.EcgDetectingRecordUI;
import com.welsaro.guardian.ui.ecg.EcgDiagnoseRecordUI;
import com.welsaro.guardian.ui.ecg.EcgMainUI;
import com.welsaro.guardian.ui.multi.MultiRecordUI;
import com.welsaro.guardian.ui.outpatient.OutPatientRecorderUI;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.MessageVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements RequestListener,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private SwipeRefreshLayout mRefreshView;
	private ListView mMsgList;
	private RelativeLayout mListState;
	private MessageAdapter adapter;
	/**
	 * Backing list for the adapter. initList swaps in a new list from the database, and the item
	 * click handler indexes into this field, so it must always be the list last handed to the
	 * adapter.
	 */
	private List<MessageVo> mList = new ArrayList<MessageVo>();

	@Override
	public void onActivityListener(Bundle bundle) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_message);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mRefreshView = (SwipeRefreshLayout) findViewById(R.id.list_refresh);
		mMsgList = (ListView) findViewById(R.id.lv_messageList);
		mListState = (RelativeLayout) findViewById(R.id.rl_list_state);
		// While the adapter has no items, the ListView hides itself and shows the state layout
		// instead.
		mMsgList.setEmptyView(mListState);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		// 列表
		mMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MessageVo msg = mList.get(position);
				int userId = msg.getFromUserId();
				// Only unread (state 0) messages are written back. The database is marked first,
				// then state 1 is set on the in-memory object, so the row redraws as read without
				// a full reload.
				if (msg.getState() == 0) {// 未读
					MessageDatabase.getInstance().markMessageRead(
							msg.getMsgId(), true);
					msg.setState(1);
					mList.set(position, msg);
					adapter.notifyDataSetChanged();
				}

				// 实时查看是否有未读信息 发送广播
				Intent remindintent = new Intent();
				// 设置广播
				remindintent.setAction("com.welsaro.guardian.updateRedDot");
				// The broadcast goes out on every tap, read or not, so listeners can recount
				// unread messages.
				Utils.sendLocalReceiver(remindintent);

				// Each branch compares against a ChatOperationType id, and any type not listed
				// falls through to the toast at the end.
				if (msg.getOperationType() == ChatOperationType.MULT_PARAMERS_TEST
						.getId()) {
					// 多参监测
					Intent intent = new Intent(MessageActivity.this,
							MultiRecordUI.class);
					// The id is sent as a string, so 42 becomes "42", because MultiRecordUI reads
					// it back with getStringExtra.
					intent.putExtra("userId", "" + userId);
					startActivity(intent);
				} else if (msg.getOperationType() == ChatOperationType.BLOODPRESSURE_TEST
						.getId()) {
					// 血压监测
					Intent intent = new Intent(MessageActivity.this,
							BpDetectingRecordUI.class);
					intent.putExtra("userId", "" + userId);
					startActivity(intent);
				} else if (msg.getOperationType() == ChatOperationType.ECG_ONCE_TEST_SUCCESS
						.getId()) {
					// 心电监测
					Intent intent = new Intent(MessageActivity.this,
							EcgDetectingRecordUI.class);
					intent.putExtra("userId", "" + userId);
					intent.setAction(EcgMainUI.ACTION_ONCE_TEST);
					startActivity(intent);
				} else if (msg.getOperationType() == ChatOperationType.ECG_ONCE_DIAGNOSIS_SUCCESS
						.getId()) {
					// 心电诊断单次
					Intent intent = new Intent(MessageActivity.this,
							EcgDiagnoseRecordUI.class);
					intent.putExtra("userId", "" + userId);
					intent.setAction(EcgMainUI.ACTION_ONCE_TEST);
					startActivity(intent);
				} else if (msg.getOperationType() == ChatOperationType.VIDEO_SUCCESS.getId()) {
					// 视频会诊
					Intent intent = new Intent(MessageActivity.this,
							OutPatientRecorderUI.class);
					intent.putExtra("userId", "" + userId);
					// The video and text cases both open OutPatientRecorderUI with the same extra
					// and differ only in this action string.
					intent.setAction("outpatient.action.vedio");
					startActivity(intent);
				} else if (msg.getOperationType() == ChatOperationType.TEXT_SUCCESS.getId()) {
					// 在线问答
					Intent intent = new Intent(MessageActivity.this,
							OutPatientRecorderUI.class);
					intent.putExtra("userId", "" + userId);
					intent.setAction("outpatient.action.text");
					startActivity(intent);
				} else {

					MyToast.showToastShort(MessageActivity.this, "该消息无详情，或已经过期");
				}
			}
		});
		// 滑动时列表顶部刷新置为可用，否则置为不可用
		mMsgList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 如果当前第一个可见item是第一个位置，说明到了列表顶部，此时可以实现刷新操作
				if (firstVisibleItem == 0) {
					// This is re-evaluated on every scroll callback, so pulling down anywhere but
					// the very top scrolls the list instead of starting a refresh.
					mRefreshView.setEnabled(true);
				} else {
					mRefreshView.setEnabled(false);
				}
			}
		});
		// 列表刷新监听
		mRefreshView.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		mTopTitle.setText("消息");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);

		adapter = new MessageAdapter(this, mList);
		mMsgList.setAdapter(adapter);
		initList();
	}

	private void initList() {
		// The query result replaces mList outright, and the new reference is handed to the adapter
		// so tapped positions match the rows shown.
		mList = MessageDatabase.getInstance().getMessageList(
				MyApp.curGuardian.getGuardianUserId());
		adapter.updateList(mList);
		// The database read above returns before this line, so the spinner started by a swipe can
		// be stopped at once. On the first load from initData there is nothing to stop.
		mRefreshView.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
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

	/**
	 * Required by RequestListener and left empty, because this screen sends no ServerRequest.
	 */
	@Override
	public void onStart(ServerRequest.UrlType urlType, Object obj) {

	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {

	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String code, JSONObject jsonObj,
			Object obj) {

	}

	@Override
	public void onServerError(ServerRequest.UrlType urlType, int statusCode,
			String errorMessage, Object obj) {

	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int statusCode,
			String errorMessage, Throwable error, Object obj) {

	}

	@Override
	public void onRefresh() {
		initList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An existing instance brought back with a new intent reloads from the database, so
		// messages stored since the last load appear.
		initList();
	}
}
