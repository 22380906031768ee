/*
 * Tests the invitation screen and holds the helpers that RecommendTest and ShareTest import
 * statically: freshLogin, fromTab, shareToWeChat and url. The tests register further users with
 * the logged-in user's invite code. They then check the count and reward text on
 * RecommendCourteousActivity, the link encoded in the face-to-face QR image, and the link shared
 * to WeChat, which carries an empty code once 100 invitations exist. Native graphics mode makes
 * the QR bitmap the app writes hold real pixels that ZXing can decode.
 */
package com.cyvaro.invite;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.RecommendCourteousActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;

/** Invite with my code and the face-to-face QR code; and the helpers the invite tests share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest {

	/** A fresh user, logged in through LoginActivity; returns the stored user. */
	static UserBean freshLogin() throws Exception {
		login(register("abc123"), "abc123");
		// The logged-in user is read back from shared preferences under the user_info key.
		return (UserBean) SPUtils.readObject(RuntimeEnvironment.getApplication(), "user_info");
	}

	/** Opens the main screen on a tab (menu_home, menu_my) and taps a row there; returns what it started. */
	static <T extends Activity> T fromTab(int tab, int row, Class<T> cls) {
		// The location is saved in preferences before MainActivity is created, so it is already
		// present when the main screen starts.
		BaseApplication.mInstance.saveInfoToSp("location", new LocationBean("深圳市", "", 22.54, 114.06));
		MainActivity main = start(MainActivity.class);
		click(main, tab);
		click(main, row);
		// The row's click only records an intent; start builds the target activity from that
		// intent, so its extras reach the screen.
		return start(cls, started(cls));
	}

	/** Taps a button of the share sheet last shown, and waits for what it sends to WeChat. */
	static SendMessageToWX.Req shareToWeChat(int button) {
		// Clearing the static first means the wait below passes only on the request this tap
		// sends, not on one left by an earlier share.
		WXAPIFactory.lastRequest = null;
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		waitFor(() -> WXAPIFactory.lastRequest != null);
		// The cast throws ClassCastException if the tap sent any other kind of request.
		return (SendMessageToWX.Req) WXAPIFactory.lastRequest;
	}

	static String url(SendMessageToWX.Req req) {
		// The shares checked here carry a webpage object, whose webpageUrl is the shared link.
		return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
	}

	@Test
	public void myCodeCountsRegistrationsAndItsQrDecodesToTheLink() throws Exception {
		UserBean me = freshLogin();
		// The code is YQ followed by 100000 plus the user id; for id 42 that is YQ100042.
		String code = "YQ" + (100000 + me.getId());
		// One more registration with this code should make the screen's invitation count 1.
		register("abc123", code);
		RecommendCourteousActivity a = fromTab(R.id.menu_my, R.id.rl_my_invitation_polite, RecommendCourteousActivity.class);
		waitForText(a, "邀请码：" + code);
		assertTrue(text(a).contains("邀请码：" + code + " | 1 | 好友使用你的邀请码注册，你和好友均可获得2000易币"));
		String link = Constant.BASE_WEBVIEW_PATH + "web/invite-detail.html?user_id=" + me.getId() + "&invitationCode=" + code;

		click(a, R.id.tv_face2face_share);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog shows a loading layer until the QR image is made; once that layer is GONE,
		// the file exists.
		waitFor(() -> d.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
		File[] qr = new File[1];
		// The QR file may sit in external or internal app storage, so both are searched. A null
		// directory is skipped, and a match in the later directory replaces one found earlier.
		for (File dir : new File[] {a.getExternalFilesDir(null), a.getFilesDir()}) {
			File[] l = dir == null ? null : dir.listFiles((f, n) -> n.startsWith("qr_"));
			if (l != null && l.length > 0) qr[0] = l[0];
		}
		Bitmap b = BitmapFactory.decodeFile(qr[0].getPath());
		// getPixels fills an ARGB array row by row with a stride equal to the width, which is the
		// layout RGBLuminanceSource reads.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());

		// The QR dialog is dismissed so that the latest dialog shareToWeChat finds is the share
		// sheet.
		d.dismiss();
		click(a, R.id.btn_invitation_submit);
		SendMessageToWX.Req req = shareToWeChat(R.id.tv_friend);
		// The tv_friend button posts to the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("学车易送你2000易币", req.message.title);
		assertEquals(link, url(req));
	}

	@Test
	public void fromTheHundredthInvitationTheLinkHasNoCode() throws Exception {
		UserBean me = freshLogin();
		// One hundred registrations with the code reach the count at which the shared link's
		// invitationCode is empty.
		for (int i = 0; i < 100; i++) {
			register("abc123", "YQ" + (100000 + me.getId()));
		}
		RecommendCourteousActivity a = start(RecommendCourteousActivity.class);
		waitForText(a, "邀请码：YQ" + (100000 + me.getId()) + " | 100 | ");
		click(a, R.id.btn_invitation_submit);
		assertEquals(Constant.BASE_WEBVIEW_PATH + "web/invite-detail.html?user_id=" + me.getId() + "&invitationCode=",
				url(shareToWeChat(R.id.tv_wechat)));
	}

	@Test
	public void loggedOutShowsTheRewardAndAsksToLogIn() {
		RecommendCourteousActivity a = fromTab(R.id.menu_home, R.id.iv_kitchen_window_three, RecommendCourteousActivity.class);
		waitForText(a, "你和好友均可获得2000易币");
		assertTrue(text(a).contains("暂无邀请码，请先登录"));
		for (int id : new int[] {R.id.tv_invitation_code, R.id.btn_invitation_submit, R.id.tv_face2face_share}) {
			click(a, id);
			// While nobody is logged in, each of the three taps must start LoginActivity with the
			// flag extra set to true.
			assertTrue(started(LoginActivity.class).getBooleanExtra("flag", false));
		}
	}
}
