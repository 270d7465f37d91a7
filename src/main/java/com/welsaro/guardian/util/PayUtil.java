/*
 * Builds the order string for the Alipay SDK, signs it and supplies the sign type. The string from
 * getOrderInfo is the content that sign expects, and getSignType names RSA to match the
 * SHA1WithRSA signature made in SignUtils.
 */
package com.welsaro.guardian.util;

import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.alipay.SignUtils;

/**
 * 支付宝订单信息的拼装与签名
 */
public class PayUtil {

	/**
	 * 创建订单信息
	 */
	public static String getOrderInfo(String partner, String seller, String orderNumber, String productName,
			String count, String unitPrice, String totalPrice) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + productName + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + "购买产品数量:" + count + "  产品单价：" + unitPrice + "\"";
		// 商品金额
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
		// Each value is wrapped in double quotes and the fields are joined with "&", for example
		// partner="P"&seller_id="S"&…. notify_url and return_url both use ServerRequest.pay.
		return orderInfo;
	}

	/**
	 * 对订单信息进行RSA签名
	 */
	public static String sign(String content, String rsaPrivate) {
		// Returns null if signing fails, as SignUtils does.
		return SignUtils.sign(content, rsaPrivate);
	}

	/**
	 * 签名方式
	 */
	public static String getSignType() {
		// A fixed field in the same key="value" form as the order string.
		return "sign_type=\"RSA\"";
	}
}
