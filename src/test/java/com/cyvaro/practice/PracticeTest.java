/*
 * Drives the exam tab's practice entries through Robolectric. Each test opens a vehicle model's
 * tab, taps an entry and inspects the ExamActivity built from the recorded intent. Answers given
 * through the page are checked twice: on screen, through the analysis panel and the position
 * counter, and in the stored records read back through rcw. The tab's right, wrong and unanswered
 * counters are read after a pause and resume. The expectations depend on a 110-question bank that
 * starts with ids 11001 and 11002, and on a chapter and a knowledge type that both have id 111.
 */
package com.cyvaro.practice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvaro.activity.ExamActivity;
import com.cyvaro.activity.TraningChapterActivity;
import com.cyvaro.activity.TraningSpecialActivity;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.LitePalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Practice from the exam tab: in order, at random, by chapter, by knowledge type, the unanswered. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends Practice {

	@Test
	public void orderPracticeMarksResumesAndCounts() {
		open(R.id.rl_car);
		click(main, R.id.tv_traning_order);
		// The intent is kept so the same order practice can be reopened after the first screen
		// finishes, which is how resuming is checked below.
		Intent order = nextActivity();
		ExamActivity e = exam(order);
		assertTrue(text(e).contains("1/110"));
		answer(e, 0, R.id.ll_a); // 11001 判断, 正确: on to the next (auto-next is on by default)
		assertTrue(text(e).contains("2/110"));
		View p = page(e, 1); // 11002 单选, answer A
		assertEquals(View.GONE, p.findViewById(R.id.ll_exam_answer_analyse).getVisibility());
		answer(e, 1, R.id.ll_b);
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_exam_answer_analyse).getVisibility());
		assertEquals("A", ((TextView) p.findViewById(R.id.tv_answer_right)).getText().toString());
		assertTrue(((TextView) p.findViewById(R.id.tv_answer_right_analyse)).getText().toString().contains("5年内"));
		// Both answers are stored at once, looked up by the exam id string: the right one with
		// right type 1, the wrong one with wrong type 1.
		assertEquals(1, rcw("11001").getRightType());
		assertEquals(1, rcw("11002").getWrongType());

		e.finish(); // the user leaves and comes back
		ExamActivity again = exam(order);
		// Reopening with the same intent lands on question 2, after the last answered one, so the
		// position outlives the activity.
		assertTrue(text(again), text(again).contains("2/110"));
		mc.pause().resume();
		assertEquals("1", tv(main, R.id.tv_answer_right));
		assertEquals("1", tv(main, R.id.tv_answer_error));
		// 110 questions minus one right and one wrong leaves 108 unanswered.
		assertEquals("108", tv(main, R.id.tv_answer_none));
	}

	@Test
	public void randomPracticeShufflesTheWholeBank() {
		open(R.id.rl_car);
		click(main, R.id.tv_traning_random);
		ExamActivity e = exam(nextActivity());
		assertTrue(text(e).contains("随机练习"));
		List<Integer> ids = ids(adapter(e).getList());
		List<Integer> sorted = new ArrayList<>(ids);
		// sort(null) uses natural order. A shuffle that happened to come out ascending would fail
		// the inequality below, a chance of one in 110 factorial.
		sorted.sort(null);
		assertEquals(110, ids.size());
		assertEquals(11001, (int) sorted.get(0));
		assertNotEquals(sorted, ids);
	}

	@Test
	public void chapterPracticeListsChaptersWithCounts() {
		open(R.id.rl_car);
		click(main, R.id.tv_traning_chapter);
		TraningChapterActivity c = start(TraningChapterActivity.class, nextActivity());
		waitForText(c, "全部试题");
		// Counts are read from the row text: the first chapter holds 43 of the 110 questions.
		assertTrue(text(c).contains("道路交通安全法律法规 | 43题"));
		assertTrue(text(c).contains("全部试题 | 110题"));
		clickRow(c, R.id.listview_traning_chapter, 0);
		ExamActivity e = exam(nextActivity());
		// Row 0 is that first chapter, so the practice has 43 questions and every one carries
		// chapter id 111.
		assertTrue(text(e).contains("1/43"));
		for (Exam x : adapter(e).getList()) {
			assertEquals(111, x.getChapter_Id());
		}
	}

	@Test
	public void knowledgeTypePractice() {
		open(R.id.rl_car);
		click(main, R.id.tv_traning_special);
		TraningSpecialActivity s = start(TraningSpecialActivity.class, nextActivity());
		waitForText(s, "全部试题");
		assertTrue(text(s).contains("速度规定"));
		clickRow(s, R.id.listview_traning_special, 0);
		ExamActivity e = exam(nextActivity());
		assertTrue(text(e).contains("专项练习"));
		for (Exam x : adapter(e).getList()) {
			assertEquals(111, x.getKnowType_Id());
		}
		// The counter's total comes from the adapter rather than a fixed number, so it only has to
		// agree with the filtered list.
		assertTrue(text(e).contains("1/" + adapter(e).getCount()));
	}

	/** A truck (model 2) practises the car's bank but keeps its own records. */
	@Test
	public void unansweredOnlyLeavesOutMyAnswers() {
		open(R.id.rl_huoche);
		click(main, R.id.tv_traning_order);
		ExamActivity e = exam(nextActivity());
		answer(e, 0, R.id.ll_b); // wrong
		// The record belongs to model 2 even though the question comes from the car's bank.
		assertEquals("2", rcw("11001").getCModel_Id());
		// A record saved for the car's copy of 11002 must not count for the truck: 110 minus the
		// truck's one wrong answer leaves 109.
		LitePalUtil.getInstance().saveTraningExam(bank(1, 1).get(1), true); // the car's record of 11002
		mc.pause().resume();
		assertEquals("109", tv(main, R.id.tv_answer_none));
		click(main, R.id.ll_exam_one_undo);
		e = exam(nextActivity());
		assertTrue(text(e).contains("未做题"));
		List<Integer> ids = ids(adapter(e).getList());
		assertEquals(109, ids.size());
		// 11001 is left out because the truck answered it, while 11002 stays despite the car's
		// record of it.
		assertFalse(ids.contains(11001));
		assertTrue(ids.contains(11002));

		// Storing every question of the bank as answered by model 2 leaves nothing unanswered, so
		// the entry shows a toast and starts no activity.
		for (Exam x : bank(1, 1)) {
			x.setCModel_Id(2);
			LitePalUtil.getInstance().saveTraningExam(x, true);
		}
		mc.pause().resume();
		click(main, R.id.ll_exam_one_undo);
		assertEquals("没有未做题!", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
	}
}
