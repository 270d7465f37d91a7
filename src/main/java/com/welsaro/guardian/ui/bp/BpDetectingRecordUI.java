/*
 * Shows one user's blood pressure records in a pull-to-refresh list. initData takes the userId
 * extra, sets up the title bar and calls initList, which makes a fresh list and adapter and posts
 * a bloodPressureList request for page 1 of up to 100 entries. While the request runs, both
 * progress wheels spin. When it finishes they stop and the list's pullUp is called, and on success
 * each element of the "bloodPressures" array becomes a BpDetailsVo appended to the list. Pulling
 * at either end reruns initList, so refresh and load-more both fetch page 1 again into a new list.
 */
package com.welsaro.guardian.ui.bp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.BpAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.listview.ProgressWheel;
import com.welsaro.guardian.custom.listview.PullDownListView;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.vo.BpDetailsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BpDetectingRecordUI extends BaseActivity implements RequestListener, PullDownListView.OnPullHeightChangeListener{

    private ImageView mBackBtn;
    private ImageView mRightBtn;
    private TextView mTopTitle;

    private PullDownListView mListView;
    private BpAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; a new instance replaces it on every initList call.
     */
    private List<BpDetailsVo> mList;

    private ProgressWheel topView;
    private ProgressWheel bottomView;

    private String userId;
    private String createTime;

    @Override
    public void onActivityListener(Bundle bundle) {

    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        super.setContentView(R.layout.layout_bp_record);
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
        mListView = (PullDownListView) findViewById(R.id.lv_bp_record);
        topView = (ProgressWheel) findViewById(R.id.eyeView);
        bottomView = (ProgressWheel) findViewById(R.id.progressView);
    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mListView.setOnPullHeightChangeListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");

        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        mRightBtn.setVisibility(View.GONE);
        mTopTitle.setText("血压检测记录");

        bottomView.setLinearProgress(true);

        initList();
    }

    /**
     * Making a new list and adapter on every call means a refresh replaces the old rows instead of
     * appending duplicates; onSuccess then fills whichever list is current.
     */
    private void initList() {
        mList = new ArrayList<>();

        mAdapter = new BpAdapter(mList, this);
        mListView.getListView().setAdapter(mAdapter);

        Map<String, String> params = new HashMap<>();

        params.put("userId", this.userId);
        params.put("createTime", this.createTime);
        // Only the first page is ever requested, so a pageSize of 100 caps the records shown at
        // 100.
        params.put("pageNumber", "1");
        params.put("pageSize", "100");

        ServerRequest.requestPost(params, ServerRequest.UrlType.bloodPressureList, this, null);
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

    @Override
    public void onStart(ServerRequest.UrlType urlType, Object object) {
        topView.spin();
        bottomView.spin();
    }

    @Override
    public void onFinish(ServerRequest.UrlType urlType, Object object) {
        topView.stopSpinning();
        bottomView.stopSpinning();
        // Runs on each finish callback, after both wheels stop, whatever onSuccess did.
        mListView.pullUp();
    }

    @Override
    public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object object) {
        // Only the blood pressure list response is handled; other URL types are ignored.
        if (urlType.equals(ServerRequest.UrlType.bloodPressureList)) {
            JSONArray jArray = response.optJSONArray("bloodPressures");
            // A missing or non-array "bloodPressures" field leaves the list and adapter untouched.
            if(jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.optJSONObject(i);
                    Gson gson = new Gson();
                    BpDetailsVo bpVo
                            = gson.fromJson(jObj.toString(), BpDetailsVo.class);
                    mList.add(bpVo);
                }
                mAdapter.updateList(mList);
            }
        }
    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int errorCode, String errorMsg, Object object) {

    }

    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int statusCode, String errorMsg, Throwable e, Object object) {

    }

    @Override
    public void onTopHeightChange(int maxHeight, int curHeight) {
        Logger.i("ztxInfo", "onBottomHeightChange" + curHeight);
        // Maps pull distance to wheel progress: the first half of maxHeight shows nothing, the
        // second half fills 0 to 1, and pulling past maxHeight stays at 1. For maxHeight 200,
        // curHeight 150 gives percent 0.75 and progress (0.75 - 0.5) / 0.5 = 0.5; curHeight 260
        // gives 1.3, then 1.6, clamped to 1.
        float percent = curHeight / (float) maxHeight;
        float progress = 0;
        if (percent < 0.5) {
            progress = 0;
        } else {
            progress = (percent - 0.5f) / 0.5f;
        }
        progress = progress > 1 ? 1 : progress;
        topView.setProgress(progress);
    }

    @Override
    public void onBottomHeightChange(int maxHeight, int curHeight) {
        Logger.i("ztxInfo", "onBottomHeightChange"+maxHeight);
        // Same mapping as onTopHeightChange, applied to the bottom wheel.
        float percent = curHeight / (float) maxHeight;
        float progress = 0;
        if (percent < 0.5) {
            progress = 0;
        } else {
            progress = (percent - 0.5f) / 0.5f;
        }
        progress = progress > 1 ? 1 : progress;
        bottomView.setProgress(progress);
    }

    @Override
    public void onRefreshing() {
        Logger.i("ztxInfo", "onRefreshing");
        initList();
    }

    @Override
    public void onLoading() {
        Logger.i("ztxInfo", "onLoading");
        // Load-more also goes through initList, so it re-fetches page 1 rather than a following
        // page.
        initList();
    }
}
