package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), which can't be had here, for
 * running and testing the app. It takes no money and shows nothing: pay() answers unpaid
 * (resultStatus 6001, cancelled) unless a test's own call to answerNext(...) set the answer of the
 * next pay; getVersion() names this stand-in; checkAccountIfExist() finds no Alipay account.
 */
public class PayTask {

	private static String sNextStatus;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next pay() answers (e.g. "9000" paid, "8000" pending); then unpaid again. */
	public static synchronized void answerNext(String resultStatus) {
		sNextStatus = resultStatus;
	}

	/** Answers in the SDK's form: resultStatus={..};memo={..};result={..}. */
	public String pay(String payInfo) {
		String status;
		synchronized (PayTask.class) {
			status = sNextStatus == null ? "6001" : sNextStatus;
			sNextStatus = null;
		}
		String memo = "9000".equals(status) ? "" : "8000".equals(status) ? "正在处理中" : "用户中途取消";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? payInfo + "&success=\"true\"" : "") + "}";
	}

	public String getVersion() {
		return "0.0.0-stand-in";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
