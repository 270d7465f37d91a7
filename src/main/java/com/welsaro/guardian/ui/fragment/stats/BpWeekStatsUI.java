/*
 * Shows one Monday-to-Sunday week of blood pressure readings as a list and a three-line chart, and
 * pages week by week with the arrow buttons. curCalendar holds the shown week and date holds that
 * week's Monday as yyyy-MM-dd. Each week change recomputes both, updates the label and calls
 * initList, which posts a request tagged with date. The RequestListener callbacks spin and stop
 * the two progress wheels. onSuccess refills mList, the adapter and the chart only while the
 * reply's tag still equals date, and the error callbacks pass it an empty object so the shown week
 * is cleared. Pulling the list reloads the same week.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BpWeekStatsUI extends BaseFragment implements RequestListener, PullDownListView.OnPullHeightChangeListener {
    private ImageView prev;
    private ImageView next;
    private TextView mTime;
    private LinearLayout mChartContainer;
    private RelativeLayout mListState;


    private PullDownListView mListView;
    private ArrayList<BpDetailsVo> mList;
    private BpAdapter mAdapter;

    /**
     * Taken from the fragment arguments and sent with every request.
     */
    private String userId;
    /**
     * Monday of the shown week as yyyy-MM-dd; it is sent as searchDate and also used as the
     * request tag, so onSuccess can tell a current reply from a stale one.
     */
    private String date;

    /**
     * sdf1 formats the MM/dd week label and sdf2 the yyyy-MM-dd request date; both are set in
     * initData, which must run before any paging.
     */
    private SimpleDateFormat sdf1;
    private SimpleDateFormat sdf2;
    /**
     * Any day inside the shown week; paging moves it across the week's edge, and the week's Monday
     * and Sunday are always derived from it rather than stored.
     */
    private Calendar curCalendar;

    private ProgressWheel topView;
    private ProgressWheel bottomView;
    private LineChartView chartView;

    /**
     * Returns the Monday of the week holding curCalendar's time, counting weeks Monday to Sunday
     * whatever the calendar's first-day setting; a new Calendar does the arithmetic, so
     * curCalendar is left unchanged. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a
     * Wednesday (4) moves by 2 - 4 = -2 days.
     */
    public static Date getMondayOfWeek(Calendar curCalendar) {
        Calendar monday = Calendar.getInstance();
        monday.setTime(curCalendar.getTime());
        int weekOfDay = monday.get(Calendar.DAY_OF_WEEK);
        // Sunday ends its week here, so its Monday is six days back, not the following day that 2
        // - 1 = +1 would give.
        if (weekOfDay == Calendar.SUNDAY) {
            monday.add(Calendar.DATE, -6);
        } else {
            monday.add(Calendar.DATE, 2 - weekOfDay);
        }
        return monday.getTime();
    }


    /**
     * Returns the Sunday that ends the Monday-to-Sunday week holding curCalendar's time, also on a
     * separate Calendar: a Wednesday (4) moves 8 - 4 = 4 days forward, and a Sunday is returned as
     * it is.
     */
    public static Date getSundayOfWeek(Calendar curCalendar) {
        Calendar sunday = Calendar.getInstance();
        sunday.setTime(curCalendar.getTime());
        int curdDayOfWeek = sunday.get(Calendar.DAY_OF_WEEK);
        if (curdDayOfWeek != Calendar.SUNDAY) {
            sunday.add(Calendar.DATE, 8 - curdDayOfWeek);
        }
        return sunday.getTime();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_stats_fragment);
    }

    @Override
    public void onActivityListener(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View contentView) {
        prev = (ImageView) contentView.findViewById(R.id.iv_prev);
        next = (ImageView) contentView.findViewById(R.id.iv_next);
        mTime = (TextView) contentView.findViewById(R.id.tv_piker);
        mListView = (PullDownListView) contentView.findViewById(R.id.lv_statis);
        mListState = (RelativeLayout) findViewById(R.id.rl_list_state);

        topView = (ProgressWheel) findViewById(R.id.eyeView);
        bottomView = (ProgressWheel) findViewById(R.id.progressView);
        mChartContainer = (LinearLayout) contentView.findViewById(R.id.ll_chartContainer);
        initChatView();
    }

    @Override
    protected void setListener() {
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        mListView.setOnPullHeightChangeListener(this);

    }

    @Override
    protected void initData() {
        sdf1 = new SimpleDateFormat("MM/dd");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        userId = getArguments().getString("userId");
        curCalendar = Calendar.getInstance(Locale.CHINA);
        curCalendar.setTimeInMillis(System.currentTimeMillis());
        mTime.setText(monToSun(getMondayOfWeek(curCalendar), getSundayOfWeek(curCalendar)));
        date = sdf2.format(getMondayOfWeek(curCalendar));

        mList = new ArrayList<>();
        mAdapter = new BpAdapter(mList, getActivity());
        mListView.getListView().setAdapter(mAdapter);
        bottomView.setLinearProgress(true);
        // Loaded last because the reply fills mList through mAdapter, and both must exist by then.
        initList(date);
    }

    /**
     * Builds the chart and adds it to mChartContainer, first removing any earlier chart so that
     * repeated calls do not stack charts. The view port runs from x 0 to 8 and y 40 to 160, with a
     * grid line every 1 on x and every 20 on y, so points placed at x 1 to 7 stay off both side
     * edges.
     */
    private void initChatView() {

        mChartContainer.removeView(chartView);
        chartView = new LineChartView(getActivity());
        chartView.setViewPort(0, 40, 8, 160);
        chartView.setGridSize(1, 0, 20, 0);
        Paint main = new Paint(Paint.ANTI_ALIAS_FLAG);
        main.setColor(0xff9ED7F2);
        main.setStyle(Paint.Style.STROKE);
        main.setStrokeWidth(2);
        // Dashes of 20 on and 20 off for the vertical grid; the horizontal grid below stays solid.
        PathEffect effects = new DashPathEffect(new float[]{20, 20}, 1);
        main.setPathEffect(effects);
        chartView.setVerticalGridStyle(main, main);

        Paint main2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        main2.setColor(0xff81C5E5);
        main2.setStyle(Paint.Style.STROKE);
        main2.setStrokeWidth(2);
        chartView.setHorizontalGridStyle(main2, main2);
        chartView.enableMainValues(false, true);
        mChartContainer.addView(chartView);

    }

    /**
     * Draws the diastolic, systolic and heart rate lines.
     */
    private void paintChart() {
        // Old lines are removed before the three new ones are added, because paintChart runs on
        // every reply and the lines would otherwise pile up.
        chartView.bringToFront();
        chartView.removeAllLines();
        chartView.addLine(getLineFormList(mList, 1));
        chartView.addLine(getLineFormList(mList, 2));
        chartView.addLine(getLineFormList(mList, 3));
    }

    /**
     * Builds one line from the readings: type 1 uses diastolic pressure, 2 systolic pressure and 3
     * heart rate, each with its own point fill colour. A point's x is its list position plus one,
     * so the third reading sits at x = 3 in reply order. Any other type gives a line with no
     * points and no colour set.
     */
    private Line getLineFormList(List<?> list, int type) {
        Line line = new Line(getActivity());
        for (int i = 0; i < list.size(); i++) {
            BpDetailsVo vo = (BpDetailsVo) list.get(i);
            if (type == 1) {
                LinePoint point = new LinePoint(getActivity(), i + 1, vo.getDiastolicPressure());
                point.setVisible(true);
                point.setType(LinePoint.Type.CIRCLE);
                point.getStrokePaint().setColor(Color.WHITE);
                point.getFillPaint().setColor(0xffE2A183);
                point.setRadius(8);
                line.addPoint(point);

            } else if (type == 2) {
                LinePoint point = new LinePoint(getActivity(), i + 1, vo.getSystolicPressure());
                point.setVisible(true);
                point.setType(LinePoint.Type.CIRCLE);
                point.getStrokePaint().setColor(Color.WHITE);
                point.getFillPaint().setColor(0xff51D6BE);
                point.setRadius(8);
                line.addPoint(point);

            } else if (type == 3) {
                LinePoint point = new LinePoint(getActivity(), i + 1, vo.getHeartRate());
                point.setVisible(true);
                point.setType(LinePoint.Type.CIRCLE);
                point.getStrokePaint().setColor(Color.WHITE);
                point.getFillPaint().setColor(0xffA575D6);
                point.setRadius(8);
                line.addPoint(point);
            }

        }

        // line color
        if (type == 1) {
            // Each line takes the same colour as its points' fill, so a line and its points match.
            line.setColor(0xffE2A183);

        } else if (type == 2) {
            line.setColor(0xff51D6BE);

        } else if (type == 3) {
            line.setColor(0xffA575D6);


        }
        return line;
    }

    /**
     * Posts the week query for the given Monday; the date is also passed as the tag, which comes
     * back in the callbacks for this request.
     */
    private void initList(String date) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("ecgStatisicsType", "WEEK");
        params.put("searchDate", date);
        ServerRequest.requestPost(params, ServerRequest.UrlType.getBooldPressureStatistics, this, date);

    }


    private void goNextWeek() {
        // Jumping to Sunday and then one day on lands on the next Monday. From a Wednesday, that
        // Sunday is four days on and the Monday five, so the label moves by exactly one week.
        curCalendar.setTime(getSundayOfWeek(curCalendar));
        curCalendar.add(Calendar.DATE, 1);// Sunday --> Monday
        mTime.setText(monToSun(getMondayOfWeek(curCalendar), getSundayOfWeek(curCalendar)));
        date = sdf2.format(getMondayOfWeek(curCalendar));
        initList(date);
    }

    private void goPreWeek() {
        // Mirror of goNextWeek: the Monday minus one day is the previous Sunday, whose own Monday
        // lies six days further back.
        curCalendar.setTime(getMondayOfWeek(curCalendar));
        curCalendar.add(Calendar.DATE, -1);// Monday --> Sunday
        mTime.setText(monToSun(getMondayOfWeek(curCalendar), getSundayOfWeek(curCalendar)));
        date = sdf2.format(getMondayOfWeek(curCalendar));
        initList(date);
    }



    /**
     * Produces the label as "MM/dd - MM/dd" through sdf1.
     */
    private String monToSun(Date mon, Date sun) {
        return sdf1.format(mon) + " - " + sdf1.format(sun);
    }

    @Override
    public void onClick(View v) {
        // Only the two arrow buttons are handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.iv_prev:
                goPreWeek();
                break;
            case R.id.iv_next:
                goNextWeek();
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
    public void onStart(ServerRequest.UrlType urlType, Object tag) {
        // Both wheels spin while a request runs, and onFinish stops them.
        topView.spin();
        bottomView.spin();

    }

    @Override
    public void onFinish(ServerRequest.UrlType urlType, Object tag) {
        topView.stopSpinning();
        bottomView.stopSpinning();
        mListView.pullUp();

    }

    @Override
    public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject data, Object tag) {
        // A reply for a week no longer shown is dropped.
        if (!date.equals(tag)) {
            return;
        }
        // optJSONArray gives null when the key is missing, as with the empty object passed in by
        // the error callbacks; mList is cleared either way, so the list ends up empty.
        JSONArray jArray = data.optJSONArray("statisticsVO");
        mList.clear();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.optJSONObject(i);
                Gson gson = new Gson();

                BpDetailsVo bpVo = gson.fromJson(jObj.toString(), BpDetailsVo.class);
                mList.add(bpVo);

            }
        }
        // The adapter receives the same mList instance that was just cleared and refilled.
        mAdapter.updateList(mList);

        // The rl_list_state view is shown only when the week has no readings.
        if (mList != null && mList.size() > 0) {
            mListState.setVisibility(View.GONE);
        } else {
            mListState.setVisibility(View.VISIBLE);
        }
        // The chart is drawn on every response for the shown week. An empty result leaves three
        // empty lines.
        paintChart();

    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int serverCode, String errorMsg, Object tag) {
        // The tag is passed through unchanged, so an error for a week that is no longer shown is
        // still dropped by onSuccess, though its toast still appears.
        MyToast.showToastShort(getActivity(), errorMsg);
        // The week paged to is shown empty, not with the previous week's readings.
        onSuccess(urlType, errorMsg, new JSONObject(), tag);

    }

    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int httpStatusCode, String errorMsg, Throwable error, Object tag) {
        MyToast.showToastShort(getActivity(), errorMsg);
        // As with server errors: a short toast, then an empty reply that clears the shown week if
        // its tag still matches.
        onSuccess(urlType, errorMsg, new JSONObject(), tag);

    }

    @Override
    public void onTopHeightChange(int headHeight, int pullHeight) {
        // Maps how far the header is pulled to wheel progress. Below half the header height the
        // result is 0, from half to full height it rises from 0 to 1, and beyond that it is
        // clamped at 1. For headHeight 200 and pullHeight 150, 0.75 becomes (0.75 - 0.5) / 0.5 =
        // 0.5.
        float progress = (float) pullHeight / headHeight;

        if (progress < 0.5) {
            progress = 0.0f;
        } else {
            progress = (progress - 0.5f) / 0.5f;
        }
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        topView.setProgress(progress);

    }

    @Override
    public void onBottomHeightChange(int footerHeight, int pullHeight) {
        // Same mapping as onTopHeightChange, applied to the footer and the bottom wheel.
        float progress = (float) pullHeight / footerHeight;

        if (progress < 0.5) {
            progress = 0.0f;
        } else {
            progress = (progress - 0.5f) / 0.5f;
        }
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        bottomView.setProgress(progress);

    }

    @Override
    public void onRefreshing() {
        // Pull to refresh and pull to load both reload the shown week; neither one changes the
        // week.
        initList(date);
    }

    @Override
    public void onLoading() {
        initList(date);
    }
}
