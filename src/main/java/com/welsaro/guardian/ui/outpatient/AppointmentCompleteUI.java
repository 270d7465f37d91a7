/*
 * Confirmation screen shown after an appointment is made. It displays the product name and
 * remaining count taken from the launching intent. The back arrow and the confirm button both just
 * close the screen.
 */
package com.welsaro.guardian.ui.outpatient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;

public class AppointmentCompleteUI extends BaseActivity{

    private ImageView mBackBtn;
    private ImageView mRightBtn;
    private TextView mTopTitle;

    private TextView mainText;
    private TextView confirm;

    /**
     * This screen does nothing with notifications sent from other activities.
     */
    @Override
    public void onActivityListener(Bundle bundle) {

    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_op_complete);
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

        mainText = (TextView) findViewById(R.id.main_text);
        confirm = (TextView) findViewById(R.id.confirm);
    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mRightBtn.setVisibility(View.GONE);
        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        mTopTitle.setText("预约完成");

        // Both extras are joined around the literal "剩余". If an extra is missing, getStringExtra
        // returns null and the concatenation shows the text "null".
        mainText.setText(getIntent().getStringExtra("productName")+"剩余"+getIntent().getStringExtra("productNumber"));
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the screen. Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.topbar_leftBtn:
                finish();
                break;
            case R.id.confirm:
                finish();
                break;
            default:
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
