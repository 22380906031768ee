/*
 * Robolectric tests of a coach detail's actions: online sign-up, questions, complaints, reviews
 * with likes, and phone calls. Before each test, the @Before waits for the guide screen to set a
 * city id. Each test then reaches a detail through Coaches.detail, drives dialogs and the 更多
 * popup, and reads toasts and started intents. Login gates are checked by removing or spoiling the
 * stored token and expecting LoginActivity as the next started activity. The test then logs in and
 * repeats the action on the same dialog.
 */
package com.cyvaro.coach;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cyvaro.activity.*;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.cyvaro.TestSupport.*;
import static com.cyvaro.coach.Coaches.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Coaches: sign-up, questions, complaints, reviews, calls; the login gates they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoachFeedbackTest {

	/**
	 * Every coach list these tests open needs the city id that the guide screen sets, so this wait
	 * comes before each test.
	 */
	@Before
	public void located() {
		Coaches.located();
	}

	@Test
	public void signUpWithoutLogin() {
		// Sign-up is tested without any login: the phone field is validated first, then a valid
		// number submits.
		CoachActivity1 d = detail("李红");
		waitForText(d, "C2自动挡");
		click(d, R.id.tv_baoming_online);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		typeIn(dialog, R.id.edt_sign_user, "李同学");
		typeIn(dialog, R.id.edt_phone, "1380000");
		dialog.findViewById(R.id.tv_submit).performClick();
		// The short number fails at once, so its toast is read without waiting.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		typeIn(dialog, R.id.edt_phone, "13811112222");
		dialog.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful sign-up dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void askQuestionsNeedsLogin() {
		CoachActivity1 d = detail("张建国");
		waitForText(d, "可以接送吗？");
		click(d, R.id.ctv_check_ask_question);
		CoachQustions q = open(CoachQustions.class);
		waitForText(q, "福田区内可以接送。");
		click(q, R.id.et_content_ask_edit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With a login in place, submitting empty text gives the content toast rather than a
		// redirect.
		login();
		dialog.findViewById(R.id.textView3).performClick();
		assertEquals("请输入提问咨询问题", ShadowToast.getTextOfLatestToast());
		// Removing the token makes the next submit start LoginActivity instead of posting the
		// question.
		SPUtils.remove(q, "token");
		typeIn(dialog, R.id.editText2, "周末能练车吗？");
		dialog.findViewById(R.id.textView3).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		// The same dialog is still open after the login, so the question typed earlier is
		// submitted as it is.
		login();
		dialog.findViewById(R.id.textView3).performClick();
		waitForText(q, "周末能练车吗？");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void complainNeedsLogin() {
		CoachActivity1 d = detail("王强");
		waitForText(d, "深圳市南山区蛇口");
		// Before any login, the complaint entry of the 更多 menu leads to LoginActivity.
		more(d, R.id.iv_jubao);
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		login();
		more(d, R.id.iv_jubao);
		Dialog dialog = ShadowDialog.getLatestDialog();
		typeIn(dialog, R.id.edt_jubao_content, "迟到早退");
		dialog.findViewById(R.id.btn_jubao_submit).performClick();
		// The phone field is checked for emptiness before any request is sent.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		typeIn(dialog, R.id.edt_phone_content, "13811113333");
		// an expired login: the server answers 500, the app drops the token and asks for a login
		SPUtils.put(d, "token", "expired");
		dialog.findViewById(R.id.btn_jubao_submit).performClick();
		// An empty stored token shows the 500 answer was handled, and only then is the login
		// screen looked for.
		waitFor(() -> "".equals(SPUtils.get(d, "token", "")));
		// next skips any other started activities until it reaches the LoginActivity intent.
		assertEquals(LoginActivity.class.getName(), next(LoginActivity.class).getComponent().getClassName());
		login();
		more(d, R.id.iv_jubao);
		dialog.findViewById(R.id.btn_jubao_submit).performClick();
		waitFor(() -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void reviewsReadLikeWrite() {
		CoachActivity1 d = detail("张建国");
		waitForText(d, "张教练讲得很清楚。");
		click(d, R.id.ctv_check_coment);
		// The comments screen is built from its started intent with its own controller, so it can
		// later be paused, stopped and restarted.
		ActivityController<CoachComments> cc = Robolectric.buildActivity(CoachComments.class, next(CoachComments.class)).setup();
		CoachComments c = cc.get();
		waitForText(c, "张教练讲得很清楚。");
		// writing needs a login
		click(c, R.id.et_content_note_edit);
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		login();
		// Rows are read through the PullToRefreshListView's inner list; child 0 is the first
		// visible row.
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.lvCommentsLists)).getRefreshableView();
		View zan = lv.getChildAt(0).findViewById(R.id.ll_comment_zan);
		String before = allText(lv.getChildAt(0));
		zan.performClick();
		// The like is taken as any change in the row's text, so the exact counter format is not
		// fixed by the test.
		waitFor(() -> !allText(lv.getChildAt(0)).equals(before));
		// The row view is fetched again in case the list has rebound its children after the first
		// like; the second tap then gives the already-liked toast.
		zan = lv.getChildAt(0).findViewById(R.id.ll_comment_zan);
		zan.performClick();
		assertEquals("已经点赞了...", ShadowToast.getTextOfLatestToast());

		click(c, R.id.et_content_note_edit);
		// Pausing and stopping the list as if the writing screen covered it lets restart and
		// resume below reload it.
		cc.pause().stop();
		CoachCommentActivity w = open(CoachCommentActivity.class);
		click(w, R.id.title_next_tv);
		assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
		// The first two bars get 5 and the last two get 3, so the shown average is (5+5+3+3)/4 =
		// 4.00.
		int[] bars = {R.id.ratingbar_charge, R.id.ratingbar_place, R.id.ratingbar_server, R.id.ratingbar_teach};
		for (int i = 0; i < 4; i++) {
			((RatingBar) w.findViewById(bars[i])).setRating(i < 2 ? 5 : 3);
		}
		assertTrue(text(w).contains("4.00"));
		type(w, R.id.et_content_note_edit, "倒车讲得细");
		click(w, R.id.title_next_tv);
		waitFor(w::isFinishing);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// back on the list, which reloads
		cc.restart().resume();
		// The reloaded row shows that average with one decimal, 4.0, before the comment text.
		waitForText(c, "4.0 | 倒车讲得细 | ");
		// Positions in the list count header views, so the first data item sits at
		// getHeaderViewsCount().
		CommentBean mine = (CommentBean) lv.getItemAtPosition(lv.getHeaderViewsCount());
		assertEquals(5, mine.getChangdi(), 0); // each score under its own name: 场地 5, 服务 3
		assertEquals(3, mine.getFuwu(), 0);
		// a like on the detail's own review rows
		ListView dl = d.findViewById(R.id.lv_student_coments);
		String was = allText(dl.getChildAt(0));
		dl.getChildAt(0).findViewById(R.id.ll_comment_zan).performClick();
		waitFor(() -> !allText(dl.getChildAt(0)).equals(was));
	}

	@Test
	public void callCoachOrHotline() {
		CoachActivity1 d = detail("张建国");
		waitForText(d, "深南大道");
		click(d, R.id.ll_phone);
		// Before a login, tapping the phone row starts nothing.
		assertNull(nextActivity());
		login();
		more(d, R.id.iv_zixun);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(allText(dialog.getWindow().getDecorView()).contains("9001"));
		while (nextActivity() != null) ;
		dialog.findViewById(R.id.btn_phone_dial).performClick();
		// Without the CALL_PHONE permission, the dial button starts no activity.
		assertNull(nextActivity());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		dialog.findViewById(R.id.btn_phone_dial).performClick();
		assertEquals("tel:4001234567", nextActivity().getDataString());
		// With the permission granted, the phone row starts an ACTION_CALL to the coach's own
		// number.
		click(d, R.id.ll_phone);
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}
}
