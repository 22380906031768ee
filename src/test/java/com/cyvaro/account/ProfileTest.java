/*
 * Tests the profile screens, each for a user made fresh by HTTP registration and a login through
 * LoginActivity, so no test's edits reach another. Each edit is made on SettingSelfActivity or the
 * edit screen it starts. It is then checked on screen, in the user stored in preferences, and in
 * some tests on the server too. Native graphics mode lets the avatar test make, compress and
 * decode real bitmaps.
 */
package com.cyvaro.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvaro.activity.SetMobileActivity;
import com.cyvaro.activity.SetNicknameActivity;
import com.cyvaro.activity.SetSignatureActivity;
import com.cyvaro.activity.SetUsernameActivity;
import com.cyvaro.activity.SettingSelfActivity;
import com.cyvaro.mb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.account.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The my tab and the profile edits, each for a freshly registered user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/**
	 * The mobile of the user the current test made. usernameSetOnlyOnce reads it to build a name
	 * no other user has.
	 */
	private String mobile;

	/**
	 * Registers a new mobile with password abc123 and logs it in, leaving its token and profile in
	 * preferences.
	 */
	static String freshUser() throws Exception {
		String m = register("abc123");
		login(m, "abc123");
		return m;
	}

	@Test
	public void avatarFromAlbumUploadedAndShown() throws Exception {
		mobile = freshUser();
		SettingSelfActivity s = start(SettingSelfActivity.class);
		// The head image row opens an action sheet, and its album button starts a pick for result,
		// which the test answers as the gallery would.
		click(s, R.id.rl_head_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_photo_album_bt).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 400 x 300 PNG made here is served through the content resolver under the returned Uri.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(s.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// The stored avatar turns into an /upload/ URL once the upload's answer has been saved.
		waitFor(() -> user().getAvatar().contains("/upload/"));
		// the server keeps and serves the picture, cut to a square (half size: 150 x 150)
		try (InputStream in = new URL(user().getAvatar()).openStream()) {
			// The picture is fetched straight from the server, outside the app, and decoded.
			Bitmap served = BitmapFactory.decodeStream(in);
			assertEquals(150, served.getWidth());
			assertEquals(150, served.getHeight());
		}
	}

	@Test
	public void nicknameAndSignature() throws Exception {
		mobile = freshUser();
		SettingSelfActivity s = start(SettingSelfActivity.class);
		click(s, R.id.rl_nick_name);
		SetNicknameActivity n = start(SetNicknameActivity.class, started(SetNicknameActivity.class));
		click(n, R.id.title_next_tv);
		assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());
		// The surrounding spaces test trimming: the final check looks for 小王 followed by the " | "
		// separator, which matches only if the saved text lost its trailing spaces.
		type(n, R.id.et_set_nickname, "  小王  ");
		click(n, R.id.title_next_tv);
		waitFor(n::isFinishing);
		click(s, R.id.rl_signature);
		SetSignatureActivity g = start(SetSignatureActivity.class, started(SetSignatureActivity.class));
		type(g, R.id.et_set_signature, "一次过");
		click(g, R.id.title_next_tv);
		waitFor(g::isFinishing);
		// A new SettingSelfActivity is started, so the values shown come from what was saved.
		String shown = text(start(SettingSelfActivity.class));
		assertTrue(shown, shown.contains("小王 | ") && shown.contains("一次过"));
	}

	@Test
	public void sexAndBirthday() throws Exception {
		mobile = freshUser();
		SettingSelfActivity s = start(SettingSelfActivity.class);
		// A new user's sex starts as 保密.
		assertEquals("保密", ((TextView) s.findViewById(R.id.tv_show_sex)).getText().toString());
		click(s, R.id.rl_sex);
		// The action sheet's buttons are taken by position; the next line checks that child 2 is
		// the 女 choice before tapping it.
		TextView female = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_buttons)).getChildAt(2);
		assertEquals("女", female.getText().toString());
		female.performClick();
		waitFor(() -> "女".equals(((TextView) s.findViewById(R.id.tv_show_sex)).getText().toString()));
		click(s, R.id.rl_bath);
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.np_year)).setValue(1990);
		((NumberPicker) d.findViewById(R.id.np_month)).setValue(5);
		((NumberPicker) d.findViewById(R.id.np_day)).setValue(12);
		// The three pickers are set directly and the select view confirms them; month 5 and day 12
		// show zero-padded as 1990-05-12.
		d.findViewById(R.id.tv_time_select).performClick();
		waitFor(() -> "1990-05-12".equals(((TextView) s.findViewById(R.id.tv_show_bath)).getText().toString()));
		// The sex change must also have reached the stored user, not only the label.
		assertEquals("女", user().getSex());
	}

	@Test
	public void usernameSetOnlyOnce() throws Exception {
		mobile = freshUser();
		SettingSelfActivity s = start(SettingSelfActivity.class);
		click(s, R.id.rl_user_name);
		SetUsernameActivity u = start(SetUsernameActivity.class, started(SetUsernameActivity.class));
		type(u, R.id.et_set_username, "a");
		click(u, R.id.title_next_tv);
		// One character breaks the 2 to 20 rule and is refused at once; xueche01 passes that rule
		// but the server reports it taken.
		assertEquals("请输入2~20位字符用户名", ShadowToast.getTextOfLatestToast());
		type(u, R.id.et_set_username, "xueche01");
		click(u, R.id.title_next_tv);
		waitForToast("该用户名已存在");
		// u plus this user's own mobile gives a name that is unique, because mobiles are.
		type(u, R.id.et_set_username, "u" + mobile);
		click(u, R.id.title_next_tv);
		waitFor(u::isFinishing);
		assertEquals("u" + mobile, user().getUser_name());
		s = start(SettingSelfActivity.class);
		assertTrue(text(s).contains("u" + mobile));
		click(s, R.id.rl_user_name);
		// With a username set, the row only shows this toast and starts nothing, which the null
		// next activity confirms.
		assertEquals("用户名已设置，不可更改！", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
	}

	@Test
	public void mobileChangedWithCode() throws Exception {
		mobile = freshUser();
		SettingSelfActivity s = start(SettingSelfActivity.class);
		click(s, R.id.rl_phone);
		SetMobileActivity a = start(SetMobileActivity.class, started(SetMobileActivity.class));
		String m = newMobile();
		type(a, R.id.et_set_mobile, m);
		click(a, R.id.btn_get_ma);
		// The mobile change uses SMS event 3.
		waitFor(() -> server("smsCode", m, 3) != null);
		// Whichever of 000000 and 111111 differs from the server's code is typed, so this first
		// try fails every time.
		type(a, R.id.et_yanzhengma, "000000".equals(server("smsCode", m, 3)) ? "111111" : "000000");
		click(a, R.id.btn_set_mobile_sure);
		waitForToast("修改失败！");
		type(a, R.id.et_yanzhengma, (String) server("smsCode", m, 3));
		click(a, R.id.btn_set_mobile_sure);
		waitFor(a::isFinishing);
		assertEquals(m, user().getMobile());
		// The server must accept the new mobile as a login name with the unchanged password.
		assertTrue(http("user/api/Login/Login?clientID=4&pwd=abc123&name=" + m).getBoolean("Success"));
	}
}
