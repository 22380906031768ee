/*
 * Shared base for the practice tests: it loads the question bank before each test, walks through
 * the vehicle choice and opens the main screen, then gives helpers that read the question bank and
 * records from LitePal and find and tap list rows, dialogs, answer sheets and pages of the
 * question pager. open sets mc and main, which subclasses use afterwards; exam waits until the
 * pager adapter has questions, and page and answer use that adapter's list to find a question's
 * page by its text.
 */
package com.cyvaro.practice;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.TestSupport;
import com.cyvaro.activity.CarSelectedActivity1;
import com.cyvaro.activity.ExamActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.adapter.ExamTraningAdapter;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.fragment.ExamFragment;
import com.cyvaro.fragment.ExamSubjectFourFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.LitePalUtil;

import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.waitFor;

/** What the practice tests share: the start up to the exam tab, and reading and answering questions. */
public abstract class Practice {

	/**
	 * Set by open; null until it is called.
	 */
	ActivityController<MainActivity> mc;
	MainActivity main;

	@Before
	public void setUp() {
		// Each test starts from a freshly imported question bank.
		TestSupport.importBank();
	}

	/** Picks the vehicle type as at the first start, then opens the main screen on the exam tab. */
	void open(int vehicleRow) {
		LocationBean city = new LocationBean(); // what the splash screen stores
		city.setName("深圳市");
		city.setCode("247");
		city.setRegionNO("030103");
		BaseApplication.mInstance.saveInfoToSp("location", city);
		// mode 0 opens the vehicle choice as at the first start.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CarSelectedActivity1.class).putExtra("mode", 0);
		CarSelectedActivity1 car = start(CarSelectedActivity1.class, i);
		click(car, vehicleRow);
		click(car, R.id.title_next_tv);
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		main = mc.get();
		TestSupport.idle(0);
		// Drains every started intent still queued, so a later nextActivity returns only intents
		// started by the test.
		while (nextActivity() != null) {
		}
	}

	/**
	 * The subject four tab is a child fragment inside the exam tab, so both fragment managers are
	 * searched; an error is thrown if it is absent.
	 */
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
		// Ordered by chapter, then ExamId, the order the tests compare practice lists against.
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
		// A fresh row view is built from the adapter, so rows off screen can be clicked too; both
		// position and id are row.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		TestSupport.idle(0);
	}

	static String dialogText() {
		StringBuilder out = new StringBuilder();
		// All texts in the latest dialog, each followed by " | ", read depth-first.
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
		// Position and id are both n; no view is passed, so the click handler must not need one.
		g.performItemClick(null, n, n);
		TestSupport.idle(0);
	}

	static ExamActivity exam(Intent intent) {
		ExamActivity a = start(ExamActivity.class, intent);
		// Questions load after start, so the wait is for the pager adapter to have any.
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
			// Pager children are not kept in question order, so the page is found by the end of
			// its question text; an error is thrown when the page is not built.
			if (((TextView) p.findViewById(R.id.tv_item)).getText().toString().endsWith(q)) {
				return p;
			}
		}
		throw new AssertionError("no page for " + q);
	}

	static void answer(ExamActivity a, int index, int... options) {
		View p = page(a, index);
		for (int o : options) {
			// Options are tapped in the given order, so several can be given for one question.
			p.findViewById(o).performClick();
		}
		TestSupport.idle(0);
	}
}
