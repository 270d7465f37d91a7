/*
 * Shows one month of blood-pressure statistics for a user as a list plus a line chart of
 * diastolic, systolic and heart-rate values. Calendar c holds the selected month; the prev and
 * next arrows move it, update the label and request that month, tagging the request with its
 * yyyy-MM string. onSuccess drops replies whose tag no longer matches the selected month, then
 * refills mList, toggles the empty-state view and redraws the chart. Errors show a toast and go
 * through onSuccess with an empty response, so the previous month's data is cleared. Pulling the
 * list requests the same month again, with the spinners driven by onStart and onFinish.
 */
package com.welsaro.guardian.ui.fragment.stats;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.BpAdapter;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.custom.chart.Line;
import com.welsaro.guardian.custom.chart.LineChartView;
import com.welsaro.guardian.custom.chart.LinePoint;
import com.welsaro.guardian.custom.listview.ProgressWheel;
import com.welsaro.guardian.custom.listview.PullDownListView;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.vo.BpDetailsVo;
import com.evnolor.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 血压月统计界面
 * 
 */
public class BpMonthStatsUI extends BaseFragment implements RequestListener,
		PullDownListView.OnPullHeightChangeListener {
	private ImageView prev, next;
	private TextView mTime;
	private Calendar c;
	private String curMonth;
	private PullDownListView mListView;
	private String userId;
	private BpAdapter mAdapter;
	private String date;
	/**
	 * sdf1 gives the yyyy-MM value sent as searchDate and used as the request tag; sdf2 gives the
	 * month-only label text.
	 */
	private SimpleDateFormat sdf1, sdf2;
	private ArrayList<BpDetailsVo> mList;
	private LinearLayout mChartContainer;// chart容器
	private LineChartView chartView;// 线性统计图
	private RelativeLayout mListState;// 没有数据时显示的背景
	private ProgressWheel topView, bottomView;// 上下进度显示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stats_fragment);
	}

	@Override
	public void onActivityListener(Bundle bundle) {
	}

	@Override
	protected void initView(View contentView) {
		prev = (ImageView) contentView.findViewById(R.id.iv_prev);
		next = (ImageView) contentView.findViewById(R.id.iv_next);
		mTime = (TextView) contentView.findViewById(R.id.tv_piker);
		mListView = (PullDownListView) contentView
				.findViewById(R.id.lv_statis);
		mListState = (RelativeLayout) findViewById(R.id.rl_list_state);
		topView = (ProgressWheel) findViewById(R.id.eyeView);
		bottomView = (ProgressWheel) findViewById(R.id.progressView);
		mChartContainer = (LinearLayout) contentView
				.findViewById(R.id.ll_chartContainer);
		initChatView();
	}

	@Override
	protected void setListener() {
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		mListView.setOnPullHeightChangeListener(this);
		chartView.setOnPointClickListener(new LineChartView.OnChartPointClickListener() {

			@Override
			public void onPointClick(LinePoint point, Line line) {
			}
		});
	}

	@Override
	protected void initData() {
		userId = getArguments().getString("userId");
		sdf1 = new SimpleDateFormat("yyyy-MM");
		sdf2 = new SimpleDateFormat("M月");
		c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(System.currentTimeMillis());
		// Label and request value are both formatted from the same Calendar, so they always name
		// the same month.
		curMonth = sdf2.format(c.getTime());
		mTime.setText(curMonth);
		date = sdf1.format(c.getTime());
		mList = new ArrayList<BpDetailsVo>();
		mAdapter = new BpAdapter(mList, getActivity());
		// PullDownListView wraps a ListView, so the adapter is set on the inner list.
		mListView.getListView().setAdapter(mAdapter);
		initList(date);
	}

	/**
	 * 初始化表格
	 */
	private void initChatView() {
		// Removes any earlier chart from the container before building a new one, so the container
		// ends up holding a single chart.
		mChartContainer.removeView(chartView);
		chartView = new LineChartView(getActivity());
		chartView.setViewPort(0, 40, 8, 160);
		chartView.setGridSize(1, 0, 20, 0);
		Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint.setColor(0xff9ed7f2);
		mainPaint.setStyle(Paint.Style.STROKE);
		mainPaint.setStrokeWidth(2f);
		// Vertical grid lines are dashed, 20 on and 20 off; the horizontal ones below are solid in
		// a darker blue.
		PathEffect effects = new DashPathEffect(new float[] { 20, 20, }, 1);
		mainPaint.setPathEffect(effects);
		chartView.setVerticalGridStyle(mainPaint, mainPaint);
		Paint mainPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint2.setColor(0xff81c5e5);
		mainPaint2.setStyle(Paint.Style.STROKE);
		mainPaint2.setStrokeWidth(2f);
		chartView.setHorizontalGridStyle(mainPaint2, mainPaint2);
		chartView.enableMainValues(false, true);
		mChartContainer.addView(chartView);
	}

	/**
	 * 绘制图表
	 */
	private void paintChart() {
		// Clears every line and rebuilds all three from mList, so a month without records leaves
		// three empty lines.
		chartView.bringToFront();
		chartView.removeAllLines();
		chartView.addLine(getLineFormList(mList, 1));
		chartView.addLine(getLineFormList(mList, 2));
		chartView.addLine(getLineFormList(mList, 3));
	}

	/**
	 * type 1 plots diastolic, 2 systolic and 3 heart rate; record i sits at x = i + 1, so the
	 * first record is at x 1, and values are truncated to int. Any other type yields a line
	 * without points or colour.
	 */
	private Line getLineFormList(List<?> list, int type) {
		Line line = new Line(getActivity());
		for (int i = 0; i < list.size(); i++) {
			BpDetailsVo vo = (BpDetailsVo) list.get(i);
			if (type == 1) {
				LinePoint point = new LinePoint(getActivity(), i + 1, vo
						.getDiastolicPressure().intValue());
				point.setVisible(true);
				point.setType(LinePoint.Type.CIRCLE);
				point.getStrokePaint().setColor(Color.WHITE);
				point.getFillPaint().setColor(0xffe2a183);
				point.setRadius(8F);
				line.addPoint(point);
			} else if (type == 2) {
				LinePoint point = new LinePoint(getActivity(), i + 1, vo
						.getSystolicPressure().intValue());
				point.setVisible(true);
				point.setType(LinePoint.Type.CIRCLE);
				point.getStrokePaint().setColor(Color.WHITE);
				point.getFillPaint().setColor(0xff51d6be);
				point.setRadius(8F);
				line.addPoint(point);
			} else if (type == 3) {
				LinePoint point = new LinePoint(getActivity(), i + 1, vo
						.getHeartRate().intValue());
				point.setVisible(true);
				point.setType(LinePoint.Type.CIRCLE);
				point.getStrokePaint().setColor(Color.WHITE);
				point.getFillPaint().setColor(0xffa575d6);
				point.setRadius(8F);
				line.addPoint(point);
			}
		}
		if (type == 1) {
			// Line colour matches the point fill of the same type, so each series reads as one
			// colour.
			line.setColor(0xffe2a183);
		} else if (type == 2) {
			line.setColor(0xff51d6be);
		} else if (type == 3) {
			line.setColor(0xffa575d6);
		}
		return line;
	}

	private void initList(String date) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("ecgStatisicsType", "MONTH");
		params.put("searchDate", date);
		// date is passed as the request's extra object so onSuccess can tell which month a reply
		// belongs to.
		ServerRequest.requestPost(params,
				ServerRequest.UrlType.getBooldPressureStatistics, this, date);
	}

	/**
	 * 往后推一个月
	 */
	private void goNextMonth() {
		// Calendar.add rolls over the year: December plus one month gives January of the next
		// year, and sdf1 formats it with the new year.
		c.add(Calendar.MONTH, 1);
		curMonth = sdf2.format(c.getTime());
		mTime.setText(curMonth);
		date = sdf1.format(c.getTime());
		initList(date);
	}

	/**
	 * 往前退一个月
	 */
	private void goPreMonth() {
		c.add(Calendar.MONTH, -1);
		curMonth = sdf2.format(c.getTime());
		mTime.setText(curMonth);
		date = sdf1.format(c.getTime());
		initList(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_prev:
			goPreMonth();
			break;
		case R.id.iv_next:
			goNextMonth();
			break;
		default:
			break;
		}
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
		topView.spin();
		bottomView.spin();
	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {
		topView.stopSpinning();
		bottomView.stopSpinning();
		mListView.pullUp();
	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response,
			Object obj) {
		// 不是当前月份的结果，丢弃
		if (!date.equals(obj)) {
			return;
		}
		JSONArray jArray = response.optJSONArray("statisticsVO");
		// mList is cleared in place because this same list object was given to the adapter in
		// initData; with no statisticsVO array, as in the empty object from the error callbacks,
		// it stays empty.
		mList.clear();
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Gson gson = new Gson();
				BpDetailsVo bpVo = gson.fromJson(jObj.toString(),
						BpDetailsVo.class);
				mList.add(bpVo);
			}
		}
		mAdapter.updateList(mList);
		// The empty-state background is shown only when the month has no records.
		if (mList != null && mList.size() > 0) {
			mListState.setVisibility(View.GONE);
		} else {
			mListState.setVisibility(View.VISIBLE);
		}
		paintChart();
	}

	/**
	 * 异常返回结果
	 * 
	 * @param urlType
	 * @param code
	 * @param errorMsg
	 */
	@Override
	public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg,
			Object obj) {
		MyToast.showToastLong(getActivity(), errorMsg);
		// 按空月份显示，不留上个月的数据
		onSuccess(urlType, errorMsg, new JSONObject(), obj);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg,
			Throwable throwable, Object obj) {
		MyToast.showToastLong(getActivity(), errorMsg);
		// Same as onServerError; if the tag is stale, onSuccess returns early and only the toast
		// shows.
		onSuccess(urlType, errorMsg, new JSONObject(), obj);
	}

	@Override
	public void onTopHeightChange(int headerHeight, int pullHeight) {
		// Maps pull distance to spinner progress: the first half of the header height shows
		// nothing, and the second half runs from 0 to 1, capped at 1. Example: header 200, pull
		// 150 gives 0.75, then (0.75 - 0.5) / 0.5 = 0.5.
		float progress = (float) pullHeight / headerHeight;
		if (progress < 0.5) {
			progress = 0;
		} else {
			progress = (progress - 0.5f) / 0.5f;
		}
		if (progress > 1) {
			progress = 1;
		}
		topView.setProgress(progress);
	}

	@Override
	public void onBottomHeightChange(int footerHeight, int pullHeight) {

	}

	@Override
	public void onRefreshing() {
		// Refresh and load-more both request the selected month again, since no paging parameters
		// are sent.
		initList(date);
	}

	@Override
	public void onLoading() {
		initList(date);
	}
}
