/*
 * Shows one user's watch detection records for a chosen day as a line chart of exception-item
 * counts, and splits the selected record's items across three pager pages. onCreate binds views
 * and listeners, then fetches the record list for today. Each server reply comes back through the
 * RequestListener callbacks: a list reply either re-requests or calls initChart, and a detail
 * reply sorts the items and rebuilds the pages through fillFragments. State is shared through the
 * chart point index, the reversed order of rvl and the three detail lists: a point with index k
 * stands for rvl[truePointNums - k], and the lists are cleared before each detail request because
 * classifyItem only appends.
 */
package com.welsaro.guardian.ui.watch;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welsaro.guardian.R;
import com.welsaro.guardian.custom.chart.Line;
import com.welsaro.guardian.custom.chart.LineChartView;
import com.welsaro.guardian.custom.chart.LinePoint;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.ui.fragment.watchdetection.ExceptionItemFragment;
import com.welsaro.guardian.ui.fragment.watchdetection.GeneralItemFragment;
import com.welsaro.guardian.ui.fragment.watchdetection.NormalItemFragment;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.watch.RecordDetailListVo;
import com.welsaro.guardian.vo.watch.RecordDetailVo;
import com.welsaro.guardian.vo.watch.RecordListVo;
import com.welsaro.guardian.vo.watch.RecordVo;
import com.evnolor.JacenUtils;
import com.evnolor.custom.JacenDialogUtils;
import com.evnolor.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测记录详情界面
 */
public class DetectionRecordDetailsUI extends FragmentActivity implements View.OnClickListener, RequestListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView mRightBtn;
    private TextView selectedTime;
    private ImageView btnFront;
    private ImageView btnBehind;
    private LineChartView chart;
    private TextView tvEception;
    private TextView tvGeneral;
    private TextView tvNormal;
    private View vline;
    private ViewPager viewPager;
    private TextView tvNext;//底部按钮
    private FragmentManager fm;
    private ArrayList<Fragment> fragments;
    private int line_width;
    /**
     * Test id of the record whose details were last requested; requestRecordDetails sends it and
     * toLookReport forwards it, so getDetailsByTestId sets it before either runs.
     */
    private int currentTestId;
    private String createTime;
    private String userId;
    private int nextTag; //1、2-对应检测状态 3-无记录
    private int requstFlag;//1-请求时不显示加载框 其他-显示加载框
    /**
     * False until the first list reply arrives; that reply sets it to true and requests again with
     * the first record's creation time, so only later list replies build the chart.
     */
    private boolean isLatest;
    /**
     * Number of records in rvl, which is also the highest chart point index that holds real data;
     * generateLine and the point click handler map index k to rvl[truePointNums - k].
     */
    private int truePointNums;
    /**
     * Sent as the page to fetch; nothing here changes it.
     */
    private int pageNumber = 1;
    /**
     * Records of the shown day, parsed from the last list reply; each reply replaces the whole
     * list, and it becomes null when the reply has no list.
     */
    private List<RecordVo> rvl = new ArrayList<>();
    /**
     * Detail items of the selected record for item types 1, 2 and 3; classifyItem appends to these
     * and fillFragments hands them to the three pages, so callers clear them before each detail
     * request.
     */
    private List<RecordDetailListVo> exceptionDatas = new ArrayList<>();
    private List<RecordDetailListVo> generalDatas = new ArrayList<>();
    private List<RecordDetailListVo> normalDatas = new ArrayList<>();
    private LinearLayout mEmptyLayout;
    private LinearLayout mLayout;
    /**
     * 请求数据时用到的时间
     */
    private long searchTime = 0;
    /**
     * One day in milliseconds, 1000 × 60 × 60 × 24 = 86,400,000, used by the day buttons to move
     * searchTime.
     */
    private long step = 1000 * 60 * 60 * 24;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detection_record_details);
        initViews();
        setListeners();
        // Views are bound before listeners are attached and before initDatas writes text into
        // them.
        initDatas();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.topbar_leftBtn);
        tvTitle = (TextView) findViewById(R.id.topbar_title_textView);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        selectedTime = (TextView) findViewById(R.id.tv_select_current_time);
        btnFront = (ImageView) findViewById(R.id.btn_front);
        btnBehind = (ImageView) findViewById(R.id.btn_behind);
        chart = (LineChartView) findViewById(R.id.chart);
        tvEception = (TextView) findViewById(R.id.tv_exc);
        tvGeneral = (TextView) findViewById(R.id.tv_gen);
        tvNormal = (TextView) findViewById(R.id.tv_nor);
        vline = findViewById(R.id.v_line);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tvNext = (TextView) findViewById(R.id.btn_operate_next);
        mEmptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        mEmptyLayout.setVisibility(View.GONE);
        mLayout = (LinearLayout) findViewById(R.id.ll_root_1);
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        btnFront.setOnClickListener(this);
        btnBehind.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvEception.setOnClickListener(this);
        tvGeneral.setOnClickListener(this);
        tvNormal.setOnClickListener(this);
    }

    private void initDatas() {
        tvTitle.setText("检测记录");
        userId = getIntent().getStringExtra("userId");
        Date time = new Date();
        // Starts from the current time; the first list reply then replaces it with the creation
        // time of the first record returned.
        searchTime = time.getTime();
        selectedTime.setText(getYMDStringByDate(searchTime));
        tvTitle.setText("检测记录");
        ivBack.setImageResource(R.drawable.selector_topbar_back_btn);
        mRightBtn.setVisibility(View.GONE);
        // Starts the request chain; the chart and pages stay unset until onSuccess answers.
        requestRecordDatas();
    }

    /***
     * 得到记录数据
     */
    private void requestRecordDatas() {
        Map<String, String> params = new HashMap<String, String>();
        // Only the day part is sent, so any time within one day, for example noon and late
        // evening, produces the same yyyy-MM-dd string and the same request.
        params.put("searchTime", "" + getRequestYMDByDate(searchTime));
        params.put("userId", userId);
        Log.i("st", "" + getRequestYMDByDate(searchTime));
        params.put("pageNumber", "" + pageNumber);
        // Together with pageNumber 1, this asks for at most the first 100 records of the day.
        params.put("pageSize", "100");
        ServerRequest.requestPost(params, ServerRequest.UrlType.watchReportTest, this, null);
    }

    /***
     * 根据testId请求每一条检测记录详情
     */
    private void requestRecordDetails(RecordVo recordVo) {
        Map<String, String> params = new HashMap<String, String>();
        // The id comes from currentTestId, which getDetailsByTestId sets just before calling here;
        // the reply is handled in onSuccess under watchReportTestItem.
        params.put("testId", "" + currentTestId);
        ServerRequest.requestGet(params, ServerRequest.UrlType.watchReportTestItem, this, null);


    }

    /**
     * 初始化折线图
     */
    private void initChart() {
        // The chart is rebuilt from scratch on every list reply, so the old lines are dropped
        // first.
        chart.removeAllLines();
        chart.setVisibility(View.VISIBLE);
        String[] xTimes;
        // 设置X轴标签内容（x坐标轴）个数
        if (rvl != null) {
            truePointNums = rvl.size();
            xTimes = new String[truePointNums];
            // Labels run in reverse of rvl: xTimes[0] takes the last record and xTimes[n-1] the
            // first, so with three records xTimes holds the times of rvl[2], rvl[1], rvl[0], the
            // same order in which generateLine places the points.
            for (int i = xTimes.length - 1; i >= 0; i--) {
                // 设置X轴标签的具体内容
                xTimes[i] = rvl.get(xTimes.length - 1 - i).getHmByCreateTime();
            }
        } else {
            truePointNums = 0;
            xTimes = new String[3];
            for (int i = xTimes.length - 1; i >= 0; i--) {
                // 设置X轴标签的具体内容
                xTimes[i] = " ";
            }
            // With no list, three blank labels keep the axis drawn, and nextTag 3 hides the bottom
            // button.
            nextTag = 3;
            updateNext();
        }

        // 要配置LineChartView首先必须配置ViewPort
        chart.setViewPort(10, 0, 70, 75);
        // 设置网格大小
        chart.setGridSize(20, 0, 30, 0);
        // Background of chart area.
        chart.setBackgroundColor(0xff0592c7);

        Paint main = new Paint();
        main.setColor(0xff33a5cf);
        main.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        Paint sub = new Paint();
        sub.setColor(Color.TRANSPARENT);
        sub.setStrokeWidth(0);
        // 配置水平方向网格样式
        chart.setHorizontalGridStyle(main, sub);
        // 配置垂直方向网格样式
        chart.setVerticalGridStyle(main, sub);
        // 配置垂直值的边距
        chart.setVerValuesMarginsDP(0, 27, 0, 0);
        // 配置水平值的边距
        chart.setHorValuesMarginsDP(0, 8, 20, 0);
        // 配置显示区域的边距（如果此处配置的边距值太小，那么垂直值y轴就会显示不全）
        chart.setViewPortMarginsDP(0, 27, 0, 0);


        Paint horValPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horValPaint.setColor(Color.WHITE);
        // PX
        horValPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

        Paint verValPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verValPaint.setColor(365255);
        // PX
        verValPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // 配置水平值以及垂直值的样式
        chart.setMainValuesStyle(horValPaint, verValPaint);


        SparseArray<String> horValues = new SparseArray<String>();
        // Labels are keyed by chart x, 20 units apart: x 0 gets "0" and x = 20·k gets xTimes[k-1].
        // Two records give keys 0, 20 and 40, which line up with the data points generateLine
        // places at x 20 and 40.
        for (int i = 0; i < (xTimes.length + 1); i++) {
            // 设置 显示在X轴上的X坐标的位置（实际的X坐标位置）
            if (i == 0) {
                horValues.put(i * 20, "" + i);
            } else {
                horValues.put(i * 20, "" + xTimes[i - 1]);


            }
        }
        chart.setHorValuesText(horValues);

        Paint pfd = new Paint();
        pfd.setColor(0xff0592c7);
        // 设置点对应的填充画笔样式

        Paint pfc = new Paint();
        pfc.setColor(0xFFFE9540);
        // 设置点对应的填充画笔样式
        int pointUsedNums;
        // At least four point slots are laid out even for fewer records, so one record still gives
        // points at x 20 to 80, three of them fillers. From four records up there is one slot more
        // than the records, so 5 records give 6 slots ending at x 120.
        if (xTimes.length <= 3) {
            pointUsedNums = 4;//特殊照顾几个点的情况
        } else {
            pointUsedNums = xTimes.length + 1;
        }
        // startX 10 puts the first generated point at x 20, right on the first label, and the step
        // of 20 matches the label spacing.
        Line line = generateLine(10, pointUsedNums * 20, 20, 0, 30)
                .setColor(0xFF4DFFA7).smoothLine(8);
        // 遍历线当中的所有点
        for (int i = 0; i < line.getPoints().size(); i++) {
            LinePoint point = line.getPoint(i);
            // Only points that generateLine flagged as real records are drawn; the anchor and the
            // fillers stay in the line only to shape it.
            if (!point.getFlag()) { //不是数据点
                //隐藏此点
                point.setVisible(false);
            } else {
                point.setVisible(true);

                // 设置该点的半径
                point.setRadius(10);
                // 设置填充画笔
                point.setFillPaint(pfd);
                // 设置点的样式
                point.setType(LinePoint.Type.CIRCLE);
                point.getStrokePaint().setColor(0xFF4DFFA7);
            }

        }
        if (truePointNums > 0) {
            // Point 1 maps to rvl[truePointNums - 1], the same record whose details are requested
            // below, so the highlighted point and the shown details start out matching.
            LinePoint currentPoint = line.getPoint(1);
            currentPoint.getTextPaint().setColor(Color.WHITE);
            currentPoint.setRadius(15);
            currentPoint.setTextVisible(true);
            // 设置填充画笔
            currentPoint.setFillPaint(pfc);
            currentPoint.getStrokePaint().setColor(Color.WHITE);
            currentPoint.getStrokePaint().setStrokeWidth(10);  //此处用来设置的是点的边框宽度
            // y is that record's exception item count, so a value of 3 reads "3项".
            currentPoint.setText((int) currentPoint.getY() + "项"); //默认点击第一个点，显示项数(保证至少有一个点)
            currentPoint.getTextPaint().setTextSize(40);
            //默认选中最新的记录，并请求其详情
            exceptionDatas.clear();
            generalDatas.clear();
            normalDatas.clear();
            getDetailsByTestId(rvl.get(rvl.size() - 1));
        } else {
            //当前时间无数据
            exceptionDatas.clear();
            generalDatas.clear();
            normalDatas.clear();
            // With no records, the pages are rebuilt with empty lists so that items from an
            // earlier day disappear.
            fillFragments();
        }
        chart.addLine(line);
        // 设置点击事件监听器
        chart.setOnPointClickListener(new LineChartView.OnChartPointClickListener() {
            @Override
            public void onPointClick(LinePoint point, Line line) {
                // 点击之后进行标注
                Log.i("Tag", "index:" + point.getmIndex());
                // Filler points get a transparent text paint, so a tap on them shows nothing.
                if (!point.getFlag()) { //不是数据点，无响应
                    point.getTextPaint().setColor(0x00ffffff);
                } else {
                    for (LinePoint p : line.getPoints()) { //遍历此线下的所有点
                        p.setRadius(10);
                        p.setTextVisible(false);
                        // 设置填充画笔
                        p.setFillPaint(pfd);
                        p.getStrokePaint().setColor(0xFF4DFFA7);
                        p.getStrokePaint().setStrokeWidth(5);
                    }
                    point.getTextPaint().setColor(Color.WHITE);
                    point.setRadius(15);
                    point.setTextVisible(true);
                    // 设置填充画笔
                    point.setFillPaint(pfc);
                    point.getStrokePaint().setColor(Color.WHITE);
                    point.getStrokePaint().setStrokeWidth(10);
                    point.setText((int) point.getY() + "项");
                    point.getTextPaint().setTextSize(40);
                    //获取相应的数据，JSON,然后分类显示
                    if (point.getmIndex() > 0) { //防止没有数据的点点击后崩溃
                        viewPager.setCurrentItem(0);
                        if (truePointNums - point.getmIndex() >= 0) { //保险
                            exceptionDatas.clear();
                            generalDatas.clear();
                            normalDatas.clear();
                            // The pages are emptied right away so the previous record's items
                            // don't stay while the new detail request is pending; the reply fills
                            // them again.
                            fillFragments();
                            getDetailsByTestId(rvl.get(truePointNums - point.getmIndex()));
                        }

                    }
                    fillFragments();
                }

            }
        });

    }

    /**
     * 方法描述:构造 X Y到列表上
     */
    private Line generateLine(int startX, int endX, int step, int minY, int maxY) {
        Line line = new Line(this);
        // Index 0 is a non-data anchor at (10, 0), so the line always starts at the chart floor
        // before the first record.
        LinePoint anchor = new LinePoint(this, 10, 0);
        anchor.setFlag(false);
        anchor.setmIndex(0);
        line.addPoint(anchor);//为了适配
        // Each pass yields the point with index i / 20; with startX 10 and step 20, i runs 20, 40,
        // … so the indices are 1, 2, … up to endX / 20.
        for (int i = startX + 10; i <= endX; i += step) {
            if (i / 20 <= truePointNums) {
                // Index k takes the exception count of rvl[truePointNums - k], so index 1 is the
                // last record in rvl and index truePointNums the first, the same reversal as the x
                // labels.
                LinePoint point = new LinePoint(this, i, rvl.get(truePointNums - i / 20).getExceptionItem());
                point.setFlag(true);
                line.addPoint(point);
                point.setmIndex(i / 20);
            } else {
                LinePoint point = null;
                // Slots past the last record alternate between y 30 on even indices and y 15 on
                // odd ones; with 2 records, indices 3 and 4 get 15 and 30.
                if ((i / 20) % 2 == 0) {
                    point = new LinePoint(this, i, 30);
                } else {
                    point = new LinePoint(this, i, 15);
                }
                point.setFlag(false);
                point.setmIndex(i / 20);
                line.addPoint(point);
            }
        }
        return line;
    }

    /**
     * 根据List<RecordDetailListVo> 添加数据
     */

    private void fillFragments() {
        fm = getSupportFragmentManager();
        // Each call creates a new fragment list and a new adapter, so a rebuild replaces the pages
        // instead of updating them.
        fragments = new ArrayList<Fragment>();
        ExceptionItemFragment fg1 = new ExceptionItemFragment();
        GeneralItemFragment fg2 = new GeneralItemFragment();
        NormalItemFragment fg3 = new NormalItemFragment();
        // One Bundle is passed to all three fragments, with each list under its own key, so each
        // fragment can find its list there. The casts hold because the three fields are created as
        // ArrayList.
        Bundle b1 = new Bundle();
        b1.putParcelableArrayList("exceptionDatas", (ArrayList<RecordDetailListVo>) exceptionDatas);
        fg1.setArguments(b1);
        b1.putParcelableArrayList("generalDatas", (ArrayList<RecordDetailListVo>) generalDatas);
        fg2.setArguments(b1);
        b1.putParcelableArrayList("normalDatas", (ArrayList<RecordDetailListVo>) normalDatas);
        fg3.setArguments(b1);
        fragments.add(fg1);
        fragments.add(fg2);
        fragments.add(fg3);
        // The tab indicator is one third of the screen width, one slot per page.
        line_width = getWindowManager().getDefaultDisplay().getWidth() / fragments.size();
        vline.getLayoutParams().width = line_width;
        vline.requestLayout();
        viewPager.setAdapter(new FragmentStatePagerAdapter(fm) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                changeState(i);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Offset pixels are divided by the page count, so the indicator moves one third as
                // far as the page. On a 1080 px screen, halfway from page 0 gives 540 / 3 = 180 px
                // inside a 360 px slot.
                float tagerX = (line_width) * position + (positionOffsetPixels / fragments.size());
                ViewPropertyAnimator.animate(vline).translationX(tagerX).setDuration(0);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private void getDetailsByTestId(RecordVo recordVo) {
        // currentTestId and createTime are stored here so that the detail request and the report
        // screen both use this record.
        currentTestId = recordVo.getTestId();
        createTime = recordVo.getDateStandard();
        if (recordVo != null) {
            // State 1 hides the bottom button but keeps its space, and state 2 shows it as the
            // report link; any other state leaves nextTag and the button as they were.
            if (recordVo.getTestState() == 1) {
                nextTag = 1;
                updateNext();
            } else if (recordVo.getTestState() == 2) {
                nextTag = 2;
                updateNext();
            }
        } else {
            nextTag = 3;
            updateNext();
        }
        // Runs last, after currentTestId has been updated.
        requestRecordDetails(recordVo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_front:
                // The button stays hidden until getDetailsByTestId sets it for a record of the new
                // day.
                tvNext.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                searchTime = searchTime - step;
                selectedTime.setText("" + getYMDStringByDate(searchTime));
                requestRecordDatas();
                break;
            case R.id.btn_behind:
                viewPager.setCurrentItem(0);
                // A day forward is taken only if it does not pass the current time. When
                // searchTime is already within the last 24 hours, the day stays and the same list
                // is fetched again.
                if (searchTime + step <= System.currentTimeMillis()) {
                    searchTime = searchTime + step;
                    selectedTime.setText("" + getYMDStringByDate(searchTime));
                    requestRecordDatas();
                } else {
                    requestRecordDatas();
                }
                break;
            case R.id.tv_exc:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_gen:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_nor:
                viewPager.setCurrentItem(2);
                break;
            case R.id.btn_operate_next:
                // Only state 2 acts; in state 1 the button is invisible anyway.
                if (nextTag == 2) {
                    //toLookUp
                    toLookReport();
                }
                break;
            case R.id.topbar_leftBtn:
                finish();
                break;
            default:
                break;
        }

    }

    private void toLookReport() {
        Bundle bundle = new Bundle();
        // The report screen gets the test id and the record's date string from the last selection.
        bundle.putInt("testId", currentTestId);
        bundle.putString("createTime", createTime);
        JacenUtils.intentUI(this, ReportDetailUI.class, bundle, false);

    }

    @Override
    public void onStart(ServerRequest.UrlType urlType, Object obj) {
        // A requstFlag of 1 suppresses the loading dialog. onSuccess sets it after a list reply,
        // so the follow-up list request and the first detail request run silently. A detail reply
        // resets it to 0, so the next date change or point tap shows the dialog.
        if (requstFlag != 1) {
            JacenDialogUtils.showDialog(this, "正在加载...");
        }
    }

    @Override
    public void onFinish(ServerRequest.UrlType urlType, Object obj) {
        // The dialog is dismissed after every request, whether or not one was shown.
        JacenDialogUtils.dismissDialog();
    }

    @Override
    public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {
        if (urlType.equals(ServerRequest.UrlType.watchReportTest)) {
            RecordListVo recordListVo = Utils.parseJson2RecordListVo(response.toString());
            // A null list switches to the empty layout and leaves the chart as it was.
            rvl = recordListVo.getVoList();
            if (rvl == null) {
                mLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                // The date shown is always the day of the records (a day without tests is answered with
                // the latest earlier day that has some). The first list response also moves searchTime to
                // the creation time of rvl[0] and requests again. isLatest is never reset, so later date
                // changes draw the chart straight from the response.
                selectedTime.setText(getYMDStringByDate(rvl.get(0).getCreateTime()));
                if (!isLatest) {
                    //重新请求
                    requstFlag = 1;
                    isLatest = true;
                    // The new searchTime becomes the first record's creation time, so later day
                    // buttons step from that day.
                    searchTime = rvl.get(0).getCreateTime();
                    requestRecordDatas();
                } else {
                    requstFlag = 1;
                    initChart();
                }
            }
        } else if (urlType.equals(ServerRequest.UrlType.watchReportTestItem)) {
            // Reset so that the next request shows the loading dialog.
            requstFlag = 0;
            RecordDetailVo rdVo = Utils.parseJson2RecordDetailVo(response.toString());
            // Items are appended to lists that were cleared before this request, and then the
            // pages are rebuilt to show them.
            classifyItem(rdVo.getVoList());
            fillFragments();
        }

    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg, Object obj) {
        MyToast.showToastShort(this, errorMsg);
    }

    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg, Throwable error, Object obj) {
        MyToast.showToastShort(this, errorMsg);
    }

    /**
     * 分类数据
     */
    private void classifyItem(List<RecordDetailListVo> lists) {
        // Items whose type is not 1, 2 or 3 are dropped.
        for (RecordDetailListVo vo : lists) {
            if (vo.getItemType() == 1) {
                exceptionDatas.add(vo);
            } else if (vo.getItemType() == 2) {
                generalDatas.add(vo);
            } else if (vo.getItemType() == 3) {
                normalDatas.add(vo);
            }
        }

    }

    /**
     * 更换状态
     */
    private void changeState(int updateid) {
        // Tab positions 0, 1 and 2 match the page order in fillFragments: exception, general,
        // normal.
        ArrayList<TextView> tvArray = new ArrayList<TextView>();
        tvArray.add(tvEception);
        tvArray.add(tvGeneral);
        tvArray.add(tvNormal);
        for (int i = 0; i < tvArray.size(); i++) {
            if (updateid == i) {
                updateSelectedStyle(tvArray.get(i));
            } else {
                updateUnSelectedStyle(tvArray.get(i));
            }
        }
    }

    /**
     * 更新为未选的样式
     */
    private void updateUnSelectedStyle(TextView unSelectedTv) {
        unSelectedTv.setTextColor(getResources().getColor(R.color.detection_record_details_item_un_selected));
        // Both axes animate back to full size over 200 ms.
        ViewPropertyAnimator.animate(unSelectedTv).scaleX(1.0f).setDuration(200);
        ViewPropertyAnimator.animate(unSelectedTv).scaleY(1.0f).setDuration(200);

    }

    /**
     * 更新为选中的样式
     */
    private void updateSelectedStyle(TextView selectedTv) {
        selectedTv.setTextColor(getResources().getColor(R.color.detection_record_details_item_selected));
        // The selected tab grows to 120% on both axes over 200 ms.
        ViewPropertyAnimator.animate(selectedTv).scaleX(1.2f).setDuration(200);
        ViewPropertyAnimator.animate(selectedTv).scaleY(1.2f).setDuration(200);
    }

    /**
     * 更新next按钮
     */
    private void updateNext() {
        // Value 1 uses INVISIBLE, so the button keeps its layout space, and value 3 uses GONE,
        // which frees it; other values leave the button as it was.
        if (nextTag == 1) {
            tvNext.setText("提交报告");
            tvNext.setVisibility(View.INVISIBLE);
        } else if (nextTag == 2) {
            tvNext.setText("去查看");
            tvNext.setVisibility(View.VISIBLE);
        } else if (nextTag == 3) {
            tvNext.setVisibility(View.GONE);
        }
    }

    /**
     * 把long 型 时间转换成年月日格式的字符串
     */
    @SuppressLint("SimpleDateFormat")
    private String getYMDStringByDate(long time) {
        // format receives the long as a Number of epoch milliseconds and renders it in the
        // device's default time zone; a new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(time);
    }

    /***
     * 在请求数据是把时间转换为 2016-05-04格式
     */
    @SuppressLint("SimpleDateFormat")
    private String getRequestYMDByDate(long time) {
        // Same conversion as getYMDStringByDate, but in the yyyy-MM-dd form that the list request
        // sends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(time);
    }

}
