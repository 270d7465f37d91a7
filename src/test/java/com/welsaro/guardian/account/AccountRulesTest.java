/*
 * Drives the login, registration, password-recovery, password-change and phone-change screens
 * under Robolectric, checking that each bad input gets its refusal toast and starts no new screen.
 * Each test opens a screen with open, fills fields with Flow.type and presses a button through
 * refused, which clicks, checks the toast and checks that no activity start was queued. Servers
 * are started before every test and the backend is reset afterwards, so every test begins from the
 * backend's reset state. Fields are filled in the order the screen checks them, so each step gets
 * past one refusal and reaches the next.
 */
package com.welsaro.guardian.account;

import static com.welsaro.guardian.account.AccountJobsTest.click;
import static com.welsaro.guardian.account.AccountJobsTest.toast;
import static com.welsaro.guardian.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.FindPwdActivity;
import com.welsaro.guardian.ui.LoginActivity;
import com.welsaro.guardian.ui.RegStepOneActivity;
import com.welsaro.guardian.ui.RegStepThrActivity;
import com.welsaro.guardian.ui.RegStepTwoActivity;
import com.welsaro.guardian.ui.ResetPwdActivity;
import com.welsaro.guardian.ui.myself.MyselfMainActivity;
import com.welsaro.guardian.ui.myself.PhoneNumberResetActivity;
import com.welsaro.guardian.ui.myself.PwdResetActivity;
import com.welsaro.guardian.vo.GuardianVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** The rules and error paths the account and settings jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * Several refusals below come from server replies rather than local checks, so the servers
	 * must be up before any screen is opened.
	 */
	@Before
	public void servers() {
		Flow.startServers();
	}

	@After
	public void seed() {
		// Lets outstanding Flow work finish first, then resets the backend so nothing a test
		// changed carries into the next test.
		Flow.settle();
		server.BackendServer.reset();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume and returns the live instance; with a null intent
		// Robolectric supplies its default launch intent.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent newUser(String mobile) {
		// Builds the extras that registration steps two and three read: a GuardianVo whose mobile
		// is also its user name, plus a fixed code of six zeros, so those steps get as far as the
		// server's code check.
		GuardianVo vo = new GuardianVo();
		vo.setUserMobile(mobile);
		vo.setUserName(mobile);
		vo.setUserTrueName("李四");
		return new Intent().putExtra("newUser", vo).putExtra("authCode", "000000");
	}

	/** Clicks, then expects the toast, and that no screen was started. */
	static void refused(Activity a, int button, String message) {
		click(a, button);
		assertTrue(message, toast(message));
		// getNextStartedActivity removes the head of the queue, so null here shows the click
		// queued no start at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loginNeedsPhoneAndPasswordAndShowsServerMessage() {
		Activity login = open(LoginActivity.class, null);
		// With both fields empty the phone check fires first; each later step fills one more
		// field, and the last is the server's wrong-password reply for 000000.
		refused(login, R.id.btn_login, "请输入您的手机号");
		type(login, R.id.et_userNum, "13800138000");
		refused(login, R.id.btn_login, "请输入您的密码");
		type(login, R.id.et_userPwd, "000000");
		refused(login, R.id.btn_login, "密码错误");
		// A refused login leaves the screen open instead of finishing it.
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginWithoutRememberMeKeepsNothingForNextStart() {
		AccountJobsTest.loggedIn(AccountJobsTest.login("13800138000", "123456", false));
		// Without remember-me the stored password preference must be empty after a successful
		// login.
		assertEquals("", AccountJobsTest.pref("user_password"));
		Activity next = open(LoginActivity.class, null);
		// A fresh login screen gets a second of main-looper time for any delayed start-up work and
		// must still be open, so nothing from the last session moved it on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(next.isFinishing());
	}

	@Test
	public void registerChecksPhoneNameCodeAndPasswords() {
		Activity one = open(RegStepOneActivity.class, null);
		// 12345 is too short for the phone format rule, so that refusal comes before the name is
		// checked.
		type(one, R.id.et_reg_phoneNum, "12345");
		refused(one, R.id.btn_nextStep, "请检查填写手机号");
		// A well-formed number passes the format check, and the empty name is refused next.
		type(one, R.id.et_reg_phoneNum, "13700000001");
		refused(one, R.id.btn_nextStep, "请输入您的姓名");
		// 13800138000 is the number the login tests sign in with, so once a name is filled in the
		// server's duplicate check refuses it.
		type(one, R.id.et_reg_phoneNum, "13800138000");
		type(one, R.id.et_reg_trueName, "李四");
		refused(one, R.id.btn_nextStep, "该手机号已注册");

		// Step two is opened directly with the extras step one would pass; an empty code is
		// refused locally, and 000000 is refused as wrong.
		Activity two = open(RegStepTwoActivity.class, newUser("13700000001"));
		refused(two, R.id.btn_nextStep, "验证码不能为空");
		type(two, R.id.et_reg_confirmNum, "000000");
		refused(two, R.id.btn_nextStep, "验证码错误");

		Activity thr = open(RegStepThrActivity.class, newUser("13700000001"));
		// abc12 has five characters, one under the 6-12 rule; abc123 passes, then an empty
		// confirmation and then abc124 are refused in turn.
		type(thr, R.id.et_reg_pwd, "abc12");
		refused(thr, R.id.btn_regist, "请输入6到12为用户密码");
		type(thr, R.id.et_reg_pwd, "abc123");
		refused(thr, R.id.btn_regist, "请验证密码");
		type(thr, R.id.et_reg_conpwd, "abc124");
		refused(thr, R.id.btn_regist, "两次输入的密码不一致");
		type(thr, R.id.et_reg_conpwd, "abc123");
		ShadowToast.reset(); // step two showed the same message
		refused(thr, R.id.btn_regist, "验证码错误"); // the server refuses a code it never sent
		((RegStepThrActivity) thr).onConnectError(UrlType.register, 0, null, new IOException(), null);
		// The connection-error callback, called directly with an IOException, must show the
		// network-error toast and keep registration open for another try.
		assertTrue(toast("网络连接异常"));
		assertFalse(thr.isFinishing());
	}

	@Test
	public void recoverChecksPhoneCodeAndNewPassword() {
		Activity find = open(FindPwdActivity.class, null);
		// 1380013800 has only ten digits, so the format check refuses it before the server is
		// asked whether it is registered.
		type(find, R.id.et_find_phoneNum, "1380013800");
		refused(find, R.id.btn_getConfirm, "请检查填写手机号");
		type(find, R.id.et_find_phoneNum, "13900000199");
		refused(find, R.id.btn_getConfirm, "该手机号未注册");
		// Clearing the field shows that the next-step button has its own empty-phone check,
		// separate from the get-code button's.
		type(find, R.id.et_find_phoneNum, "");
		refused(find, R.id.btn_find_nextStep, "请输入手机号");
		type(find, R.id.et_find_phoneNum, "13800138000");
		refused(find, R.id.btn_find_nextStep, "请输验证码");
		type(find, R.id.et_find_confirmNum, "000000");
		refused(find, R.id.btn_find_nextStep, "验证码错误");

		// The reset screen takes the account id as the guardianUserId extra; with both fields
		// empty, the new-password rule fires first.
		Activity reset = open(ResetPwdActivity.class, new Intent().putExtra("guardianUserId", "1"));
		refused(reset, R.id.btn_reset_verify, "请输入6~12位新密码密码");
		type(reset, R.id.et_reset_newPwd, "12345");
		refused(reset, R.id.btn_reset_verify, "请确认新密码");
		// A five-character pair gets past both emptiness checks and then fails the length rule;
		// 123456 against 12345 then fails the match check.
		type(reset, R.id.et_reset_confirmNewPwd, "12345");
		refused(reset, R.id.btn_reset_verify, "请输入6~12位密码");
		type(reset, R.id.et_reset_newPwd, "123456");
		refused(reset, R.id.btn_reset_verify, "两次输入的密码不一致");
		type(reset, R.id.et_reset_confirmNewPwd, "123456");
		refused(reset, R.id.btn_reset_verify, "请先验证手机号"); // no code was checked for this account
		((ResetPwdActivity) reset).onConnectError(UrlType.retrievePasswordUpdate, 0, null, new IOException(), null);
		assertTrue(toast("网络连接异常"));
		assertFalse(reset.isFinishing());
	}

	@Test
	public void changePasswordChecksFieldsAndOldPassword() {
		// The password change applies to the signed-in account, so the test logs in first.
		Flow.login();
		Activity pwd = open(PwdResetActivity.class, null);
		refused(pwd, R.id.tv_submit, "原密码不能为空");
		type(pwd, R.id.et_org_pwd, "000000");
		refused(pwd, R.id.tv_submit, "新密码不能为空");
		// Thirteen characters breaks the 6-12 rule; 654321 fits, but the still-empty confirmation
		// does not match it.
		type(pwd, R.id.et_new_pwd, "1234567890123");
		refused(pwd, R.id.tv_submit, "请输入6-12位新密码");
		type(pwd, R.id.et_new_pwd, "654321");
		refused(pwd, R.id.tv_submit, "确认密码与新密码不一致");
		type(pwd, R.id.et_confirm_newpwd, "654321");
		// With every local check passed, 000000 goes to the server as the old password and is
		// reported wrong.
		refused(pwd, R.id.tv_submit, "原密码错误");
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void phoneChangeChecksNumberAndCode() {
		Flow.login();
		Activity phone = open(PhoneNumberResetActivity.class, null);
		type(phone, R.id.et_phoneNum, "17000000001");
		// 17000000001 has eleven digits and is still refused, so the phone rule checks more than
		// length.
		refused(phone, R.id.btn_getConfirm, "请检查填写手机号");
		type(phone, R.id.et_phoneNum, "13800138000");
		// The signed-in account's own number, confirmed by the final assertion, is refused as
		// already in use.
		refused(phone, R.id.btn_getConfirm, "该手机号已被使用");
		type(phone, R.id.et_phoneNum, "13600000009");
		refused(phone, R.id.btn_submit, "请填写验证码");
		type(phone, R.id.et_confirmNum, "000000");
		refused(phone, R.id.btn_submit, "验证码错误");
		// The refused change must leave the signed-in mobile as it was.
		assertEquals("13800138000", MyApp.curGuardian.getUserMobile());
	}

	@Test
	public void showcaseTapOutsideOnlyDismisses() {
		Flow.login();
		Activity my = open(MyselfMainActivity.class, null);
		// 600 ms of main-looper time lets the screen show its showcase overlay before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The tap lands five pixels in from the bottom-left corner of the window; it must remove
		// the overlay and start no screen.
		AccountJobsTest.tap(AccountJobsTest.showcase(my), 5, my.getWindow().getDecorView().getHeight() - 5);
		assertNull(AccountJobsTest.showcase(my));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
