/*
 * Shows the user's saved delivery addresses, fetched from the server, and lets the user pick one,
 * add one, make one the default or delete one. Tapping a row sends the chosen address to
 * SubmitOrderUI and closes this screen. The add action opens AddressEditingUI. The adapter
 * receives the handler, so default and delete requests arrive as messages. Every request goes
 * through ServerRequest with this activity as listener. onStart shows a loading dialog chosen by
 * request type, onFinish dismisses it, and onSuccess dispatches on the type. Requests carry a tag
 * returned as obj: the list position for an update and the address id for a delete.
 */
package com.welsaro.guardian.ui.address;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.ConsigneeAddressAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.buy.SubmitOrderUI;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.ConsigneeAddressVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class AddressListUI extends BaseActivity implements RequestListener {

    private String userId;
    /**
     * Sent to SubmitOrderUI together with the chosen address under "addressVo".
     */
    public static final String ACTION_SETADDRESS = "com.welsaro.guardian.ui.AddressListUI.action.set";
    /**
     * Received here to trigger a reload, and also sent to SubmitOrderUI after an update or delete
     * so it refreshes too.
     */
    public static final String ACTION_UPDATELIST = "com.welsaro.guardian.ui.AddressListUI.action.update";

    // ----------------- views --------------------
    private ImageView mBackBtn;
    private ImageView mRightBtn;
    private TextView mRightText;
    private TextView mTopTitle;
    private ListView mListView;

    // ----------------- params --------------------
    private ConsigneeAddressAdapter mAdapter;

    /**
     * Replaced with a new list on each successful fetch. The same object is handed to the adapter,
     * so row positions index into it directly.
     */
    private ArrayList<ConsigneeAddressVo> mList;

    /**
     * For CHANGE_STATUS, arg1 is a list position. For DELETE_ITEM, arg1 is an address id, as
     * deleteAddress uses it.
     */
    public static final int CHANGE_STATUS = 1001;
    public static final int DELETE_ITEM = 1002;

    /**
     * Given to ConsigneeAddressAdapter in initData, so row actions inside the adapter come back
     * here as messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_STATUS:
                    changeStatus("Y", msg.arg1);
                    break;
                case DELETE_ITEM:
                    deleteAddress(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onActivityListener(Bundle bundle) {
        // Any action other than ACTION_UPDATELIST is ignored.
        String action = bundle.getString("action");
        if (TextUtils.equals(action, ACTION_UPDATELIST)) {
            loadList(); // 重新请求.......
        }
    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_address_list);
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
        mRightText = (TextView) findViewById(R.id.topbar_rightText);
        mListView = (ListView) findViewById(R.id.lv_addressList);
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 设置地址
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putSerializable("addressVo", mList.get(position));
                b.putString("action", ACTION_SETADDRESS);
                notifActivityListener(SubmitOrderUI.class, b); // 设置地址
                finish();
            }
        });

        /**
         * 新增地址
         */
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("userId", userId);
                b.putString("action", "com.welsaro.AddressEditingUI.action.add");
                // 增加地址
                JacenUtils.intentUI(AddressListUI.this, AddressEditingUI.class, b,
                        false);
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        mRightBtn.setVisibility(View.GONE);
        mRightText.setVisibility(View.VISIBLE);
        mTopTitle.setText("选择收货地址");
        mRightText.setText("添加新地址");
        // The launching intent must carry extras with "userId". Every request and the new-address
        // screen use it.
        userId = getIntent().getExtras().getString("userId");
        mAdapter = new ConsigneeAddressAdapter(this, handler, userId);
        mListView.setAdapter(mAdapter);

        loadList();

    }

    /**
     * 获取地址列表
     */
    private void loadList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // Only page 1 of at most 50 addresses is requested, so a longer list is cut to the first
        // 50 returned.
        params.put("pageSize", "50"); // 每页50条
        params.put("pageNumber", "1");
        ServerRequest.requestPost(params, UrlType.selectConsignee, this, null);
    }

    /**
     * 修改默认
     */
    private void changeStatus(String status, int position) {
        // Every field of the stored address is sent back unchanged, so the update replaces the
        // record with only status altered ("Y" when triggered by the handler).
        ConsigneeAddressVo vo = mList.get(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + vo.getId());
        params.put("userId", userId);
        params.put("consigneeName", vo.getConsigneeName());
        params.put("consigneeMobile", vo.getConsigneeMobile());
        params.put("consigneeAddressProvince", vo.getConsigneeAddressProvince());
        params.put("consigneeAddressCity", vo.getConsigneeAddressCity());
        params.put("consigneeAddressCounty", vo.getConsigneeAddressCounty());
        params.put("consigneeAddressDetail", vo.getConsigneeAddressDetail());
        params.put("consigneePost", vo.getConsigneePost());
        params.put("remarks", vo.getRemarks());
        params.put("status", status);
        // The position is passed as the request tag. onSuccess reloads the list and does not read
        // it.
        ServerRequest.requestPost(params, UrlType.updateConsignee, this, position);
    }


    /**
     * 删除地址
     */
    private void deleteAddress(int id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + id);
        params.put("userId", userId);
        // Sent as a GET. The id is the tag, which comes back as obj in onSuccess for the local
        // removal.
        ServerRequest.requestGet(params, UrlType.deleteConsignee, this, id);
    }

    /**
     * These lifecycle hooks are left empty on purpose; the screen needs no work at these points.
     */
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
     * Each request type gets its own loading message; other types show no dialog.
     */
    @Override
    public void onStart(UrlType urlType, Object obj) {
        if (UrlType.selectConsignee.equals(urlType)) {
            MyDialogManager.loadingDialog(this, "正在获取地址信息");
        } else if (UrlType.updateConsignee.equals(urlType)) {
            MyDialogManager.loadingDialog(this, "正在修改默认地址");
        } else if (UrlType.deleteConsignee.equals(urlType)) {
            MyDialogManager.loadingDialog(this, "正在删除选中地址");
        }
    }

    @Override
    public void onFinish(UrlType urlType, Object obj) {
        // Runs for every request type, so the dialog opened in onStart is closed on success and
        // failure alike.
        MyDialogManager.dismissProgressDialog();
    }

    @Override
    public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
        if (UrlType.selectConsignee.equals(urlType)) { // 获取地址列表
            // Building a new list rather than clearing the old one means the adapter keeps its old
            // data until the whole response is parsed.
            mList = new ArrayList<>();
            JSONArray array = response.optJSONArray("voList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jObj = array.optJSONObject(i);
                Gson gson = new Gson();
                ConsigneeAddressVo curVo = gson.fromJson(jObj.toString(),
                        ConsigneeAddressVo.class);
                mList.add(curVo);
            }
            // From here on, item clicks index into this new list.
            mAdapter.updateList(mList);
        } else if (UrlType.updateConsignee.equals(urlType)) { // 修改默认地址
            // Reloads so the list shows the new default, then tells SubmitOrderUI to refresh.
            loadList();

            // 通知提交订单页刷新
            Bundle bundle = new Bundle();
            bundle.putString("action", ACTION_UPDATELIST);
            notifActivityListener(SubmitOrderUI.class, bundle);
        } else if (UrlType.deleteConsignee.equals(urlType)) { // 删除选中地址

            // 通知提交订单页刷新
            Bundle bundle = new Bundle();
            bundle.putString("action", ACTION_UPDATELIST);
            notifActivityListener(SubmitOrderUI.class, bundle);

            // Removes the row locally at once by the id tag, then reloads to pick up the server's
            // current list.
            mAdapter.deleteById((Integer) obj);
            loadList();
        }
    }

    @Override
    public void onServerError(UrlType urlType, int code, String errorMsg, Object obj) {
        // Shows the server's message; the list is left as it was.
        MyToast.showToastShort(AddressListUI.this, errorMsg);
    }

    @Override
    public void onConnectError(UrlType urlType, int code, String errorMsg, Throwable throwable,
                               Object obj) {
        MyToast.showToastShort(AddressListUI.this, errorMsg);

    }

}
