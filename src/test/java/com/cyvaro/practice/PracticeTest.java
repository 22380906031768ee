package com.cyvaro.practice;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.TestSupport;
import com.cyvaro.activity.CarSelectedActivity;
import com.cyvaro.activity.CarSelectedActivity1;
import com.cyvaro.activity.ExamActivity;
import com.cyvaro.activity.ExamAnalyzeActivity;
import com.cyvaro.activity.ExamIvPreviewActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.SubjectTraningActivity;
import com.cyvaro.activity.TraningChapterActivity;
import com.cyvaro.activity.TraningSpecialActivity;
import com.cyvaro.adapter.ExamTraningAdapter;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.fragment.ExamFragment;
import com.cyvaro.fragment.ExamSubjectFourFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitFor;
import static com.cyvaro.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Question practice from the exam tab: the modes, the in-question tools, the counters. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	private ActivityController<MainActivity> mc;
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.importBank();
	}

	@Test
	public void orderPracticeMarksResumesAndCounts() {
		open(R.id.rl_car);
		click(main, R.id.tv_traning_order);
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
		assertEquals(1, rcw("11001").getRightType());
		assertEquals(1, rcw("11002").getWrongType());

		e.finish(); // the user leaves and comes back
		ExamActivity again = exam(order);
		assertTrue(text(again), text(again).contains("2/110"));
		mc.pause().resume();
		assertEquals("1", tv(main, R.id.tv_answer_right));
		assertEquals("1", tv(main, R.id.tv_answer_error));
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
		assertTrue(text(c).contains("道路交通安全法律法规 | 43题"));
		assertTrue(text(c).contains("全部试题 | 110题"));
		clickRow(c, R.id.listview_traning_chapter, 0);
		ExamActivity e = exam(nextActivity());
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
		assertTrue(text(e).contains("1/" + adapter(e).getCount()));
	}

	/** A truck (model 2) practises the car's bank but keeps its own records. */
	@Test
	public void unansweredOnlyLeavesOutMyAnswers() {
		open(R.id.rl_huoche);
		click(main, R.id.tv_traning_order);
		ExamActivity e = exam(nextActivity());
		answer(e, 0, R.id.ll_b); // wrong
		assertEquals("2", rcw("11001").getCModel_Id());
		LitePalUtil.getInstance().saveTraningExam(bank(1, 1).get(1), true); // the car's record of 11002
		mc.pause().resume();
		assertEquals("109", tv(main, R.id.tv_answer_none));
		click(main, R.id.ll_exam_one_undo);
		e = exam(nextActivity());
		assertTrue(text(e).contains("未做题"));
		List<Integer> ids = ids(adapter(e).getList());
		assertEquals(109, ids.size());
		assertFalse(ids.contains(11001));
		assertTrue(ids.contains(11002));

		for (Exam x : bank(1, 1)) {
			x.setCModel_Id(2);
			LitePalUtil.getInstance().saveTraningExam(x, true);
		}
		mc.pause().resume();
		click(main, R.id.ll_exam_one_undo);
		assertEquals("没有未做题!", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
	}

	@Test
	public void inQuestionToolsOnSubjectFour() {
		open(R.id.rl_car);
		subjectFour().findViewById(R.id.tv_traning_order).performClick();
		ExamActivity e = exam(nextActivity());
		List<Exam> list = adapter(e).getList();
		answer(e, 0, R.id.ll_a);
		boolean firstRight = rcw(String.valueOf(list.get(0).getExamId())).getRightType() == 1;

		// the answer sheet: counts, a jump to the first multiple choice, the clear action
		click(e, R.id.tv_total_question);
		assertTrue(dialogText().contains(firstRight ? "答对 1" : "答错 1"));
		int multi = 0;
		while (list.get(multi).getQType_Id() != 3) {
			multi++;
		}
		sheetItem(multi);
		assertTrue(text(e).contains((multi + 1) + "/60"));
		Exam m = list.get(multi);
		View p = page(e, multi);
		View submit = p.findViewById(R.id.bn_exam_submit);
		assertEquals(View.VISIBLE, submit.getVisibility());
		for (char c : m.getAnswer().toCharArray()) {
			p.findViewById(new int[] {R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d}[c - '1']).performClick();
		}
		assertTrue(submit.isEnabled());
		submit.performClick();
		TestSupport.idle(0);
		assertEquals(1, rcw(String.valueOf(m.getExamId())).getRightType());
		click(e, R.id.tv_total_question);
		assertTrue(dialogText(), dialogText().contains("未做 58"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_total_clear).performClick();
		final int mq = multi;
		waitFor(() -> !adapter(e).getList().get(mq).isIsErrLib());
		click(e, R.id.tv_total_question);
		assertTrue(dialogText().contains("答对 0"));
		ShadowDialog.getLatestDialog().dismiss();

		// favourite toggle
		click(e, R.id.tv_favorite_question);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rcw(String.valueOf(m.getExamId())).getCollectType());
		click(e, R.id.tv_favorite_question);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rcw(String.valueOf(m.getExamId())).getCollectType());

		// settings: study mode shows the answer on an unanswered question
		click(e, R.id.tv_setting_question);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.cb_setting_study_mode).performClick();
		d.findViewById(R.id.btn_setting_sure).performClick();
		TestSupport.idle(0);
		assertTrue((boolean) SPUtils.get(e, "STUDY_MODE", false));
		assertEquals(View.VISIBLE, page(e, multi).findViewById(R.id.ll_exam_answer_analyse).getVisibility());
	}

	/** 14004 is 多选 "124": two options are needed to confirm, and only all three are right. */
	@Test
	public void multipleChoiceIsRightOnlyWithExactlyItsOptions() {
		open(R.id.rl_car);
		subjectFour().findViewById(R.id.tv_traning_order).performClick();
		ExamActivity e = exam(nextActivity());
		click(e, R.id.tv_total_question);
		sheetItem(3);
		View p = page(e, 3);
		answer(e, 3, R.id.ll_a);
		assertFalse(p.findViewById(R.id.bn_exam_submit).isEnabled());
		answer(e, 3, R.id.ll_b, R.id.ll_c, R.id.bn_exam_submit);
		assertEquals(1, rcw("14004").getWrongType());
		int[] marks = {R.drawable.btn_correct, R.drawable.btn_correct, R.drawable.btn_wrong, R.drawable.btn_correct};
		int[] options = {R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d};
		for (int k = 0; k < 4; k++) {
			ImageView iv = p.findViewById(options[k]).findViewById(R.id.iv_answer);
			assertEquals(marks[k], shadowOf(iv.getDrawable()).getCreatedFromResId());
		}
		mc.pause().resume();
		assertEquals("1", ((TextView) subjectFour().findViewById(R.id.tv_answer_error)).getText().toString());
		assertEquals("59", ((TextView) subjectFour().findViewById(R.id.tv_answer_none)).getText().toString());
	}

	@Test
	public void imagePreviewAndAnalysisPages() {
		open(R.id.rl_car);
		click(main, R.id.tv_traning_order);
		ExamActivity e = exam(nextActivity());
		List<Exam> list = adapter(e).getList();
		int img = 0;
		while (list.get(img).getTextType_Id() == 1) {
			img++;
		}
		click(e, R.id.tv_total_question);
		sheetItem(img);
		View p = page(e, img);
		assertEquals(View.VISIBLE, p.findViewById(R.id.iv_gif).getVisibility());
		p.findViewById(R.id.iv_gif).performClick();
		Intent preview = nextActivity();
		assertEquals(list.get(img).getImg(), preview.getStringExtra("path"));
		ExamIvPreviewActivity v = start(ExamIvPreviewActivity.class, preview);
		assertEquals(1, ((ViewGroup) v.findViewById(R.id.ll_parent)).getChildCount());

		p.findViewById(R.id.tv_exam_more_analyse).performClick();
		ExamAnalyzeActivity a = start(ExamAnalyzeActivity.class, nextActivity());
		assertTrue(text(a).length() > 0);
	}

	@Test
	public void variantsNothingStartsStillOpen() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SubjectTraningActivity.class)
				.putExtra("title", "科目一").putExtra("type", 0).putExtra("subjectId", 1).putExtra("count", 110);
		assertTrue(text(start(SubjectTraningActivity.class, i)).contains("科目一"));
		i = new Intent(RuntimeEnvironment.getApplication(), CarSelectedActivity.class).putExtra("mode", 1);
		assertTrue(text(start(CarSelectedActivity.class, i)).length() > 0);
	}

	// ---- helpers

	/** Picks the vehicle type as at the first start, then opens the main screen on the exam tab. */
	void open(int vehicleRow) {
		mc = openMain(vehicleRow);
		main = mc.get();
	}

	static ActivityController<MainActivity> openMain(int vehicleRow) {
		LocationBean city = new LocationBean(); // what the splash screen stores
		city.setName("深圳市");
		city.setCode("247");
		city.setRegionNO("030103");
		BaseApplication.mInstance.saveInfoToSp("location", city);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CarSelectedActivity1.class).putExtra("mode", 0);
		CarSelectedActivity1 car = start(CarSelectedActivity1.class, i);
		click(car, vehicleRow);
		click(car, R.id.title_next_tv);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.idle(0);
		while (nextActivity() != null) {
		}
		return c;
	}

	View subjectFour() {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExamFragment) {
				for (Fragment g : f.getChildFragmentManager().getFragments()) {
					if (g instanceof ExamSubjectFourFragment) {
						return g.getView();
					}
				}
			}
		}
		throw new AssertionError("no subject four tab");
	}

	static String tv(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ExamRcw rcw(String examId) {
		return DataSupport.where("ExamId = ?", examId).find(ExamRcw.class).get(0);
	}

	static List<Exam> bank(int subject, int model) {
		return LitePalUtil.getInstance().queryList("select * from Exam where Subject_Id = " + subject
				+ " and CModel_Id = " + model + " order by Chapter_Id, ExamId", 0);
	}

	static List<Integer> ids(List<Exam> list) {
		List<Integer> ids = new ArrayList<>();
		for (Exam x : list) {
			ids.add(x.getExamId());
		}
		return ids;
	}

	static void clickRow(android.app.Activity a, int listId, int row) {
		AbsListView l = a.findViewById(listId);
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		TestSupport.idle(0);
	}

	static String dialogText() {
		StringBuilder out = new StringBuilder();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		return out.toString();
	}

	static void collect(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append(" | ");
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Taps question n in the open answer sheet. */
	static void sheetItem(int n) {
		AbsListView g = ShadowDialog.getLatestDialog().findViewById(R.id.gv_total);
		g.performItemClick(null, n, n);
		TestSupport.idle(0);
	}

	static ExamActivity exam(Intent intent) {
		ExamActivity a = start(ExamActivity.class, intent);
		waitFor(() -> adapter(a).getCount() > 0);
		return a;
	}

	static ExamTraningAdapter adapter(ExamActivity a) {
		return (ExamTraningAdapter) ((ViewPager) a.findViewById(R.id.exam_viewpager)).getAdapter();
	}

	/** The pager's page that shows the question at index. */
	static View page(ExamActivity a, int index) {
		String q = adapter(a).getList().get(index).getQuestion();
		ViewGroup pager = a.findViewById(R.id.exam_viewpager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			View p = pager.getChildAt(k);
			if (((TextView) p.findViewById(R.id.tv_item)).getText().toString().endsWith(q)) {
				return p;
			}
		}
		throw new AssertionError("no page for " + q);
	}

	static void answer(ExamActivity a, int index, int... options) {
		View p = page(a, index);
		for (int o : options) {
			p.findViewById(o).performClick();
		}
		TestSupport.idle(0);
	}
}
