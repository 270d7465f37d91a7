/*
 * Lets a user order a product, either once or as a combo, choose a quantity from 1 to 99, pick a
 * consignee address, and pay through the Alipay SDK. initData reads the intent extras and shows
 * the prices; for combos it also loads the user's addresses, and onSuccess shows the default
 * address or the first one. The pay button starts a chain of callbacks into the same onSuccess:
 * the payment config is fetched, then the order is created with the current quantity and consignee
 * fields, then the returned order number is signed and paid. The payment runs on a worker thread,
 * and its result comes back through mHandler. The fields num, totalPrice, the consignee fields and
 * shopMessageVo are shared state that this chain reads when it runs, not when the screen opens.
 */
package com.welsaro.guardian.ui.buy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.ui.address.AddressEditingUI;
import com.welsaro.guardian.ui.address.AddressListUI;
import com.welsaro.guardian.util.PayUtil;
import com.welsaro.guardian.util.alipay.PayResult;
import com.welsaro.guardian.vo.ConsigneeAddressVo;
import com.welsaro.guardian.vo.ProductComboListVo;
import com.welsaro.guardian.vo.ProductVo;
import com.welsaro.guardian.vo.ShopMessageVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All three server requests report to this activity as RequestListener, and onSuccess tells the
 * replies apart by UrlType.
 */
public class SubmitOrderUI extends BaseActivity implements RequestListener{

	/**
	 * These are the two accepted values of the "type" extra read in initData; any other value
	 * closes the screen.
	 */
	public static String PRODUCT_ONCE = "once";
	public static String PRODUCT_COMBO = "combo";
	
	private String type;
	private String productId;
	private String productName;
	private double productUnitPrice;
	/**
	 * Both the text watcher and the plus/minus buttons keep num between 1 and 99.
	 */
	private int num=1;
	/**
	 * Recomputed as productUnitPrice times num through BigDecimal each time num changes. For
	 * example, 0.1 × 3 gives 0.3 this way, where double arithmetic gives 0.30000000000000004.
	 */
	private double totalPrice;
	private String userId;
	private ProductVo productVo;
	private ProductComboListVo comboVo;
	
	/**
	 * Filled from the default address, the first address or an address the user picks, and sent
	 * as-is by createHotboom. For a once-type product no list is loaded, so these stay null unless
	 * an address is picked.
	 */
	private String consigneeName;
	private String consigneeMobile;
	private String consigneeAddressProvince;
	private String consigneeAddressCity;
	private String consigneeAddressCounty;
	private String consigneeAddressDetail;
	private String consigneePost;
	/**
	 * Tracks the message box; an address's remarks replace it only while the box is empty.
	 */
	private String remark;
	
	private ShopMessageVo shopMessageVo;
	
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private LinearLayout topAddress;
	private RelativeLayout hasAddress;
	private RelativeLayout addAddress;
	private TextView mPostName;
	private TextView mPostPhoneNum;
	private TextView mPostState;
	private TextView mPostAddress;
	private TextView mComName;
	private TextView unitPrice;
	private EditText mNum;
	private TextView addBtn;
	private TextView subBtn;
	private TextView mMessage;
	private TextView mTotalNum;
	private TextView mTotalPrice1;
	private TextView mTotalPrice2;
	private TextView mPayBtn;
	
    /**
     * Rebuilt from scratch on every selectConsignee reply.
     */
    private List<ConsigneeAddressVo> mList;
	private ConsigneeAddressVo curVo;
	
	/**
	 * The pay worker thread sends SDK_PAY_FLAG to mHandler together with the raw result string.
	 */
	private static final int SDK_PAY_FLAG = 1;//支付宝支付  
	private static final int SDK_CHECK_FLAG = 2;//支付宝  

	@Override
	public void onActivityListener(Bundle bundle) {
		String action = bundle.getString("action");
		if(TextUtils.equals(action, "com.welsaro.guardian.ui.AddressListUI.action.update")){
			loadList();
		}else if(TextUtils.equals(action, "com.welsaro.guardian.ui.AddressListUI.action.set")){
			curVo = (ConsigneeAddressVo) bundle.getSerializable("addressVo");
			if(null!=curVo){
				consigneeName = curVo.getConsigneeName();
				consigneeMobile = curVo.getConsigneeMobile();
				consigneeAddressProvince = curVo.getConsigneeAddressProvince();
				consigneeAddressCity = curVo.getConsigneeAddressCity();
				consigneeAddressCounty = curVo.getConsigneeAddressCounty();
				consigneeAddressDetail = curVo.getConsigneeAddressDetail();
				consigneePost = curVo.getConsigneePost();
				// Text the user has already typed takes priority over the address's stored
				// remarks.
				if(TextUtils.isEmpty(mMessage.getText())){
					remark = curVo.getRemarks();
				}
				
				mPostName.setText(curVo.getConsigneeName());
				mPostPhoneNum.setText(curVo.getConsigneeMobile());
				mPostAddress.setText(curVo.getConsigneeAddressProvince()+curVo.getConsigneeAddressCity()+curVo.getConsigneeAddressCounty()+curVo.getConsigneeAddressDetail());
				// Status "Y" is the same flag getDefaultAddressInfo uses to find the default
				// address, so the state label marks it.
				if(TextUtils.equals(curVo.getStatus(), "Y")){
					mPostState.setVisibility(View.VISIBLE);
				}else{
					mPostState.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_buy_submitorder);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		topAddress = (LinearLayout) findViewById(R.id.ll_topAddress);
		hasAddress = (RelativeLayout) findViewById(R.id.rl_hasAddress);
		addAddress = (RelativeLayout) findViewById(R.id.rl_addAddress);
		mPostName = (TextView) findViewById(R.id.tv_name);
		mPostPhoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		mPostState = (TextView) findViewById(R.id.tv_state);
		mPostAddress = (TextView) findViewById(R.id.tv_address);
		mComName = (TextView) findViewById(R.id.tv_productName);
		unitPrice = (TextView) findViewById(R.id.tv_productprice);
		mNum = (EditText) findViewById(R.id.et_productNum);
		addBtn = (TextView) findViewById(R.id.tv_add);
		subBtn = (TextView) findViewById(R.id.tv_sub);
		mMessage = (EditText) findViewById(R.id.et_message);
		mTotalNum = (TextView) findViewById(R.id.tv_totalNum);
		mTotalPrice1 = (TextView) findViewById(R.id.tv_totalPrice);
		mTotalPrice2 = (TextView) findViewById(R.id.tv_totalPrice2);
		mPayBtn = (TextView) findViewById(R.id.tv_pay);
	}

	@Override
	protected void setListener() {
		// An empty box counts as 1 without rewriting the text. An out-of-range value rewrites the
		// box with the last valid num, which fires this watcher again with a valid value. For
		// example, typing 1, 5, 0 gives "15", then "150" is rejected and "15" is restored.
		mNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String numString = s.toString();
				if(TextUtils.isEmpty(numString)){
					num = 1;
					mTotalNum.setText("共有"+num+"件商品");
					totalPrice = BigDecimal.valueOf(productUnitPrice).multiply(BigDecimal.valueOf(num)).doubleValue();
					mTotalPrice1.setText("￥"+totalPrice);
					mTotalPrice2.setText("￥"+totalPrice);
				}else{
					int numInt = Integer.parseInt(numString);
					if(numInt < 1){
						MyToast.showToastShort(SubmitOrderUI.this, "产品数量应大于0");
						mNum.setText(String.valueOf(num));
					}else{
						if(numInt > 99){
							MyToast.showToastShort(SubmitOrderUI.this, "产品数量应小于99");
							mNum.setText(String.valueOf(num));
						}else{
							num = numInt;
							// setText moves the cursor, so it is put back at the end to let typing
							// continue.
							mNum.setSelection(mNum.getText().toString().length());
							mTotalNum.setText("共有"+num+"件商品");
							totalPrice = BigDecimal.valueOf(productUnitPrice).multiply(BigDecimal.valueOf(num)).doubleValue();
							mTotalPrice1.setText("￥"+totalPrice);
							mTotalPrice2.setText("￥"+totalPrice);
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// One listener class serves both buttons; the "+" and "-" tags set in initData tell them
		// apart.
		addBtn.setOnClickListener(new OnButtonClickListener());
		subBtn.setOnClickListener(new OnButtonClickListener());
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shown when there are no addresses; opens the editor in add mode.
		addAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("userId", userId);
				b.putString("action", "com.welsaro.AddressEditingUI.action.add");
				JacenUtils.intentUI(SubmitOrderUI.this, AddressEditingUI.class, b, false);
			}
		});
		// Opens the address list for this user; an address chosen there can arrive through the
		// "set" action in onActivityListener.
		hasAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("userId", userId);
				JacenUtils.intentUI(SubmitOrderUI.this, AddressListUI.class, b, false);
			}
		});
		// Keeps remark in step with every edit, so createHotboom sends what is in the box.
		mMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				remark = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Starts the pay chain with the payment config request; the order is not created until
		// that request succeeds.
		mPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testNetWork();
			}
		});
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("提交订单");
		mRightBtn.setVisibility(View.GONE);
		addBtn.setTag("+");
		subBtn.setTag("-");
		
		// The code expects extras to be present, with userId, type and a parcelable under
		// "productVo".
		Bundle params = getIntent().getExtras();
		userId = params.getString("userId");
		type = params.getString("type");
		// This setText fires the quantity watcher before productUnitPrice is set, so the total
		// briefly shows 0. The explicit computation in each branch below replaces it with the real
		// total.
		mNum.setText(String.valueOf(num));
		if(PRODUCT_ONCE.equals(type)){
			productVo = (ProductVo) params.getParcelable("productVo");
			productId = productVo.getProductId()+"";
			productName = productVo.getProductName();
			productUnitPrice = productVo.getCost();
			mComName.setText(productName);
			unitPrice.setText(productUnitPrice+"元/次");
			mTotalNum.setText("共有"+num+"件商品");
            totalPrice = BigDecimal.valueOf(productUnitPrice).multiply(BigDecimal.valueOf(num)).doubleValue();
			mTotalPrice1.setText("￥"+totalPrice);
			mTotalPrice2.setText("￥"+totalPrice);
			// One-time products need no shipping, so the address block is hidden and no address
			// list is loaded.
			topAddress.setVisibility(View.GONE);
		}else if(PRODUCT_COMBO.equals(type)){
			comboVo = (ProductComboListVo) params.getParcelable("productVo");
            productId = comboVo.getProductId()+"";
			productName = comboVo.getProductName();
			productUnitPrice = comboVo.getCost();
			mComName.setText(productName);
			unitPrice.setText(productUnitPrice+"元/次");
			mTotalNum.setText("共有"+num+"件商品");
            totalPrice = BigDecimal.valueOf(productUnitPrice).multiply(BigDecimal.valueOf(num)).doubleValue();
			mTotalPrice1.setText("￥"+totalPrice);
			mTotalPrice2.setText("￥"+totalPrice);
			// Combos are shipped, so the user's addresses are fetched to fill the consignee
			// fields.
			loadList();
		}else{
			MyToast.showToastLong(this, "获取产品信息失败，请重新尝试");
			finish();
		}
	}	
	
	/**
	 * Requests the first page of up to 50 addresses; the reply is handled in onSuccess under
	 * selectConsignee.
	 */
	private void loadList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("pageSize", "50");
		params.put("pageNumber", "1");
		ServerRequest.requestPost(params, ServerRequest.UrlType.selectConsignee, this,null);
	}

	/**
	 * Fetches the payment config; its success reply calls createHotboom, so this is the first step
	 * of paying.
	 */
	private void testNetWork(){
		Map<String, String> params = new HashMap<String, String>();
		ServerRequest.requestGet(params, ServerRequest.UrlType.alipayConfig, this,null);
	}

	/**
	 * Creates the order on the server. It sends payType "1", totalCount as the current num, and
	 * the consignee fields and remark as they stand now. It reads MyApp.curGuardian, so that must
	 * already be set.
	 */
	private void createHotboom(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("guardianUserId", ""+MyApp.curGuardian.getGuardianUserId());
		params.put("userId", userId);
		params.put("payType", "1");
		params.put("totalCount", ""+num);
		params.put("consigneeName", consigneeName);
		params.put("consigneeMobile", consigneeMobile);
		params.put("consigneeAddressProvince", consigneeAddressProvince);
		params.put("consigneeAddressCity", consigneeAddressCity);
		params.put("consigneeAddressCounty", consigneeAddressCounty);
		params.put("consigneeAddressDetail", consigneeAddressDetail);
		params.put("consigneePost", consigneePost);
		params.put("remarks", remark);
		params.put("productId", productId);
		ServerRequest.requestPost(params, ServerRequest.UrlType.createGuardianHotboom, this,null);
	}

	@Override
	public void onStart(ServerRequest.UrlType urlType, Object obj) {

	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {

	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {

		// Address list reply: each element of voList is turned into a ConsigneeAddressVo with
		// Gson.
		if (ServerRequest.UrlType.selectConsignee.equals(urlType)) {
			mList = new ArrayList<>();
			JSONArray array = response.optJSONArray("voList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObj = array.optJSONObject(i);
				Gson gson = new Gson();
				ConsigneeAddressVo vo = gson.fromJson(jObj.toString(), ConsigneeAddressVo.class);
				mList.add(vo);
			}
			// With no addresses, the add prompt replaces the address card, and the consignee
			// fields are left unchanged.
			if (mList.isEmpty()) {
				hasAddress.setVisibility(View.GONE);
				addAddress.setVisibility(View.VISIBLE);
			} else {
				hasAddress.setVisibility(View.VISIBLE);
				addAddress.setVisibility(View.GONE);
				/**
				 * 判断是否有默认地址，如果有则取出默认地址用来显示邮寄信息
				 */
				getDefaultAddressInfo();
			}
		}else if(urlType.equals(ServerRequest.UrlType.alipayConfig)){
			// shopMessageVo must be filled before createHotboom, because pay() later reads the
			// partner, seller and key from it.
			JSONObject jsonObject = response.optJSONObject("aliPayInfo");
			shopMessageVo = new ShopMessageVo();
			shopMessageVo.parse(jsonObject);
			createHotboom();
		}else if(urlType.equals(ServerRequest.UrlType.createGuardianHotboom)){
			// Last step of the chain: the server's order number goes into the signed payment
			// request.
			String orderNumber = response.optString("orderNumber");
			pay(orderNumber);
		}
	}
	/**
	 * 取出默认地址显示邮寄信息，没有默认地址时使用第一个地址
	 */
	private void getDefaultAddressInfo() {
		// The first address with status "Y" wins and stops the search. Otherwise the first entry
		// is used, which relies on the caller having checked that mList is not empty.
		for (ConsigneeAddressVo vo : mList) {
			if (vo.getStatus().equals("Y")) {
				consigneeName = vo.getConsigneeName();
				consigneeMobile = vo.getConsigneeMobile();
				consigneeAddressProvince = vo.getConsigneeAddressProvince();
				consigneeAddressCity = vo.getConsigneeAddressCity();
				consigneeAddressCounty = vo.getConsigneeAddressCounty();
				consigneeAddressDetail = vo.getConsigneeAddressDetail();
				consigneePost = vo.getConsigneePost();
				if(TextUtils.isEmpty(mMessage.getText())){
					remark = vo.getRemarks();
				}

				mPostName.setText(vo.getConsigneeName());
				mPostPhoneNum.setText(vo.getConsigneeMobile());
				mPostAddress.setText(vo.getConsigneeAddressProvince() + vo.getConsigneeAddressCity() + vo.getConsigneeAddressCounty() + vo.getConsigneeAddressDetail());
				mPostState.setVisibility(View.VISIBLE);
				return;
			}
		}
		consigneeName = mList.get(0).getConsigneeName();
		consigneeMobile = mList.get(0).getConsigneeMobile();
		consigneeAddressProvince = mList.get(0).getConsigneeAddressProvince();
		consigneeAddressCity = mList.get(0).getConsigneeAddressCity();
		consigneeAddressCounty = mList.get(0).getConsigneeAddressCounty();
		consigneeAddressDetail = mList.get(0).getConsigneeAddressDetail();
		consigneePost = mList.get(0).getConsigneePost();
		if(TextUtils.isEmpty(mMessage.getText())){
			remark = mList.get(0).getRemarks();
		}

		mPostName.setText(mList.get(0).getConsigneeName());
		mPostPhoneNum.setText(mList.get(0).getConsigneeMobile());
		mPostAddress.setText(mList.get(0).getConsigneeAddressProvince() + mList.get(0).getConsigneeAddressCity() + mList.get(0).getConsigneeAddressCounty() + mList.get(0).getConsigneeAddressDetail());
		mPostState.setVisibility(View.GONE);
	}


	@Override
	public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg, Object obj) {
		// Failures only show a toast, so the pay chain stops at the step that failed and the user
		// can press pay again.
		MyToast.showToastShort(this, errorMsg);
	}
	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
		MyToast.showToastShort(this, errorMsg);
	}

	/**
	 * Changes num and then writes it into mNum, so the text watcher recomputes the totals. At a
	 * bound, num is clamped and the text is not rewritten. For example, "-" at 1 makes num 0,
	 * which is reset to 1 with a toast, and "+" at 99 makes 100, which is reset to 99.
	 */
	class OnButtonClickListener implements View.OnClickListener{
		public void onClick(View v){
			String numString = mNum.getText().toString();
			// An empty box is reset to 1 and the click is otherwise ignored.
			if(TextUtils.isEmpty(numString)){
				num =1;
				mNum.setText(String.valueOf(num));
				return;
			}
			if(v.getTag().equals("-")){
				if(--num < 1){
					num = 1;
					MyToast.showToastShort(SubmitOrderUI.this, "请输入一个大于1的数字");
				}else{
					mNum.setText(String.valueOf(num));
				}
				return;
			}
			if(v.getTag().equals("+")){
				if(++num > 99){
					num = 99;
					MyToast.showToastShort(SubmitOrderUI.this, "产品数量应小于99");
				}else{
					mNum.setText(String.valueOf(num));
				}
				return;
			}
		}
	}
	/**
	 * The lifecycle hooks from BaseActivity need no work on this screen.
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
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void pay(String orderNumber) {
		// Uses productName, num, productUnitPrice and totalPrice as they are when the order reply
		// arrives, together with the partner and seller from the config.
		String orderInfo = PayUtil.getOrderInfo(shopMessageVo.getPartner(),shopMessageVo.getSeller(),orderNumber,
				productName,""+num,""+productUnitPrice,""+totalPrice);
		// 对订单做RSA 签名 
		String sign = PayUtil.sign(orderInfo,shopMessageVo.getRsaPrivate());
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the unencoded signature is appended as it is.
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + PayUtil.getSignType();

		// PayTask.pay blocks until the payment screen returns, which is why it runs off the main
		// thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SubmitOrderUI.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// Hands the raw result string to mHandler, so the toasts and finish run on the
				// main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Created as an activity field, so this Handler is bound to the main thread's looper.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
				case SDK_PAY_FLAG:{
					// PayResult splits the raw SDK string so that resultStatus can be checked.
					PayResult payResult = new PayResult((String)msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(SubmitOrderUI.this, "支付成功", Toast.LENGTH_SHORT).show();
						// Only a confirmed success closes the screen; in every other case it stays
						// open for another try.
						finish();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(SubmitOrderUI.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						}else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(SubmitOrderUI.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// Shows whatever object came with the message.
					Toast.makeText(SubmitOrderUI.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}

				default:
					break;
			}
		};
	};
}
