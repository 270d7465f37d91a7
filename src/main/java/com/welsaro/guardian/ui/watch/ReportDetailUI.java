/*
 * Loads one report by its testId extra with a GET request and keeps the parsed response in rdrVo.
 * The first view shown is the summary tab: a ring out of 60 and the summary text. A RadioGroup of
 * nine buttons switches between the summary scroll view and the item scroll view. Selecting a
 * category fills its diagnosis, evaluation and suggestion texts and sets the title from strTitles
 * at the same index. It also moves the selected button right by a 10-pixel left margin. The
 * diagnosis count is animated in a second ring by a Timer whose task sends messages to a Handler.
 * The task and the Handler share rate and progressNum.
 */
package com.welsaro.guardian.ui.watch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.RoundProgressBar;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.watch.ReportDetailResponseVo;
import com.welsaro.guardian.vo.watch.ReportInfoVO;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReportDetailUI extends BaseActivity implements RequestListener,RadioGroup.OnCheckedChangeListener{
	private ImageView mBackBtn,mFilter;
	private TextView mTopTitle;
	
	private RadioGroup rg;
	private RadioButton rbSummarize,rbGeneralItems,rbBloodPresure,rbRespiratorySystem,
	rbDigestiveSystem,rbUrinarySystem,rbEndocrine,rbVitamin,rbMicroelement;
	
	private TextView itemContent,tvExceptionNum,tvItemStatus,tvExceptionNum8,tvItemStatus8,
	itemEvaluationList,itemSuggestList,itemDiagnoseList;
	
	private RoundProgressBar mRpSummarize,mRpEightItem;
	
	private RelativeLayout prEight;
	private LinearLayout itemHead;
	
	private ScrollView svSummarize,svItem;
	private TextView tvItemTitle;
	private ImageView ivHealth;
	private TextView tvHealth;
	
	private int testId;
	private ReportDetailResponseVo rdrVo;
	/**
	 * Index order matches rbs and the ids rb_item_00 to rb_item_08, so one index selects both the
	 * title and the button to offset.
	 */
	private String[] strTitles = new String[]{"综合评估","综合项目","心脑血管"
			,"呼吸系统","消化系统","泌尿系统","内分泌","维生素","微量元素"};
	private RadioButton[] rbs;
	
	/**
	 * Next progress value the timer task will send. It is advanced on the Timer thread and reset
	 * by the Handler and by updateDiagnoseDatas.
	 */
	private int rate = 0;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Target progress for the category ring: diagnosis count times 100, or 0 when no animation is
	 * running.
	 */
	private int progressNum;
	
	@Override
	public void onActivityListener(Bundle paramBundle) {}
	
	@Override
	protected void setContentView(Bundle saveInstanceState) {
		setContentView(R.layout.layout_report_detail);
	}

	@Override
	protected void findViewById() {
		
		mFilter = (ImageView) findViewById(R.id.topbar_rightBtn);
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		tvExceptionNum8 = (TextView) findViewById(R.id.tv_exception_item8_num);
		tvItemStatus8  = (TextView) findViewById(R.id.tv_exception_item8_status);
		tvExceptionNum = (TextView) findViewById(R.id.tv_exception_item_num);
		tvItemStatus = (TextView) findViewById(R.id.tv_exception_item_status);
		itemHead = (LinearLayout) findViewById(R.id.item_ll_content_head);
		prEight = (RelativeLayout) findViewById(R.id.rl_eight_pr);
		
		mRpSummarize = (RoundProgressBar) findViewById(R.id.rp_summarize);
		mRpEightItem = (RoundProgressBar) findViewById(R.id.rp_item);
		ivHealth = (ImageView) findViewById(R.id.iv_health);
		tvHealth = (TextView) findViewById(R.id.tv_health);
		
		svSummarize = (ScrollView) findViewById(R.id.sv_summarize);
		svItem  = (ScrollView) findViewById(R.id.sv_item);
		
		tvItemTitle = (TextView) findViewById(R.id.tv_item_title);
		itemContent = (TextView) findViewById(R.id.tv_item_content);
		itemDiagnoseList = (TextView) findViewById(R.id.tv_item_diagnose_list);
		itemEvaluationList = (TextView) findViewById(R.id.tv_item_evaluation_list);
		itemSuggestList = (TextView) findViewById(R.id.tv_item_suggest_list);
		
		rg = (RadioGroup) findViewById(R.id.rg);
		rbSummarize = (RadioButton) findViewById(R.id.rb_item_00);
		rbGeneralItems = (RadioButton) findViewById(R.id.rb_item_01);
		rbBloodPresure = (RadioButton) findViewById(R.id.rb_item_02);
		rbRespiratorySystem = (RadioButton) findViewById(R.id.rb_item_03);
		rbDigestiveSystem = (RadioButton) findViewById(R.id.rb_item_04);
		rbUrinarySystem = (RadioButton) findViewById(R.id.rb_item_05);
		rbEndocrine = (RadioButton) findViewById(R.id.rb_item_06);
		rbVitamin = (RadioButton) findViewById(R.id.rb_item_07);
		rbMicroelement = (RadioButton) findViewById(R.id.rb_item_08);
		rg.setOnCheckedChangeListener(this);
		
		rbs = new RadioButton[]{rbSummarize,rbGeneralItems,rbBloodPresure,rbRespiratorySystem,rbDigestiveSystem
				,rbUrinarySystem,rbEndocrine,rbVitamin,rbMicroelement};
		// Called after rbs is built because it indexes that array; it starts the screen on the
		// summary title and offset.
		updateMarginOfIvById(0);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		mTopTitle.setText("检测报告详情");
		
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mFilter.setVisibility(View.GONE);
		
		initLoadData();
	}
	
	private void initLoadData() {
		Map<String, String> params = new HashMap<String, String>();
		// The int extra is turned into a string because the params map only holds strings.
		params.put("testId", ""+getIntent().getExtras().getInt("testId"));
		ServerRequest.requestGet(params, ServerRequest.UrlType.watchReportReportInfo, this, null);
	}
	
	@Override
	protected void onRestart1() {}
	@Override
	protected void onStart1() {
		String reportTime = getIntent().getExtras().getString("createTime");
		setTitle(reportTime+" 检测报告");
	}
	@Override
	protected void onResume1() {}
	@Override
	protected void onPause1() {}
	@Override
	protected void onStop1() {}
	@Override
	protected void onDestroy1() {}

	@Override
	public void onStart(UrlType type, Object tag) {}

	@Override
	public void onFinish(UrlType type, Object tag) {}

	@Override
	public void onSuccess(UrlType type, String msg, JSONObject response, Object tag) {
		rdrVo = Utils.parseJson2ReportDetailVo(response.toString());
		// Always shows the summary after data arrives, even if another button was checked earlier,
		// because onCheckedChanged ignored that selection while rdrVo was null.
		loadContentByTag(0);
	}

	@Override
	public void onServerError(UrlType type, int statusCode, String result, Object tag) {
		MyToast.showToastShort(this, result);
	}

	@Override
	public void onConnectError(UrlType type, int errorCode, String msg, Throwable arg3, Object tag) {
		MyToast.showToastShort(this, msg);
	}

	/**
	 * Tag 0 shows the summary view and tag 1 the per-category view; any other value changes
	 * nothing.
	 */
	private void loadContentByTag(int tag) {
		if(tag == 0){
			svItem.setVisibility(View.GONE);
			svSummarize.setVisibility(View.VISIBLE);
			mRpSummarize.setMax(60);
			mRpSummarize.setStrokeStyleTag(0);
			// The ring counts healthy items out of 60, e.g. 5 exception items give a progress of
			// 55 of 60.
			mRpSummarize.setProgress(60 - rdrVo.getReportInfoVO().getExceptionItemsNumber());
			
			tvExceptionNum.setVisibility(View.VISIBLE);
			tvExceptionNum.setText(rdrVo.getReportInfoVO().getExceptionItemsNumber()+"");
			tvItemStatus.setVisibility(View.VISIBLE);
			
			itemContent.setText(rdrVo.getReportInfoVO().getSummarize()+"");
		}else if(tag == 1){
			tvExceptionNum.setVisibility(View.GONE);
			tvItemStatus.setVisibility(View.GONE);
			
			svSummarize.setVisibility(View.GONE);
			svItem.setVisibility(View.VISIBLE);
		}
		
	}


	private int getProgress(int num) {
		Log.i("Tag", "异常项："+num);
		int result =  100 - num * 100 / 60;
		result = result <= 0 ? 0 : result;
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Texts are cleared before the null check, so stale content from a previous category
		// disappears even when no data is loaded yet.
		itemContent.setText("");
		itemDiagnoseList.setText("");
		itemEvaluationList.setText("");
		itemSuggestList.setText("");
		// Nothing to show until the report has arrived.
		if(rdrVo == null){
			return;
		}
		
		if(checkedId == R.id.rb_item_00){
			// Scrolls the newly shown view back to near its top, so a new category does not open
			// at the old scroll offset.
			svSummarize.scrollTo(10, 10);
			loadContentByTag(0);
		}else{
			svItem.scrollTo(10, 10);
			loadContentByTag(1);
		}
		
		switch (checkedId) {
		case R.id.rb_item_00:
			updateMarginOfIvById(0);
			break;
		case R.id.rb_item_01:
			updateMarginOfIvById(1);
			// The second argument is the category's item total and becomes the ring maximum, e.g.
			// 10 general items.
			updateDescribeInfo(rdrVo.getReportInfoVO().getGeneralItemsVo(),10);
			break;
		case R.id.rb_item_02:
			updateMarginOfIvById(2);
			updateDescribeInfo(rdrVo.getReportInfoVO().getBloodPresureVo(),6);
			break;
		case R.id.rb_item_03:
			updateMarginOfIvById(3);
			updateDescribeInfo(rdrVo.getReportInfoVO().getRespiratorySystemVo(),2);
			break;
		case R.id.rb_item_04:
			updateMarginOfIvById(4);
			updateDescribeInfo(rdrVo.getReportInfoVO().getDigestiveSystemVo(),20);
			break;
		case R.id.rb_item_05:
			updateMarginOfIvById(5);
			updateDescribeInfo(rdrVo.getReportInfoVO().getUrinarySystemVo(),4);
			break;
		case R.id.rb_item_06:
			updateMarginOfIvById(6);
			updateDescribeInfo(rdrVo.getReportInfoVO().getEndocrineVo(),2);
			break;
		case R.id.rb_item_07:
			updateMarginOfIvById(7);
			updateDescribeInfo(rdrVo.getReportInfoVO().getVitaminVo(),6);
			break;
		case R.id.rb_item_08:
			updateMarginOfIvById(8);
			updateDescribeInfo(rdrVo.getReportInfoVO().getMicroelementVo(),9);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the three text blocks of one category; the diagnosis part also drives the ring
	 * animation.
	 */
	private void updateDescribeInfo(ReportInfoVO.EightItemAbs item,int totals) {
		updateDiagnoseDatas(item.getDiagnose(),totals);
		updateEvaluationDatas(item.getEvaluation());
		updateSuggestDatas(item.getSuggest());
	}

	private void updateSuggestDatas(List<String> suggests) {
		// Suggestions are joined with no separator, and the view is hidden when the list is empty.
		if(suggests.size() != 0){
			itemSuggestList.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < suggests.size(); i++) {
				sb.append(suggests.get(i));
			}
			itemSuggestList.setText(sb.toString());
		}else{
			itemSuggestList.setVisibility(View.GONE);
		}
	}
	private void updateEvaluationDatas(List<String> evaluations) {
		if(evaluations.size() != 0){
			itemEvaluationList.setVisibility(View.VISIBLE);
			// The header line comes first and a trailing newline is added after the joined
			// entries.
			StringBuffer sb = new StringBuffer("评估：\n");
			for (int i = 0; i < evaluations.size(); i++) {
				sb.append(evaluations.get(i));
			}
			itemEvaluationList.setText(sb.toString()+"\n");
		}else{
			itemEvaluationList.setVisibility(View.GONE);
		}
	}
	/**
	 * Both counters are reset first so an animation from the previously selected category does not
	 * carry over its value.
	 */
	private void updateDiagnoseDatas(List<String> diagnoses,int totals) {
		rate = 0;
		progressNum = 0;
		Log.i("Tag", "d:"+diagnoses.size()+"totals = "+totals);
		if(diagnoses.size() != 0){
			tvExceptionNum8.setVisibility(View.VISIBLE);
			tvExceptionNum8.setText(""+diagnoses.size());
			tvItemStatus8.setVisibility(View.VISIBLE);
			prEight.setVisibility(View.VISIBLE);
			mRpEightItem.setProgress(0);
			mRpEightItem.setVisibility(View.VISIBLE);
			// Max and target are both scaled by 100 so the animation has 100 steps whatever the
			// count is. For example, with totals 20 and 3 diagnoses, max is 2000, the target is
			// 300 and the step is 3. The ring then ends at 300/2000, the same 15% as 3/20.
			mRpEightItem.setMax(totals*100);
			mRpEightItem.setStrokeStyleTag(1);
			progressNum = diagnoses.size()*100;
			
			// Animate the progress ring up to progressNum
			int step = progressNum / 100;
			startTimer(step);
			ivHealth.setVisibility(View.GONE);
			tvHealth.setVisibility(View.GONE);
			itemHead.setVisibility(View.VISIBLE);
			itemDiagnoseList.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer("诊断：\n");
			for (int i = 0; i < diagnoses.size(); i++) {
				// Each diagnosis gets its own numbered line, e.g. "1.x\n2.y\n".
				sb.append((i+1)+"."+diagnoses.get(i)+"\n");
			}
			itemDiagnoseList.setText(sb.toString());
		}else{
			prEight.setVisibility(View.GONE);
			tvExceptionNum8.setVisibility(View.GONE);
			tvItemStatus8.setVisibility(View.GONE);
			mRpEightItem.setVisibility(View.GONE);
			itemHead.setVisibility(View.GONE);
			itemDiagnoseList.setVisibility(View.GONE);
			ivHealth.setVisibility(View.VISIBLE);
			tvHealth.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the title for index i and gives only rbs[i] a left margin of 10, resetting all other
	 * buttons to 0.
	 */
	private void updateMarginOfIvById(int i) {
		tvItemTitle.setText(strTitles[i]);
		for (RadioButton rb : rbs) {
			if(rb == rbs[i]){
				setMargins(rbs[i], 10, 0, 0, 0);
			}else{
				setMargins(rb, 0, 0, 0, 0);
			}
		}
	}

	public static void setMargins (View v, int l, int t, int r, int b) {
	    // Margins only apply when the view's layout params support them; otherwise the view is
	    // left unchanged. requestLayout makes the new margin take effect.
	    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	        p.setMargins(l, t, r, b);
	        v.requestLayout();
	    }
	}
	
	/**
	 * Any running timer is cancelled first so that switching categories quickly never leaves two
	 * tasks advancing rate.
	 */
	private void startTimer(final int step){
		cancelTimer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's thread, so it only sends a message and the Handler
				// updates the ring on the thread that created the activity.
				Message msg = handler.obtainMessage();
				msg.arg1 = rate;
				msg.what = 1;
				handler.sendMessage(msg);
				// rate is increased after the message is built, so the first message carries 0 and
				// each later one carries the value before the increment.
				rate = rate + step;
			}
		};
		mTimer = new Timer();
		// The task starts after 300 ms and repeats every 10 ms, e.g. 101 messages (0 to 300 in
		// steps of 3) take about one second.
		mTimer.schedule (mTimerTask, 300, 10);
	}
	
	private void cancelTimer(){
		// Both fields are nulled after cancelling, so the next startTimer or cancelTimer call sees
		// no running timer.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				// Values up to the target are drawn. The first value past the target stops the
				// timer and resets both counters, e.g. 303 with a target of 300.
				if(msg.arg1 <= progressNum){
					mRpEightItem.setProgress(msg.arg1);
				}else{
					cancelTimer();
					progressNum = 0;
					rate = 0;
				}
			}
		};
	};
}
