/*
 * Shows a server page in a ProgressWebView, with the title and relative path taken from the
 * "title" and "url" intent extras; the back button closes the screen.
 */
package com.welsaro.guardian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.ProgressWebView;
import com.welsaro.guardian.net.ServerRequest;

public class WebUI extends BaseActivity {

	private ImageView mBackBtn,mRightBtn;
    private TextView mTopTitle;
    private ProgressWebView webView;
    private String url;
	@Override
	public void onActivityListener(Bundle value) {
		
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_information);
	}

	@Override
	protected void findViewById() {
		mBackBtn=(ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn=(ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle=(TextView) findViewById(R.id.topbar_title_textView);
		webView=(ProgressWebView) findViewById(R.id.webView_information);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		String title = getIntent().getStringExtra("title");
		mTopTitle.setText(title);
		
		// JavaScript is enabled before the page loads, so scripts on the page run.
		webView.getSettings().setJavaScriptEnabled(true);
		url=getIntent().getStringExtra("url");
		// The url extra is appended to ServerRequest.base, so callers pass a path relative to the
		// server base; for example, "news/1" loads base + "news/1".
		webView.loadUrl(ServerRequest.base+url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // Only the back button has a listener, set in setListener, so it is the only click this
        // method handles.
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

}
