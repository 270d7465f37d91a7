/*
 * Parses the raw payment result string into resultStatus and result by key lookup, and ignores
 * other keys such as memo. Empty or null input leaves both fields null.
 */
package com.welsaro.guardian.util.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的支付结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/** key={value} 中的value；没有该项时为null */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The key must be at the start or directly after ";", so "result" does not match inside
		// "resultStatus". When indexOf finds nothing, -1 + 1 gives 0 and the check below fails.
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix) + 1;
		if (!content.startsWith(prefix, start)) {
			return null;
		}
		start += prefix.length();
		// The value ends at the first "};". For the last entry there is none, so it ends at the
		// last "}". For example, "resultStatus={1};memo={};result={ok}" gives "1" and "ok".
		int end = content.indexOf("};", start);
		end = end < 0 ? content.lastIndexOf("}") : end;
		// A value with no closing brace after its start gives null.
		return end < start ? null : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
