/*
 * Tests the mock exam from importing the question bank and choosing a vehicle type through
 * answering, submitting and reviewing. The tests answer a paper through ExamMockActivity's
 * ViewPager and then check the stored ExamRecord, its ExamRecordMapping rows, the score page and
 * the review screen. Car papers here have 100 questions and subject 4 papers have 50. answer taps
 * the right option, or a deliberately wrong one, on each shown page, and submit confirms the
 * hand-in dialog. Later tests cover the exam's rules: the notice at the sixth wrong answer, the
 * countdown stopping off screen and handing in at zero, and no record when quitting before
 * answering. Records are read straight from the LitePal database.
 */
package com.cyvaro.mock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.CarSelectedActivity1;
import com.cyvaro.activity.ExamCheckActivity;
import com.cyvaro.activity.ExamMockActivity;
import com.cyvaro.activity.ExamScoreActivity1;
import com.cyvaro.activity.GuideActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.adapter.ExamTraningAdapter;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.mb.R;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.views.TimerTextView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;

/** The mock exam, the score page, the review; then the exam's rules. */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

	/** The first run's import of the bank, then the vehicle type picked in CarSelectedActivity1. */
	static void chooseVehicle(int rowId) {
		// importBank runs before the vehicle type is chosen; the mode extra of 1 is the one this
		// helper always starts CarSelectedActivity1 with.
		importBank();
		CarSelectedActivity1 c = start(CarSelectedActivity1.class,
				new Intent(RuntimeEnvironment.getApplication(), CarSelectedActivity1.class).putExtra("mode", 1));
		click(c, rowId);
		click(c, R.id.title_next_ll);
	}

	/** The mock exam as the subject tab starts it (after its warning dialog), its questions loaded. */
	static ActivityController<ExamMockActivity> mock(int subjectId) {
		// Subject 1 gets 100 questions and any other subject 50; actionStart only starts the
		// activity, so its intent is taken with nextActivity and built by load.
		ExamMockActivity.actionStart(RuntimeEnvironment.getApplication(), "模拟考试", 0, subjectId, subjectId == 1 ? 100 : 50);
		return load(nextActivity());
	}

	static ActivityController<ExamMockActivity> load(Intent intent) {
		// setup runs the lifecycle up to resume, so the pager exists, but the questions load
		// later, hence the wait for a non-empty adapter.
		ActivityController<ExamMockActivity> c = Robolectric.buildActivity(ExamMockActivity.class, intent).setup();
		ViewPager pager = c.get().findViewById(R.id.exam_mock_viewpager);
		waitFor(() -> pager.getAdapter().getCount() > 0);
		return c;
	}

	/** Answers the next n questions by tapping their options on the page shown, the first `wrong` of them wrongly. */
	static void answer(Activity mock, int n, int wrong) {
		ViewPager pager = mock.findViewById(R.id.exam_mock_viewpager);
		List<Exam> list = ((ExamTraningAdapter) pager.getAdapter()).getList();
		int[] ids = {R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d};
		// at is fixed to the page shown when answering starts, and each answer must move the pager
		// on by one, which the assertion checks.
		for (int k = 0, at = pager.getCurrentItem(); k < n; k++) {
			assertEquals(at + k, pager.getCurrentItem());
			Exam e = list.get(at + k);
			String a = e.getAnswer();
			if (k < wrong) {
				// Answers are digit strings where 1 is A and 4 is D. A wrong multiple-choice
				// answer is "34" when the right one is "12" and "12" otherwise; any other type
				// gets "2" when the right one is "1" and "1" otherwise.
				a = e.getQType_Id() == StringUtils.QTYPE_MULTI ? "12".equals(a) ? "34" : "12" : "1".equals(a) ? "2" : "1";
			}
			View page = pageOf(pager, e);
			for (char ch : a.toCharArray()) {
				// ch - '1' maps the digits '1' to '4' onto indexes 0 to 3 of the option views.
				page.findViewById(ids[ch - '1']).performClick();
			}
			if (e.getQType_Id() == StringUtils.QTYPE_MULTI) {
				// Multiple choice is only handed in by the submit button, while the other types
				// are answered by the tap itself.
				page.findViewById(R.id.bn_exam_submit).performClick();
			}
			// Idling lets the pager move to the next page before the loop checks the position
			// again.
			idle(0);
		}
	}

	static View pageOf(ViewPager pager, Exam e) {
		// The pager keeps only some pages as children, so the page is found by its question text
		// rather than by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = pager.getChildAt(i).findViewById(R.id.tv_item);
			// endsWith is used because the item text has something before the question.
			if (t.getText().toString().endsWith(e.getQuestion())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("page not shown: " + e.getQuestion());
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns the empty string when no dialog is showing, so callers can assert that no notice
		// appeared.
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.warn_content_tv)).getText().toString() : "";
	}

	/** 交卷 and 确定交卷: the record is stored and the score page comes up. */
	static ExamScoreActivity1 submit(Activity mock) {
		click(mock, R.id.tv_mock_exam_complete);
		// On this dialog warn_cancle_bt is the button that confirms handing in.
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_cancle_bt).performClick();
		waitFor(() -> mock.isFinishing());
		// The mock screen finishes after storing the record, and the score page is built from the
		// intent it started.
		return start(ExamScoreActivity1.class, nextActivity());
	}

	/** Back on a screen after another one: onRestart and onResume, as the system calls them. */
	static void comeBack(ActivityController<?> c) {
		// Drives the lifecycle the way it runs on returning from another screen, so the main
		// screen can refresh what it shows.
		c.pause().stop().restart().start().resume();
		idle(0);
	}

	static List<ExamRecord> records() {
		// "id > 0" matches every stored record.
		return DataSupport.where("id > 0").find(ExamRecord.class);
	}

	@Test
	public void mockExamFromTheSubjectTab() {
		// The city lookup started here is what the wait on getCityName below depends on.
		start(GuideActivity.class); // the first run locates the city
		chooseVehicle(R.id.rl_car);
		waitFor(() -> BaseApplication.mInstance.getCityName() != null);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		idle(0);
		// Before any exam, the best-score area shows a question mark.
		assertTrue(text(main).contains("? | "));
		click(main, R.id.tv_exam_mock);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exam_warning_start).performClick();
		Activity mock = load(nextActivity()).get();
		assertTrue(text(mock).contains("1/100"));
		// 100 questions with 5 wrong gives 95 at one point each, and that is a pass.
		answer(mock, 100, 5);
		ExamScoreActivity1 score = submit(mock);
		ExamRecord r = records().get(0);
		assertEquals(95, r.getScore());
		assertTrue(r.isIsPass());
		assertEquals(5, r.getErrorCount());
		// The record's ExamTime links it to 100 mapping rows with type above 0, one per question.
		assertEquals(100, DataSupport.where("ExamTime = ? and type > 0", r.getExamTime()).count(ExamRecordMapping.class));
		assertTrue(text(score), text(score).contains("95 | ") && text(score).contains("太棒啦！"));
		click(score, R.id.tv_wechat);
		waitFor(() -> WXAPIFactory.lastRequest != null);
		String url = ((WXWebpageObject) ((SendMessageToWX.Req) WXAPIFactory.lastRequest).message.mediaObject).webpageUrl;
		assertTrue(url, url.contains("score=95&"));
		ImageView passImage = score.findViewById(R.id.img_isPass);
		// The pass image is set after the page opens, so the test waits for it before leaving.
		waitFor(() -> passImage.getDrawable() != null);
		comeBack(mc);
		assertTrue(text(main).contains("95分"));
		click(main, R.id.ll_max_score);
		// Tapping the best score opens the score page with a subject-1 record.
		assertEquals(1, ((ExamRecord) started(ExamScoreActivity1.class).getSerializableExtra("ExamRecord")).getSubject_Id());
	}

	@Test
	public void reviewAPaper() {
		chooseVehicle(R.id.rl_moto);
		Activity mock = mock(4).get();
		// 50 questions with 5 wrong gives 90, so each question is worth 2 points, and 90 still
		// passes.
		answer(mock, 50, 5);
		ExamScoreActivity1 score = submit(mock);
		assertEquals(90, records().get(0).getScore());
		assertTrue(records().get(0).isIsPass());
		click(score, R.id.iv_score_check);
		ExamCheckActivity check = start(ExamCheckActivity.class, nextActivity());
		ViewPager pager = check.findViewById(R.id.exam_viewpager);
		waitFor(() -> pager.getAdapter().getCount() == 50);
		Exam first = ((ExamTraningAdapter) pager.getAdapter()).getList().get(0);
		View page = pageOf(pager, first);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_exam_answer_analyse).getVisibility());
		click(check, R.id.tv_setting_question);
		// Filtering for wrong questions leaves the 5 that were missed.
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(text(check).contains("1/5"));
		click(check, R.id.tv_favorite_question);
		// Favouriting the shown question stores one row with collectType 1.
		assertEquals(1, DataSupport.where("collectType = 1").count(ExamRcw.class));
	}

	@Test
	public void failNoticeAtTheSixthWrongAndFailBelowNinety() {
		chooseVehicle(R.id.rl_moto);
		Activity mock = mock(4).get();
		answer(mock, 5, 5);
		// Five wrong answers raise no notice yet.
		assertEquals("", dialogText());
		answer(mock, 1, 1);
		assertEquals("您已经做错6道题，考试不及格", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		ExamScoreActivity1 score = submit(mock);
		assertEquals(0, records().get(0).getScore());
		assertFalse(records().get(0).isIsPass());
		// Six answered out of 50 leaves 44 ignored, and the stored score is 0.
		assertEquals(44, records().get(0).getIgnoreCount());
		assertTrue(text(score).contains("天了噜~"));
	}

	@Test
	public void countdownPausesOffScreenAndSubmitsAtZero() {
		chooseVehicle(R.id.rl_car);
		ActivityController<ExamMockActivity> c = mock(1);
		TimerTextView timer = c.get().findViewById(R.id.tv_mock_exam_time);
		// getTimes is the number of seconds left.
		int t = timer.getTimes();
		c.pause();
		idle(5000);
		assertEquals(t, timer.getTimes());
		c.resume().pause().resume(); // each start shows the next second at once
		idle(10000);
		// Ten seconds of running plus the immediate tick on each of the two resumes gives t minus
		// 12.
		assertEquals(t - 12, timer.getTimes());
		click(c.get(), R.id.tv_mock_exam_complete); // the submit dialog stops the countdown,
		c.pause().resume(); // coming back starts it again under the dialog
		// 2700 seconds is the UseSecond the record stores below, so the countdown runs out and the
		// exam is handed in without a tap.
		idle(2700 * 1000);
		waitFor(() -> records().size() == 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_cancle_bt).performClick(); // 确定交卷 after the time ran out
		// The record holds the full 2700 seconds and counts all 100 unanswered questions as
		// ignored.
		assertEquals(2700, records().get(0).getUseSecond());
		assertEquals(100, records().get(0).getIgnoreCount());
	}

	@Test
	public void quittingBeforeAnyAnswerKeepsNoRecord() {
		chooseVehicle(R.id.rl_car);
		Activity mock = mock(1).get();
		click(mock, R.id.title_back_ll);
		// Leaving before any answer asks for confirmation first.
		assertEquals("您还未开始做题，确定退出？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_cancle_bt).performClick();
		assertTrue(mock.isFinishing());
		// Confirming closes the exam and stores no record.
		assertEquals(0, records().size());
	}
}
