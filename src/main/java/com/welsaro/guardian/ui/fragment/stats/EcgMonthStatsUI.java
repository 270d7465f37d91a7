/*
 * Shows one calendar month of heart rate readings as a list and a single filled line chart, and
 * pages month by month with the arrow buttons. The Calendar c holds a day in the shown month. Each
 * page moves it by one month, updates the month label and date (the yyyy-MM query value), and
 * calls initList, which posts a request tagged with date. onSuccess rebuilds mList and the chart
 * only while the reply's tag still equals date, and the error callbacks pass it an empty object so
 * the shown month is cleared. Tapping a chart point enlarges it and shows its value.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcgMonthStatsUI extends BaseFragment implements RequestListener, PullDownListView.OnPullHeightChangeListener {
    private ImageView prev;
    private ImageView next;
    private TextView mTime;
    private RelativeLayout mListState;
    private LinearLayout mChartContainer;
    private LineChartView chartView;

    private ProgressWheel topView;
    private ProgressWheel bottomView;

    /**
     * A day in the shown month; only its year and month reach the label and the request.
     */
    private Calendar c;
    private PullDownListView mListView;
    private List<EcgDetailsVo> mList;
    private EcgAdapter mAdapter;
    private String userId;

    /**
     * The shown month as yyyy-MM; it is sent as searchDate and used as the request tag.
     */
    private String date;
    /**
     * Label text from sdf2, kept in step with c on every page.
     */
    private String curMonth;
    private SimpleDateFormat sdf1;
    private SimpleDateFormat sdf2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ecgstats_fragment);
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
        mChartContainer = (LinearLayout) contentView.findViewById(R.id.ll_chartContainer);
        mListState = (RelativeLayout) findViewById(R.id.rl_list_state);

        topView = (ProgressWheel) findViewById(R.id.eyeView);
        bottomView = (ProgressWheel) findViewById(R.id.progressView);
        initChartView();
    }

    @Override
    protected void setListener() {
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        mListView.setOnPullHeightChangeListener(this);
        // Returns false, so a long press on the list is not marked as consumed.
        mListView.getListView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Highlights one point at a time. Every point of the tapped line is first reset to radius
        // 5 with its text hidden; then the tapped point gets radius 10 and a label with its y
        // value in the line's colour.
        chartView.setOnPointClickListener(new LineChartView.OnChartPointClickListener() {

            @Override
            public void onPointClick(LinePoint point, Line line) {
                for (LinePoint _point : line.getPoints()) {
                    _point.setRadius(5);
                    _point.setTextVisible(false);

                }

                //点击变大
                point.setRadius(10);
                point.setTextVisible(true);
                point.setText(String.valueOf(point.getY()));
                point.getTextPaint().setColor(line.getPaint().getColor());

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
        curMonth = sdf2.format(c.getTime());
        mTime.setText(curMonth);
        date = sdf1.format(c.getTime());
        mList = new ArrayList<EcgDetailsVo>();
        mAdapter = new EcgAdapter(mList, getActivity());
        mListView.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.getListView().setClickable(false);
        mListView.getListView().setAdapter(mAdapter);
        // Called after the adapter is set, so the reply has a list to fill.
        initList(date);

    }

    /**
     * Same chart setup as the weekly blood pressure chart, except that x runs from 1 to 7, so the
     * first point at x = 1 sits on the left edge and the seventh on the right.
     */
    private void initChartView() {
        mChartContainer.removeView(chartView);
        chartView = new LineChartView(getActivity());
        chartView.setViewPort(1, 40, 7, 160);
        chartView.setGridSize(1, 0, 20, 0);
        Paint main = new Paint(Paint.ANTI_ALIAS_FLAG);
        main.setColor(0xff9ED7F2);
        main.setStyle(Paint.Style.STROKE);
        main.setStrokeWidth(2);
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

    private void paintLine() {
        chartView.bringToFront();
        // Removing old lines first keeps repeated replies from stacking; only the one heart-rate
        // line is drawn.
        chartView.removeAllLines();
        chartView.addLine(getLineFormList(mList));
    }

    /**
     * Builds the heart-rate line with x equal to list position plus one, in reply order. Point
     * radius is not set here, so points keep LinePoint's default until a tap changes it.
     */
    private Line getLineFormList(List<?> list) {
        Line line = new Line(getActivity());
        for (int i = 0; i < list.size(); i++) {
            EcgDetailsVo vo = (EcgDetailsVo) list.get(i);
            LinePoint point = new LinePoint(getActivity(), i + 1, vo.getHeartRate());
            point.setVisible(true);
            point.setType(LinePoint.Type.CIRCLE);
            point.getStrokePaint().setColor(Color.WHITE);
            point.getFillPaint().setColor(0xff53ACD6);
            line.addPoint(point);
        }
        // line style
        if (line.getPointsCount() > 0) {
            line.setColor(Color.WHITE).setFilled(true)
                    .setFilledColor(0x20000000).setStrokeWidth(3);
        }
        return line;
    }

    /**
     * Posts the month query; date also serves as the tag that onSuccess checks.
     */
    private void initList(String date) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("ecgStatisicsType", "MONTH");
        params.put("searchDate", date);
        ServerRequest.requestPost(params, ServerRequest.UrlType.getHeartRateStatistics, this, date);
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
        }

    }

    private void goNextMonth() {
        // Calendar.add keeps the day in range: a day 31 moved into a 30-day month becomes day 30
        // and stays there on later moves. This does not matter, because only the year and month
        // are formatted.
        c.add(Calendar.MONTH, +1);// -1 represent prev month
        curMonth = sdf2.format(c.getTime());
        mTime.setText(curMonth);
        date = sdf1.format(c.getTime());
        initList(date);
    }

    private void goPreMonth() {
        // One month back; from the first month of a year it moves to the last month of the
        // previous year, since add carries into the year.
        c.add(Calendar.MONTH, -1);
        curMonth = sdf2.format(c.getTime());
        mTime.setText(curMonth);
        date = sdf1.format(c.getTime());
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
        // A reply for a month no longer shown is dropped.
        if (!date.equals(tag)) {
            return;
        }
        // A missing array, as with the empty object from the error callbacks, leaves mList empty
        // after the clear.
        JSONArray jArray = data.optJSONArray("statisticsVO");
        mList.clear();

        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.optJSONObject(i);
                // Fields are copied by hand; optInt and optString return default values for absent
                // keys, so an incomplete item still adds a row.
                EcgDetailsVo vo = new EcgDetailsVo();
                vo.setTestId(jObj.optInt("testId"));
                vo.setStartTime(jObj.optString("startTime"));
                vo.setEndTime(jObj.optString("endTime"));
                vo.setHeartRate(jObj.optInt("heartRate"));

                mList.add(vo);

            }
        }
        // The adapter receives the same mList instance that was just refilled.
        mAdapter.updateList(mList);

        // The rl_list_state view is shown only when the month has no readings.
        if (mList != null && mList.size() > 0) {
            mListState.setVisibility(View.GONE);
        } else {
            mListState.setVisibility(View.VISIBLE);
        }


        // Redrawn on every response for the shown month, even an empty one.
        paintLine();


    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int serverCode, String errorMsg, Object tag) {
        // A long toast, then the empty reply with the original tag, so an error for a month no
        // longer shown changes nothing on screen except the toast.
        MyToast.showToastLong(getActivity(), errorMsg);
        // The month paged to is shown empty, not with the previous month's rates.
        onSuccess(urlType, errorMsg, new JSONObject(), tag);

    }

    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int httpStatusCode, String errorMsg, Throwable error, Object tag) {
        // Same handling as onServerError: a long toast, then an empty reply for the tagged month.
        MyToast.showToastLong(getActivity(), errorMsg);
        onSuccess(urlType, errorMsg, new JSONObject(), tag);

    }

    @Override
    public void onTopHeightChange(int headHeight, int pullHeight) {
        // Under half the header height the wheel stays at 0; from half to full height it rises to
        // 1 and is clamped there. For headHeight 100 and pullHeight 80, 0.8 becomes (0.8 - 0.5) /
        // 0.5 = 0.6.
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
        // Pull to refresh and pull to load both reload the shown month without paging.
        initList(date);
    }

    @Override
    public void onLoading() {
        initList(date);
    }
}
