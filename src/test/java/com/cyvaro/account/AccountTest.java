/*
 * Drives the account screens against the in-process stub server. Each test starts an activity
 * through TestSupport, types into its fields and taps its buttons. It then runs the looper until a
 * toast shows, the activity finishes or a next activity is started, and only then asserts. SMS
 * codes are read back through the server's smsCode hook, keyed by mobile and an event number: 2
 * for registering and 1 for the forgotten password here. Mobiles come from newMobile, so a
 * registration never meets an earlier test's user or the seeded 13800000001.
 */
package com.cyvaro.account;

import android.widget.Button;

import com.cyvaro.activity.ForgetPasswordActivity;
import com.cyvaro.activity.LoadWebViewActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.RegisterActivity;
import com.cyvaro.mb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;

/** Login, register, forgotten password; and the helpers the account tests share. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_register_account);
		// The tap only records a start request, so the test builds RegisterActivity itself from
		// the intent it finds; every screen change in these tests is followed this way.
		RegisterActivity a = start(RegisterActivity.class, started(RegisterActivity.class));
		String m = newMobile();
		type(a, R.id.edt_user, m);
		click(a, R.id.btn_yanzhengma);
		Button code = a.findViewById(R.id.btn_yanzhengma);
		// Checked right after the tap without waiting: the button already shows its countdown and
		// is disabled.
		assertEquals("获取验证码(119)s", code.getText().toString());
		assertFalse(code.isEnabled());
		// The code exists on the server only once the app's request has reached it, so the hook is
		// polled rather than read at once.
		waitFor(() -> server("smsCode", m, 2) != null);
		type(a, R.id.edt_yanzhengma, (String) server("smsCode", m, 2));
		type(a, R.id.edt_password, "abc123");
		type(a, R.id.edt_confirm_password, "abc123");
		click(a, R.id.btn_register);
		waitFor(a::isFinishing);
		// Moves the looper's clock on two minutes, past the whole countdown, so the button is back
		// to its retry label.
		idle(120000);
		assertEquals("重新获取", code.getText().toString());

		// Registering finishes the screen and starts LoginActivity, and that intent brings it up.
		login = start(LoginActivity.class, started(LoginActivity.class));
		type(login, R.id.edt_user, m);
		type(login, R.id.edt_password, "abc123");
		click(login, R.id.btn_login);
		started(MainActivity.class);
		// user() reads the profile kept in preferences, so this proves that logging in stored the
		// new account.
		assertEquals(m, user().getMobile());
	}

	@Test
	public void registerRules() {
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.edt_user, "12345678901");
		click(a, R.id.btn_yanzhengma);
		// Eleven digits, but the screen refuses the number at once, so no code is requested and
		// the button stays enabled.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.btn_yanzhengma).isEnabled());
		// a number already registered: the server's refusal is shown and the button unlocked
		type(a, R.id.edt_user, "13800000001");
		click(a, R.id.btn_yanzhengma);
		waitForToast("该手机号已被使用");
		assertTrue(a.findViewById(R.id.btn_yanzhengma).isEnabled());
		click(a, R.id.tv_zhengce);
		// The policy link starts the web view with provision.html as its path extra.
		assertEquals("provision.html", started(LoadWebViewActivity.class).getStringExtra("path"));
		// the agreement unticked disables the register button
		click(a, R.id.ckb_accept);
		assertFalse(a.findViewById(R.id.btn_register).isEnabled());
		click(a, R.id.ckb_accept);
		String m = newMobile();
		type(a, R.id.edt_user, m);
		// 000000 is not looked at yet, because the mismatching passwords are refused first.
		type(a, R.id.edt_yanzhengma, "000000");
		type(a, R.id.edt_password, "abc123");
		type(a, R.id.edt_confirm_password, "abc124");
		click(a, R.id.btn_register);
		assertEquals("您输入的密码前后不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_password, "abc");
		type(a, R.id.edt_confirm_password, "abc");
		click(a, R.id.btn_register);
		waitForToast("密码长度为6-16位");
		// Now a real code for m is requested, so the server holds one; the 000000 still in the
		// field is refused as wrong and the screen stays open.
		click(a, R.id.btn_yanzhengma);
		waitFor(() -> server("smsCode", m, 2) != null);
		type(a, R.id.edt_password, "abc123");
		type(a, R.id.edt_confirm_password, "abc123");
		click(a, R.id.btn_register);
		waitForToast("验证码错误");
		assertFalse(a.isFinishing());
	}

	/**
	 * Both refusals come from the server: first a wrong password for the seeded user, then an
	 * unknown number with the same password. No token is stored.
	 */
	@Test
	public void loginErrorsShowServerMessage() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.edt_user, "13800000001");
		type(a, R.id.edt_password, "wrong1");
		click(a, R.id.btn_login);
		waitForToast("密码错误");
		type(a, R.id.edt_user, "13000000000");
		click(a, R.id.btn_login);
		waitForToast("账号不存在");
		assertEquals("", token());
	}

	@Test
	public void forgottenPasswordResetsWithCode() throws Exception {
		// The user is made over HTTP, so only the reset path runs through the screens.
		String m = register("abc123");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forget_pwd);
		ForgetPasswordActivity a = start(ForgetPasswordActivity.class, started(ForgetPasswordActivity.class));
		type(a, R.id.edt_forget_mobile, m);
		click(a, R.id.btn_forget_yanzhengma);
		waitFor(() -> server("smsCode", m, 1) != null);
		type(a, R.id.edt_forget_yanzhengma, (String) server("smsCode", m, 1));
		type(a, R.id.edt_forget_new_pwd, "new456");
		type(a, R.id.edt_forget_confirm_pwd, "new457");
		click(a, R.id.btn_forget_commit);
		// The mismatch is refused on screen, asserted without waiting for any answer.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_forget_confirm_pwd, "new456");
		click(a, R.id.btn_forget_commit);
		// A successful reset goes back to LoginActivity, and a non-empty token from login shows
		// the server now takes new456.
		started(LoginActivity.class);
		assertNotEquals("", login(m, "new456"));
	}
}
