/*
 * Runs driving-school feedback flows against a live server whose base URL is read from the
 * cyvaro.server system property. The flows are sign-up, questions, complaints, reviews and likes.
 * Each test reaches a school's detail page through SchoolTest.school, after the shared located
 * setup has run. Results are confirmed through toasts and list text, or by reading the school's
 * detail JSON straight from the server. Text and phone numbers sent to the server get a time-based
 * suffix, so that repeated runs send different values.
 */
package com.cyvaro.school;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cyvaro.activity.DriverSchoolActivity1;
import com.cyvaro.activity.DriverSchoolComments;
import com.cyvaro.activity.DriverSchoolQustions;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.SchoolCommentActivity;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.school.SchoolTest.next;
import static com.cyvaro.school.SchoolTest.school;
import static org.junit.Assert.*;

/** Driving schools: sign-up, questions, complaints, reviews, and the login they need. */
@RunWith(RobolectricTestRunner.class)
public class SchoolFeedbackTest {

	@Before
	public void located() {
		// Reuses SchoolTest's setup, which waits for a city id before any school list loads.
		new SchoolTest().located();
	}

	/** The school's detail as the server holds it. */
	static JSONObject detail(int id) throws Exception {
		// Returns the Object.JxSchoolDtl part of the detail response. The try block closes the
		// stream even when parsing throws.
		try (InputStream in = new URL(System.getProperty("cyvaro.server") + "jx/api/JxSchool/GetSchoolDetail?schoolId=" + id).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Object").getJSONObject("JxSchoolDtl");
		}
	}

	static String unique(String prefix) {
		// Appends the low eight digits of nanoTime, zero padded: nanoTime 1234567890123 gives the
		// prefix plus 67890123. After a prefix of 139 this makes an 11-digit phone number.
		return prefix + String.format("%08d", System.nanoTime() % 100000000);
	}

	/** Fills and sends the sign-up dialog; returns it. */
	static Dialog signUp(String name, String phone) {
		// Works on whichever dialog is newest, so the sign-up dialog must be the latest one shown.
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edt_sign_user)).setText(name);
		((EditText) dlg.findViewById(R.id.edt_phone)).setText(phone);
		dlg.findViewById(R.id.tv_submit).performClick();
		return dlg;
	}

	@Test
	public void signUpWithoutLogin() throws Exception {
		// The registration count is read before and after, so one successful sign-up must add
		// exactly one.
		int before = detail(3).getInt("RegisterCount");
		DriverSchoolActivity1 d = school("东方驾校");
		click(d, R.id.tv_baoming_online);
		signUp("王小明", unique("139"));
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, detail(3).getInt("RegisterCount"));
	}

	@Test
	public void signUpFormIsChecked() throws Exception {
		int before = detail(3).getInt("RegisterCount");
		DriverSchoolActivity1 d = school("东方驾校");
		ListView lessons = d.findViewById(R.id.lv_school_lesson_charge);
		// The sign-up dialog can also be opened from a lesson row's button; idling lets it show.
		lessons.getChildAt(0).findViewById(R.id.tv_lesson_baoming).performClick(); // a lesson's 报名
		idle(0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		signUp("", "13912345678");
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		signUp("王小明", "");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// A ten-digit number is rejected, and the dialog stays open for correction.
		Dialog dlg = signUp("王小明", "1391234567");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());
		idle(1000);
		// After pending work has had a second to run, none of the three rejected forms has changed
		// the count.
		assertEquals(before, detail(3).getInt("RegisterCount"));
	}

	@Test
	public void askAndComplainNeedLogin() {
		DriverSchoolActivity1 d = school("南山驾校");
		click(d, R.id.title_more_iv);
		// Without a login, both the complaint menu entry and sending a question lead to the login
		// screen.
		clickInMenu(d, R.id.iv_jubao);
		next(LoginActivity.class);
		click(d, R.id.ctv_check_ask_question);
		DriverSchoolQustions q = start(DriverSchoolQustions.class, next(DriverSchoolQustions.class));
		click(q, R.id.et_content_ask_edit);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.editText2)).setText("能分期吗？");
		ask.findViewById(R.id.textView3).performClick();
		next(LoginActivity.class);
	}

	static void clickInMenu(DriverSchoolActivity1 d, int id) {
		// Menu entries sit in the latest popup window, which the title's more button opened.
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle(0);
	}

	@Test
	public void askQuestion() {
		login();
		DriverSchoolActivity1 d = school("鹏程驾校");
		click(d, R.id.ctv_check_ask_question);
		DriverSchoolQustions q = start(DriverSchoolQustions.class, next(DriverSchoolQustions.class));
		String question = unique("可以晚上练车吗？");
		click(q, R.id.et_content_ask_edit);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.editText2)).setText(question);
		ask.findViewById(R.id.textView3).performClick();
		// The unique question shows up in the list once it is posted, and the ask dialog has
		// closed.
		waitForText(q, question);
		assertFalse(ask.isShowing());
		// A newly opened detail page lists the new question next to the earlier one.
		String t = text(school("鹏程驾校")); // the school's page shows it and the earlier question
		assertTrue(t, t.contains(question) && t.contains("周末可以练车吗？"));
	}

	@Test
	public void complain() {
		login();
		DriverSchoolActivity1 d = school("南山驾校");
		click(d, R.id.title_more_iv);
		clickInMenu(d, R.id.iv_jubao);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edt_jubao_content)).setText("教练迟到");
		((EditText) dlg.findViewById(R.id.edt_phone_content)).setText("13800000001");
		dlg.findViewById(R.id.btn_jubao_submit).performClick();
		// The complaint is confirmed by waiting for its toast, because the reply arrives
		// asynchronously.
		waitFor(() -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dlg.isShowing());
	}

	@Test
	public void writeAndLikeReview() throws Exception {
		login();
		DriverSchoolActivity1 d = school("快通驾校");
		click(d, R.id.ctv_check_coment);
		DriverSchoolComments c = start(DriverSchoolComments.class, next(DriverSchoolComments.class));
		click(c, R.id.et_content_note_edit);
		SchoolCommentActivity w = start(SchoolCommentActivity.class, next(SchoolCommentActivity.class));
		String words = unique("小班教学名副其实");
		((RatingBar) w.findViewById(R.id.ratingbar_charge)).setRating(5);
		((RatingBar) w.findViewById(R.id.ratingbar_place)).setRating(5);
		((RatingBar) w.findViewById(R.id.ratingbar_server)).setRating(3);
		((RatingBar) w.findViewById(R.id.ratingbar_teach)).setRating(3);
		// The average of 5, 5, 3 and 3 is 4, shown with two decimals.
		assertTrue(text(w).contains("4.00"));
		type(w, R.id.et_content_note_edit, words);
		click(w, R.id.title_next_tv);
		// Waiting for the writing screen to finish marks the post as done before the server's
		// average score for school 5 is read.
		waitFor(w::isFinishing);
		assertEquals(4.0, detail(5).getDouble("CommentScoreAvg"), 1e-9); // the school's rating follows

		// A new screen built from a copy of the list's intent reloads the reviews, so the new one
		// can be found.
		DriverSchoolComments c2 = start(DriverSchoolComments.class, new android.content.Intent(c.getIntent()));
		waitForText(c2, words);
		ListView lv = ((PullToRefreshListView) c2.findViewById(R.id.lvCommentsLists)).getRefreshableView();
		// Positions are offset by the header count, so the newest review sits at index
		// getHeaderViewsCount.
		CommentBean mine = (CommentBean) lv.getItemAtPosition(lv.getHeaderViewsCount());
		assertEquals(words, mine.getAbout()); // each score under its own name: 场地 5, 服务 3
		assertEquals(5, mine.getChangdi(), 0);
		assertEquals(3, mine.getFuwu(), 0);
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.ll_comment_zan).performClick();
		// Liking one's own review shows a count of 1 in the row text.
		waitFor(() -> text(c2).contains(words + " | 1 |"));

		// two likes sent before either reply each land on their own review
		click(school("鹏程驾校"), R.id.ctv_check_coment);
		DriverSchoolComments p = start(DriverSchoolComments.class, next(DriverSchoolComments.class));
		waitForText(p, "教练很耐心");
		ListView pl = ((PullToRefreshListView) p.findViewById(R.id.lvCommentsLists)).getRefreshableView();
		int first = pl.getHeaderViewsCount();
		CommentBean a = (CommentBean) pl.getItemAtPosition(first), b = (CommentBean) pl.getItemAtPosition(first + 1);
		int aLikes = a.getPraise(), bLikes = b.getPraise();
		pl.getChildAt(first).findViewById(R.id.ll_comment_zan).performClick();
		pl.getChildAt(first + 1).findViewById(R.id.ll_comment_zan).performClick();
		// Both likes are sent back to back, before either reply arrives. Each bean's praise must
		// then rise by exactly one, so no reply may land on the other review.
		waitFor(() -> a.getPraise() == aLikes + 1 && b.getPraise() == bLikes + 1);
	}
}
