/*
 * Checks what the app hands to the sharing SDKs from the exam score page, the subject tab, the
 * share page, a news article, and the JavaScript bridge that web pages reach as XCYAndroid. WeChat
 * shares are read back from WXAPIFactory.lastRequest, which sent clears before each tap. QQ
 * results are read from the log line the app writes on success, and Weibo sign-in is scripted
 * through WeiboAuth.setNextAuthResult. The bridge test replays the intents started for
 * WXEntryActivity, so the page is called back with each share's outcome.
 */
package com.cyvaro.invite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.ExamScoreActivity1;
import com.cyvaro.activity.LoadWebViewActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.NewsDetailActivity;
import com.cyvaro.activity.ShareAppActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.mb.R;
import com.cyvaro.mb.wxapi.WXEntryActivity;
import com.cyvaro.utils.Constant;
import com.cyvaro.views.XCYJavascriptInterface;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.invite.InviteTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shares from a score page, a subject tab and a web page's XCYAndroid bridge reach the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** What the QQ stand-in reported back to a listener that only logs it. */
	private static JSONObject sharedToQQ() throws Exception {
		// A one-element array lets the lambda store the line it finds.
		String[] msg = new String[1];
		waitFor(() -> {
			// Every log line under the tag is scanned, and the last success line wins, so a later
			// share's line replaces an earlier one.
			for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("####")) {
				if (l.msg.startsWith("##分享成功##")) msg[0] = l.msg;
			}
			return msg[0] != null;
		});
		// The part after the marker is JSON whose keys include targetUrl and title.
		return new JSONObject(msg[0].substring("##分享成功##".length()));
	}

	private static SendMessageToWX.Req sent(Runnable tap) {
		// Cleared so the wait passes only on the request this tap sends.
		WXAPIFactory.lastRequest = null;
		tap.run();
		waitFor(() -> WXAPIFactory.lastRequest != null);
		return (SendMessageToWX.Req) WXAPIFactory.lastRequest;
	}

	@Test
	public void scoreSharedWithItsLinkToWeChatMomentsAndQQ() throws Exception {
		UserBean me = freshLogin();
		ExamRecord r = new ExamRecord();
		r.setSubject_Id(1);
		r.setScore(95);
		r.setUseSecond(600);
		r.setExamTime("2024-05-20 10:00:00");
		ExamScoreActivity1 a = start(ExamScoreActivity1.class, new Intent(RuntimeEnvironment.getApplication(),
				ExamScoreActivity1.class).putExtra("ExamRecord", r));
		// The nickname and the exam time are URL-encoded, with the space as %20 and colons as %3A,
		// while score and seconds appear raw; the link ends with &End.
		String link = Constant.BASE_WEBVIEW_PATH + "web/mk_share.html?nickname=" + Uri.encode(me.getNick_name())
				+ "&score=95&time=600&cTime=2024-05-20%2010%3A00%3A00&kemu=1&End";
		SendMessageToWX.Req req = sent(() -> click(a, R.id.tv_wechat));
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The 600 seconds appear in the title as 10 minutes 0 seconds.
		assertEquals("太棒啦！" + me.getNick_name() + "科目一模考用时10分0秒考了95分", req.message.title);
		assertEquals("不服来挑战~下载学车易APP,向我发起挑战吧~", req.message.description);
		assertEquals(link, url(req));
		// tv_friend sends the same share to the timeline scene instead of a chat.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent(() -> click(a, R.id.tv_friend)).scene);

		click(a, R.id.tv_qq);
		JSONObject qq = sharedToQQ();
		assertEquals(link, qq.getString("targetUrl"));
		// The QQ share reuses the WeChat title.
		assertEquals(req.message.title, qq.getString("title"));
	}

	@Test
	public void subjectTabSharesTheAppPage() throws Exception {
		BaseApplication.mInstance.saveInfoToSp("location", new LocationBean("深圳市", "", 22.54, 114.06));
		MainActivity main = start(MainActivity.class);
		SendMessageToWX.Req req = sent(() -> click(main, R.id.tv_friend));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("学车易-汽车生活从此开始！", req.message.title);
		assertEquals(Constant.BASE_WEBVIEW_PATH + "web/shared.html", url(req));
		click(main, R.id.tv_qq);
		assertEquals(Constant.BASE_WEBVIEW_PATH + "web/shared.html", sharedToQQ().getString("targetUrl"));
		// the same sheet on the app's share page (drawer and about screen)
		ShareAppActivity s = start(ShareAppActivity.class);
		// The share page loads shared.html straight under the base path, without the web/ folder
		// that the shared link uses.
		assertEquals(Constant.BASE_WEBVIEW_PATH + "shared.html", shadowOf((WebView) s.findViewById(R.id.wv_share)).getLastLoadedUrl());
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent(() -> click(s, R.id.tv_wechat)).scene);
	}

	/**
	 * Queues a successful auth result carrying a code, so the next Weibo sign-in succeeds instead
	 * of being cancelled.
	 */
	private static void signInToWeibo() {
		Bundle auth = new Bundle();
		auth.putString("code", "c0de");
		WeiboAuth.setNextAuthResult(auth);
	}

	@Test
	public void articleSharedToWeiboOnceSignedIn() {
		NewsDetailActivity a = start(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				NewsDetailActivity.class).putExtra("newsId", "1"));
		// String.valueOf turns a null last URL into "null", so endsWith can be checked before
		// anything has loaded.
		waitFor(() -> String.valueOf(shadowOf((WebView) a.findViewById(R.id.mWebview)).getLastLoadedUrl()).endsWith("newsId=1"));
		ShadowToast.reset();
		click(a, R.id.tv_sina); // the sign-in is cancelled: nothing is posted
		// A second of idling gives any toast from the cancelled attempt time to appear.
		idle(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		signInToWeibo();
		click(a, R.id.tv_sina);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// the token is kept, so the next share posts without signing in
		ShadowToast.reset();
		click(a, R.id.tv_sina);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bridgeCallsThePageBackWithTheResult() {
		LoadWebViewActivity a = start(LoadWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LoadWebViewActivity.class).putExtra("type", "FAQ"));
		WebView web = a.findViewById(R.id.mWebview);
		XCYJavascriptInterface js = (XCYJavascriptInterface) shadowOf(web).getJavascriptInterface("XCYAndroid");
		// With no user logged in, the bridge returns the string "null" as the token.
		assertEquals("null", js.getToken());
		// The image is served by the test server named in the cyvaro.server property, so the
		// thumbnail download can succeed.
		String img = System.getProperty("cyvaro.server") + "img/avatar.png", page = Constant.BASE_WEBVIEW_PATH + "web/shared.html";

		SendMessageToWX.Req req = sent(() -> js.shareToWechatSession("学车", "一起学车", img, page));
		assertEquals(page, url(req));
		// A non-null thumbnail shows that the image was fetched and attached to the message.
		assertNotNull(req.message.thumbData);
		// Replaying the intent started for WXEntryActivity delivers WeChat's answer; a success
		// makes the page run ShareAppMessage.
		start(WXEntryActivity.class, started(WXEntryActivity.class));
		assertEquals("javascript:ShareAppMessage()", shadowOf(web).getLastLoadedUrl());
		// WeChat answers that the user went back without sharing
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_USER_CANCEL);
		// The queued cancel applies to the next answer only, so this timeline share is reported to
		// the page as Sharefalse.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent(() -> js.shareToWechatLine("学车", "一起学车", img, page)).scene);
		start(WXEntryActivity.class, started(WXEntryActivity.class));
		assertEquals("javascript:Sharefalse()", shadowOf(web).getLastLoadedUrl());

		js.shareToQQ("学车", "一起学车", img, page);
		// The QQ callback arrives later, so the test waits for the page call.
		waitFor(() -> "javascript:ShareQQ()".equals(shadowOf(web).getLastLoadedUrl()));
		// The toast shows the JSON reported for the QQ share, including the summary that was
		// passed in.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\"summary\":\"一起学车\""));

		signInToWeibo();
		js.shareToSina("学车", "一起学车", img, page);
		// A successful Weibo post calls ShareWeibo on the page and shows a success toast.
		waitFor(() -> "javascript:ShareWeibo()".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
