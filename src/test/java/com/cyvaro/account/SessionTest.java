/*
 * Covers login state that does not come from the plain login form: QQ, WeChat and Weibo sign-in,
 * binding a mobile, changing the password, logging out, and a stored token the server no longer
 * accepts. The SDK entry points Tencent, WXAPIFactory and WeiboAuth are told the result of the
 * next sign-in before the tap. The app's reaction is then followed through the activities it
 * starts, its preferences and the server's HTTP answers.
 */
package com.cyvaro.account;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.cyvaro.activity.BindMobileActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.MyWalletActivity;
import com.cyvaro.activity.ResetPasswordActivity;
import com.cyvaro.activity.SetNicknameActivity;
import com.cyvaro.activity.SettingActivity1;
import com.cyvaro.mb.R;
import com.cyvaro.mb.wxapi.WXEntryActivity;
import com.cyvaro.utils.SPUtils;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.account.AccountTest.*;
import static org.junit.Assert.*;

/** Third-party login, bind mobile, change password, log out, and the expired login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void thirdPartyLogin() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		// as they come the stand-ins answer cancelled: nothing happens
		click(a, R.id.tv_qq_login);
		click(a, R.id.tv_wechat_login);
		// The WeChat tap sends an auth request for the user-info scope, read back from the last
		// request.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastRequest).scope);
		click(a, R.id.tv_sina_login);
		// A second of looper time lets any answer arrive before the checks.
		idle(1000);
		assertEquals("", token());
		assertFalse(a.isFinishing());
		// a QQ account without a mobile: logged in, then asked to bind one
		Tencent.setNextLoginResult(new JSONObject().put("openid", "qq" + newMobile()).put("access_token", "t1"));
		click(a, R.id.tv_qq_login);
		started(BindMobileActivity.class);
		assertTrue(a.isFinishing());
		assertTrue(user().getNick_name().startsWith("QQ用户"));
		// is_exsits_pwd is stored false, since the account was made without a password.
		assertFalse((Boolean) SPUtils.get(a, "is_exsits_pwd", true));
		// no password yet: changing it asks to bind a mobile first
		click(start(SettingActivity1.class), R.id.rl_reset_pwd);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's positive button starts BindMobileActivity with flag -1 for this path.
		assertEquals(-1, started(BindMobileActivity.class).getIntExtra("flag", 0));
		// WeChat approves: its code is exchanged at WeChat's sign-in service, then logged in
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK);
		click(start(LoginActivity.class), R.id.tv_wechat_login);
		// The WeChat result arrives through WXEntryActivity, so the test brings it up from the
		// intent the app started.
		start(WXEntryActivity.class, started(WXEntryActivity.class));
		started(BindMobileActivity.class);
		assertTrue(user().getNick_name().startsWith("微信用户"));
	}

	@Test
	public void bindMobileAfterWeiboLogin() throws Exception {
		// The sign-in answer: a unique uid, a token and its lifetime in seconds.
		Bundle weibo = new Bundle();
		weibo.putString("uid", "wb" + newMobile());
		weibo.putString("access_token", "t2");
		weibo.putString("expires_in", "3600");
		WeiboAuth.setNextAuthResult(weibo);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_sina_login);
		BindMobileActivity a = start(BindMobileActivity.class, started(BindMobileActivity.class));
		// After a third-party login the bind screen offers 跳过.
		assertTrue(text(a).contains("跳过"));
		String m = newMobile();
		type(a, R.id.edt_bind_mobile, m);
		click(a, R.id.btn_bind_get_ma);
		// Binding uses SMS event 4.
		waitFor(() -> server("smsCode", m, 4) != null);
		type(a, R.id.edt_bind_yanzhengma, (String) server("smsCode", m, 4));
		type(a, R.id.edt_bind_set_pwd, "bind12");
		type(a, R.id.edt_bind_confirm_pwd, "bind12");
		click(a, R.id.btn_bind_commit);
		// Binding ends by starting MainActivity, and the bound mobile and its new password then
		// work for an ordinary login.
		started(MainActivity.class);
		assertEquals(m, user().getMobile());
		assertNotEquals("", login(m, "bind12"));
	}

	@Test
	public void changePasswordThenLogOut() throws Exception {
		String m = register("abc123");
		// old keeps this login's token so the server can be asked about it after logout.
		String old = login(m, "abc123");
		SettingActivity1 s = start(SettingActivity1.class);
		click(s, R.id.rl_reset_pwd);
		ResetPasswordActivity a = start(ResetPasswordActivity.class, started(ResetPasswordActivity.class));
		type(a, R.id.et_current_pwd, "wrong1");
		type(a, R.id.et_new_pwd, "xyz789");
		type(a, R.id.et_confirm_pwd, "xyz789");
		// The server refuses the wrong current password, and the screen shows its failure toast.
		click(a, R.id.btn_reset_confirm);
		waitForToast("修改失败！");
		type(a, R.id.et_current_pwd, "abc123");
		click(a, R.id.btn_reset_confirm);
		waitForToast("保存成功！");
		assertTrue(a.isFinishing());
		// The server now refuses the old password.
		assertEquals("密码错误", http("user/api/Login/Login?clientID=4&name=" + m + "&pwd=abc123").getString("Message"));

		// Logout is tapped on the same settings screen, which is still open.
		click(s, R.id.exit);
		started(MainActivity.class);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", token());
		assertNull(user());
		// The server's status check answers Code 500 for the token from before logout.
		assertEquals(500, http("user/api/Login/CheckStatus?clientID=1&token=" + old).getInt("Code"));
	}

	@Test
	public void expiredLoginOpensLoginAndReturns() throws Exception {
		String m = register("abc123");
		login(m, "abc123");
		// A token the server does not know makes the next authorised request fail as an expired
		// login.
		SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
		SetNicknameActivity a = start(SetNicknameActivity.class);
		type(a, R.id.et_set_nickname, "小明");
		click(a, R.id.title_next_tv);
		Intent i = started(LoginActivity.class);
		// The flag makes LoginActivity finish after success, so the user is left on the screen
		// beneath it.
		assertTrue(i.getBooleanExtra("flag", false));
		// The bad token has already been cleared.
		assertEquals("", token());
		LoginActivity l = start(LoginActivity.class, i);
		type(l, R.id.edt_user, m);
		type(l, R.id.edt_password, "abc123");
		click(l, R.id.btn_login);
		waitFor(l::isFinishing);
		// back where the user was, who saves again
		assertNull(nextActivity());
		assertFalse(a.isFinishing());
		// The nickname is still typed, and saving again now goes through with the fresh token.
		click(a, R.id.title_next_tv);
		waitForToast("保存成功！");
		assertEquals("小明", user().getNick_name());
	}

	@Test
	public void expiredLoginOnScreenWithFragmentsOpensOneLogin() throws Exception {
		// Uses the seeded account, then spoils its stored token.
		login("13800000001", "123456");
		SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
		start(MyWalletActivity.class);
		// the activity's request and its fragments' each start the login ...
		assertTrue(started(LoginActivity.class).getBooleanExtra("flag", false));
		// Both starts are recorded as separate intents, each carrying the flag.
		assertTrue(started(LoginActivity.class).getBooleanExtra("flag", false));
		// ... which, on top already, takes them as one
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
				new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class), 0);
		// Whether they end in one screen is checked through the manifest's launch mode for
		// LoginActivity, not by counting screens.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
	}
}
