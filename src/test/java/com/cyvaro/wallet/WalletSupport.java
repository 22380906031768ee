package com.cyvaro.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.mb.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the wallet and coin tests share: fresh users, the 我的 tab, the confirm dialog, the server's own view. */
final class WalletSupport {

	private WalletSupport() {
	}

	/** From the 我的 tab of the main screen, as the user goes. */
	static Activity fromMyTab(int id, Class<? extends Activity> cls) {
		BaseApplication.mInstance.saveInfoToSp("location", new LocationBean("深圳市", "广东省深圳市南山区", 22.53, 113.93));
		MainActivity main = start(MainActivity.class);
		click(main, R.id.menu_my);
		click(main, id);
		return next(cls);
	}

	/** Starts the activity the app just asked for, which must be cls. */
	static Activity next(Class<? extends Activity> cls) {
		Intent next = nextActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** Waits until the TextView id of a shows text (the layout's own text is there before the server answers). */
	static void waitShown(Activity a, int id, String text) {
		TextView v = (TextView) a.findViewById(id);
		waitFor(() -> v.getText().toString().equals(text));
	}

	/** The text of the confirm dialog; then taps its 确定. */
	static String confirm() {
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String text = allText(d);
		d.findViewById(R.id.btn_dialog_ok).performClick();
		return text;
	}

	/** A fresh user (0 yuan, 0 coins), logged in. */
	static void freshUser() throws Exception {
		login(register("123456"), "123456");
	}

	/** A fresh user, logged in, whose invitation code another fresh user registered with (2000 coins). */
	static void invitedUser() throws Exception {
		freshUser();
		invited();
	}

	/** Another fresh user registers with the logged-in user's invitation code (2000 coins). */
	static void invited() throws Exception {
		register("123456", server("news/api/Invite/GetInvitationCode", "user_id", "" + user().getId()).getJSONObject("Object").getString("InvitationCode"));
	}

	static String base() {
		return System.getProperty("cyvaro.server");
	}

	/** The logged-in user's cash as the server keeps it. */
	static double cash() throws Exception {
		return server("news/api/Wallet/GetAmount", "token", token()).getDouble("Object");
	}

	/** The logged-in user's coins as the server keeps them. */
	static int coins() throws Exception {
		return server("news/api/Coin/GetTotalBalance", "token", token()).getInt("Object");
	}

	/** Asks the stub server directly (what it holds, not what a screen shows). */
	static JSONObject server(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder(base()).append(path).append('?');
		for (int i = 0; i < kv.length; i += 2) {
			q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		}
		return new JSONObject(get(q.toString()));
	}
}
