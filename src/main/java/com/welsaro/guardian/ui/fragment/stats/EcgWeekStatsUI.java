/*
 * Shows one week of a user's heart-rate statistics as a line chart and a list, with prev and next
 * buttons that move a week at a time. curCalendar holds a day inside the shown week. The paging
 * methods move it, relabel the Monday–Sunday range and store that week's Monday as date, then
 * initList posts a request tagged with that date. The request callbacks spin the pull wheels while
 * a request runs. onSuccess rebuilds mList, the adapter and the chart when the reply's tag still
 * equals date, and both error callbacks reuse it with an empty JSON object.
 */
package com.welsaro.guardian.ui.fragment.stats;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.EcgAdapter;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.custom.chart.Line;
import com.welsaro.guardian.custom.chart.LineChartView;
import com.welsaro.guardian.custom.chart.LinePoint;
import com.welsaro.guardian.custom.listview.ProgressWheel;
import com.welsaro.guardian.custom.listview.PullDownListView;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.vo.EcgDetailsVo;
import com.evnolor.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcgWeekStatsUI extends BaseFragment implements RequestListener,PullDownListView.OnPullHeightChangeListener{

	private ImageView prev;
	private ImageView next;
	private TextView mTime;
	private PullDownListView mListView;
	private LinearLayout mChartContainer;
	private RelativeLayout mListState;
	private ProgressWheel topView;
	private ProgressWheel bottomView;

	private EcgAdapter mAdapter;
	private LineChartView chartView;
	/**
	 * Any day inside the shown week; only its week matters, since every label and request is
	 * derived through getMondayOfWeek and getSundayOfWeek.
	 */
	private Calendar curCalendar;
	private SimpleDateFormat sdf1;
	private SimpleDateFormat sdf2;

	private ArrayList<EcgDetailsVo> mList;
	
	private String userId;
	/**
	 * Monday of the shown week as yyyy-MM-dd; it is sent as searchDate and also passed as the
	 * request tag that onSuccess compares against.
	 */
	private String date;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ecgstats_fragment);
	}
	
	@Override
	protected void initView(View contentView) {
		prev=(ImageView) contentView.findViewById(R.id.iv_prev);
		next=(ImageView) contentView.findViewById(R.id.iv_next);
		mTime=(TextView) contentView.findViewById(R.id.tv_piker);
		mListView=(PullDownListView) contentView.findViewById(R.id.lv_statis);
		mChartContainer=(LinearLayout) contentView.findViewById(R.id.ll_chartContainer);
		mListState=(RelativeLayout) this.findViewById(R.id.rl_list_state);
		
		topView=(ProgressWheel) this.findViewById(R.id.eyeView);
		bottomView=(ProgressWheel) this.findViewById(R.id.progressView);
		initChartView();
	}

	@Override
	protected void setListener() {
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		mListView.setOnPullHeightChangeListener(this);
		mListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hands the tapped row position to the adapter after calling pullUp on the list.
				mListView.pullUp();
				mAdapter.setClick(position);
			}
		});
		chartView.setOnPointClickListener(new LineChartView.OnChartPointClickListener() {
			@Override
			public void onPointClick(LinePoint point, Line line) {
				// Resets every point of the tapped line to radius 5 with no label, then enlarges
				// the tapped point and labels it with its y value in the line's colour, so each
				// line shows at most one highlighted point.
				for (LinePoint p : line.getPoints()) {
					p.setRadius(5);
					p.setTextVisible(false);
				}
				point.setRadius(10);
				point.setTextVisible(true);
				point.setText(String.valueOf(point.getY()));
				point.getTextPaint().setColor(line.getPaint().getColor());
			}
		});
	}
	
	@Override
	protected void initData() {
		sdf1=new SimpleDateFormat("MM/dd");
		sdf2=new SimpleDateFormat("yyyy-MM-dd");
		userId=getArguments().getString("userId");
		
		curCalendar=Calendar.getInstance(Locale.CHINA);
		curCalendar.setTimeInMillis(System.currentTimeMillis());
		
		mTime.setText(monToSun(getMondayOfWeek(curCalendar), getSundayOfWeek(curCalendar)));
		// date must be set before initList, because onSuccess drops any reply whose tag differs
		// from it.
		date=sdf2.format(getMondayOfWeek(curCalendar));
		
		mList = new ArrayList<EcgDetailsVo>();
		mAdapter = new EcgAdapter(mList,getActivity());
		mListView.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.getListView().setAdapter(mAdapter);
		
		initList(date);
	}
	
	private void initChartView(){
		// Removes any earlier chart so that repeated calls leave a single chart in the container.
		mChartContainer.removeView(chartView);
		chartView=new LineChartView(getActivity());
		chartView.setViewPort(1, 40, 7, 160);
		chartView.setGridSize(1,0,20,0);

		Paint mainPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint.setColor(0xff9ed7f2);
		mainPaint.setStyle(Paint.Style.STROKE);
		mainPaint.setStrokeWidth(2);
		// Dashes of 20 drawn and 20 skipped, with a phase of 1.
		PathEffect effects=new DashPathEffect(new float[]{20,20}, 1);
		mainPaint.setPathEffect(effects);
		
		chartView.setVerticalGridStyle(mainPaint, mainPaint);
		
		Paint mainPaint2=new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint2.setColor(0xff81c5e5);
		mainPaint2.setStyle(Paint.Style.STROKE);
		mainPaint2.setStrokeWidth(2);
		chartView.setHorizontalGridStyle(mainPaint2, mainPaint2);
		chartView.enableMainValues(false, true);
		mChartContainer.addView(chartView);
	}
	
	private void paintLine(){
		chartView.bringToFront();
		// Old lines are cleared so the chart shows only the latest reply; an empty list still adds
		// a line with no points.
		chartView.removeAllLines();
		chartView.addLine(getLineFormList(mList));
	}
	
	/**
	 * Each item becomes a point with x as its 1-based position and y as its heart rate. For
	 * example, rates 70, 82 and 75 give (1,70), (2,82) and (3,75). Elements are cast to
	 * EcgDetailsVo, so the list must hold only those.
	 */
	private Line getLineFormList(List<?> list){
		Line line=new Line(getActivity());
		for (int i = 0; i < list.size(); i++) {
			EcgDetailsVo vo=(EcgDetailsVo) list.get(i);
			LinePoint point=new LinePoint(getActivity(), i+1, vo.getHeartRate());
			point.setVisible(true);
			point.setType(LinePoint.Type.CIRCLE);
			point.getStrokePaint().setColor(Color.WHITE);
			point.getFillPaint().setColor(0xff53acd6);
			line.addPoint(point);
		}
		// Line styling is applied only when at least one point was added.
		if(line.getPointsCount()>0){
			line.setColor(Color.WHITE)
					 .setFilled(true)
					 .setFilledColor(0x20000000)
					 .setStrokeWidth(3);
		}
		return line;
	}
	
	private void initList(String date){
		Map<String,String> params=new HashMap<String, String>();
		params.put("userId", userId);
		params.put("ecgStatisicsType", "WEEK");
		params.put("searchDate", date);
		// The final argument is the tag handed back as data to every callback for this request.
		ServerRequest.requestPost(params, ServerRequest.UrlType.getHeartRateStatistics, this, date);
	}
	
	/**
	 * Works on a copy, so the caller's calendar is not moved, and the time of day is kept.
	 * DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Adding 2-curDay moves a Wednesday (4) back 2
	 * days. Sunday is treated as the last day of its week and moves back 6.
	 */
	public static Date getMondayOfWeek(Calendar calendar) {
		Calendar calendarNew = Calendar.getInstance();
		calendarNew.setTime(calendar.getTime());
		int curDay =calendarNew.get(Calendar.DAY_OF_WEEK);
		if(curDay==Calendar.SUNDAY){
			calendarNew.add(Calendar.DATE, -6);
		}else{
			calendarNew.add(Calendar.DATE, 2-curDay);
		}
		return calendarNew.getTime();
	}
	
	/**
	 * Adding 8-curDay moves a Wednesday (4) forward 4 days to Sunday; a Sunday stays where it is.
	 */
	public static Date getSundayOfWeek(Calendar calendar) {
		Calendar calendarNew = Calendar.getInstance();
		calendarNew.setTime(calendar.getTime());
		int curDay =calendarNew.get(Calendar.DAY_OF_WEEK);
		if(curDay!=Calendar.SUNDAY){
			calendarNew.add(Calendar.DATE, 8-curDay);
		}
		return calendarNew.getTime();
	}
	
	private String monToSun(Date mon,Date sun){
		return sdf1.format(mon)+" - "+sdf1.format(sun);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_prev:
			goPreWeek();
			break;
		case R.id.iv_next:
			goNextWeek();
			break;
		}
	}

	private void goNextWeek(){
		// Jumping to this week's Sunday and adding one day lands on next Monday.
		curCalendar.setTime(getSundayOfWeek(curCalendar));
		curCalendar.add(Calendar.DATE, 1);
		mTime.setText(monToSun(getMondayOfWeek(curCalendar), getSundayOfWeek(curCalendar)));
		date=sdf2.format(getMondayOfWeek(curCalendar));
		
		initList(date);
	}
	
	private void goPreWeek(){
		// Monday minus one day is the previous Sunday, which the helpers count as the last day of
		// the previous week.
		curCalendar.setTime(getMondayOfWeek(curCalendar));
		curCalendar.add(Calendar.DATE, -1);
		mTime.setText(monToSun(getMondayOfWeek(curCalendar), getSundayOfWeek(curCalendar)));
		date=sdf2.format(getMondayOfWeek(curCalendar));
		
		initList(date);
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
	public void onActivityListener(Bundle bundle) {
		
	}
	
	@Override
	public void onStart(ServerRequest.UrlType type, Object data) {
		topView.spin();
		bottomView.spin();
	}

	@Override
	public void onFinish(ServerRequest.UrlType type, Object data) {
		topView.stopSpinning();
		bottomView.stopSpinning();
		mListView.pullUp();
	}

	@Override
	public void onSuccess(ServerRequest.UrlType type, String msg, JSONObject response,
			Object data) {
		// A reply for a week no longer shown is dropped.
		if(!date.equals(data)){
			return;
		}
		// A missing key yields null, which leaves the list empty.
		JSONArray jArray=response.optJSONArray("statisticsVO");
		
		mList.clear();
		if(jArray!=null){
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj=jArray.optJSONObject(i);
				EcgDetailsVo vo=new EcgDetailsVo();
				// Absent fields fall back to optInt's 0 and optString's empty string.
				vo.setTestId(jObj.optInt("testId"));
				vo.setStartTime(jObj.optString("startTime"));
				vo.setEndTime(jObj.optString("endTime"));
				vo.setHeartRate(jObj.optInt("heartRate"));
				
				mList.add(vo);
			}
		}
		mAdapter.updateList(mList);
		
		if(mList!=null&&mList.size()>0){
			mListState.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			mListState.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		// The chart is redrawn even when no items arrived, which clears the previous week's line.
		paintLine();
	}

	@Override
	public void onServerError(ServerRequest.UrlType type, int errorNo, String errorMsg,
			Object data) {
		MyToast.showToastLong(getActivity(), errorMsg);
		// The week paged to is shown empty, not with the previous week's rates.
		onSuccess(type, errorMsg, new JSONObject(), data);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType type, int statusCode, String errorMsg,
			Throwable e, Object data) {
		MyToast.showToastLong(getActivity(), errorMsg);
		onSuccess(type, errorMsg, new JSONObject(), data);
	}

	@Override
	public void onTopHeightChange(int maxPullHeight, int currentHeight) {
		// The first half of the pull gives 0, and the second half maps linearly onto 0..1. For
		// example, max 200 and current 150 give 0.75, then (0.75-0.5)/0.5 = 0.5. Overpulling to
		// 260 gives 1.6, which is capped to 1.
		float value=currentHeight/((float)maxPullHeight);
		if(value<.5){
			value=0;
		}else{
			value=(value-.5f)/0.5f;
		}
		if(value>1) value=1;
		topView.setProgress(value);
	}

	@Override
	public void onBottomHeightChange(int maxPullHeight, int currentHeight) {
		// Uses the same half-threshold mapping as the top wheel, applied to the bottom wheel.
		float value=currentHeight/((float)maxPullHeight);
		if(value<.5){
			value=0;
		}else{
			value=(value-.5f)/0.5f;
		}
		if(value>1) value=1;
		bottomView.setProgress(value);
	}

	@Override
	public void onRefreshing() {
		// Pulling down and pulling up both re-request the same week rather than fetching further
		// pages.
		initList(date);
	}

	@Override
	public void onLoading() {
		initList(date);
	}
}
