/*
 * Shows a purchase screen for one product, lets the user pick a quantity of at least one, and pays
 * for it through the Alipay SDK. When data loads it requests the Alipay configuration from the
 * server. Clicking buy posts an order-creation request, and that request's success callback stores
 * the order number and calls pay(), which builds, signs and submits the order string on a
 * background thread. The payment result comes back through mHandler on the main thread, which
 * shows a toast and closes the screen. Both request kinds report to this activity as
 * RequestListener, and onSuccess tells them apart by UrlType.
 */
package com.welsaro.guardian.ui.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.util.alipay.PayResult;
import com.welsaro.guardian.util.alipay.SignUtils;
import com.welsaro.guardian.vo.ProductVo;
import com.welsaro.guardian.vo.ShopMessageVo;
import com.evnolor.util.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyDetailsUI extends BaseActivity implements RequestListener {
	private TextView mCut, mAdd, mName, mTotal, mNum, mCost, mConfirm, mCancel;

	/**
	 * Chosen quantity; it starts at 1 and onClick never lets it go below 1.
	 */
	private int number = 1;
	private ProductVo productVo;
	private double unitPrice, totalPrice;
	/**
	 * Holds the partner, seller and signing key, filled only when the alipayConfig request
	 * succeeds; getOrderInfo and sign dereference it, so pay must not run before that response has
	 * arrived.
	 */
	private ShopMessageVo shopMessageVo;
	/**
	 * Set from the order-creation response and written into out_trade_no by getOrderInfo.
	 */
	private String orderNumber, userId;

	@Override
	public void onActivityListener(Bundle savedInstanceState) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_dialog_buy);
	}

	@Override
	protected void findViewById() {

		mName = (TextView) findViewById(R.id.tv_product_name);
		mTotal = (TextView) findViewById(R.id.tv_totalPrice);
		mCost = (TextView) findViewById(R.id.tv_product_cost);
		mNum = (TextView) findViewById(R.id.tv_num);
		mAdd = (TextView) findViewById(R.id.tv_add);
		mCut = (TextView) findViewById(R.id.tv_cut);
		mCancel = (TextView) findViewById(R.id.dialog_cancel);
		mConfirm = (TextView) findViewById(R.id.dialog_buy);
	}

	@Override
	protected void setListener() {

		mAdd.setOnClickListener(this);
		mCut.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 获取支付宝配置
		testNetWork();
		Intent intent = getIntent();
		productVo = (ProductVo) intent.getParcelableExtra("productVo");
		userId = intent.getStringExtra("userId");
		// productVo must be present in the Intent extras, because getCost is called on it
		// directly.
		unitPrice = productVo.getCost();
		totalPrice = number * unitPrice;
		// The unit price is shown with two decimals, so 12.5 appears as 12.50.
		mCost.setText(new DecimalFormat("0.00").format(unitPrice) + "");
		mName.setText(productVo.getProductName());
		mNum.setText("" + number);
		// totalize recomputes totalPrice from unitPrice and fills the total label, so quantity 1
		// at 12.5 shows 12.50元.
		totalize(number);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			number++;
			mNum.setText("" + number);
			totalize(number);
			break;
		case R.id.dialog_cancel:
			this.finish();
			break;
		case R.id.tv_cut:
			// Decrementing stops at 1, so the quantity sent with an order is never zero.
			if (number > 1) {
				number--;
				mNum.setText("" + number);
				totalize(number);
			}
			break;
		case R.id.dialog_buy:
			// isFastClick blocks rapid repeated taps so that one order is not created twice; a
			// blocked tap only shows the toast below.
			if (!Utils.isFastClick()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId() + "");
				params.put("userId", userId);
				params.put("payType", "1");
				// The quantity is read back from the label, which every branch above keeps equal
				// to number.
				params.put("totalCount", mNum.getText()
				                             .toString());
				params.put("productId", productVo.getProductId() + "");
				// The response arrives in onSuccess, which stores the order number and then starts
				// payment.
				ServerRequest.requestPost(params, UrlType.createGuardianHotboom, this, null);
			} else {
				MyToast.showToastShort(this, "请勿连续点击，避免重复创建订单");
			}
			break;
		}
	}

	/**
	 * 计算总价钱
	 * 
	 * @param count
	 */
	private void totalize(int count) {
		// For example, a unit price of 12.5 and a count of 3 give 37.5, which is shown as 37.50元.
		this.totalPrice = unitPrice * count;
		mTotal.setText(new DecimalFormat("0.00").format(totalPrice) + "元");
	}

	/**
	 * Fetches the Alipay configuration; onStart shows a loading dialog for it, and onSuccess
	 * parses the reply into shopMessageVo.
	 */
	public void testNetWork() {
		Map<String, String> params = new HashMap<String, String>();
		ServerRequest.requestGet(params, UrlType.alipayConfig, this, null);

	}

	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo() {
		// Builds the key="value" pairs joined by & that the mobile.securitypay.pay service
		// expects; pay signs exactly this string, so it must not change between signing and
		// submission.
		String orderInfo;
		totalPrice = 0.01;

		// 签约合作者身份ID
		orderInfo = "partner=" + "\"" + shopMessageVo.getPartner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + shopMessageVo.getSeller() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + productVo.getProductName() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + "购买产品数量:" + mNum.getText()
		                                             .toString() + "  产品单价：" + this.unitPrice + "\"";

		// 商品金额（固定为0.01）
		orderInfo += "&total_fee=" + "\"" + totalPrice + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + ServerRequest.pay + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"" + ServerRequest.pay + "\"";

		return orderInfo;
	}

	/**
	 * pay the order. 对订单签名并调用支付宝支付
	 */
	public void pay() {
		// 订单
		final String orderInfo = getOrderInfo();

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		// UTF-8 is a charset every Java platform must support, so the catch is not reached in
		// practice.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and posts
		// its raw result string back through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BuyDetailsUI.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * These what codes let mHandler tell payment results apart from account-check results.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * The handler is created as a field initializer on the thread that builds the activity, so its
	 * toasts and finish calls run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BuyDetailsUI.this, "支付成功", Toast.LENGTH_SHORT)
					     .show();
					BuyDetailsUI.this.finish();

				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyDetailsUI.this, "支付结果确认中", Toast.LENGTH_SHORT)
						     .show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(BuyDetailsUI.this, "支付失败", Toast.LENGTH_SHORT)
						     .show();

					}
				}
				BuyDetailsUI.this.finish();
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is the Boolean from check, so the toast shows true or false.
				Toast.makeText(BuyDetailsUI.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
				     .show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Creates a PayTask only to read the SDK version and show it in a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT)
		     .show();
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the RSA private key from the fetched configuration; pay URL-encodes the
		// result before appending it.
		return SignUtils.sign(content, shopMessageVo.getRsaPrivate());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign pair as the final parameter of payInfo.
		return "sign_type=" + "\"RSA\"";
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check() {
		// checkAccountIfExist also runs on a worker thread and reports through mHandler with
		// SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(BuyDetailsUI.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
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
	public void onStart(UrlType urlType, Object tag) {
		// Picks the loading message by request kind; onFinish dismisses it for either kind.
		if (urlType.equals(UrlType.createGuardianHotboom)) {
			MyDialogManager.loadingDialog(this, "正在创建订单");
		} else if (urlType.equals(UrlType.alipayConfig)) {
			MyDialogManager.loadingDialog(this, "正在检测网络状况");
		}
	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String url, JSONObject result, Object tag) {
		if (urlType.equals(UrlType.createGuardianHotboom)) {
			// orderNumber must be set before pay runs, because getOrderInfo puts it in
			// out_trade_no.
			orderNumber = result.optString("orderNumber");
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MyToast.showToastShort(this, "创建订单成功");
			pay();
		} else if (urlType.equals(UrlType.alipayConfig)) {
			try {
				// If aliPayInfo is missing, the exception is only printed and shopMessageVo stays
				// as it was, null on first load, so a later pay cannot sign.
				JSONObject jsonObject = result.getJSONObject("aliPayInfo");
				shopMessageVo = new ShopMessageVo();
				shopMessageVo.parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServerError(UrlType urlType, int httpCode, String errorMsg, Object tag) {

		// Errors only show a toast; no order is recorded and payment does not start.
		MyToast.showToastShort(this, errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int httpCode, String errorMessage, Throwable error, Object tag) {
		MyToast.showToastShort(this, errorMessage);
	}
}
