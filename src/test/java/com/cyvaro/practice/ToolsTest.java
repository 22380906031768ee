/*
 * Exercises the tool bar of a question page during subject four and subject one order practice.
 * The tools covered are the answer sheet dialog with its counts, jump and clear action, the
 * favourite toggle, the settings dialog's study mode, the image preview and the analysis page.
 * Each test starts order practice, searches the adapter's list for a question of the kind it
 * needs, jumps there through the sheet, and then checks both the page's views and the stored
 * record. Multiple-choice answers are tapped by reading the answer string, where digit 1 stands
 * for option A.
 */
package com.cyvaro.practice;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.TestSupport;
import com.cyvaro.activity.CarSelectedActivity;
import com.cyvaro.activity.ExamActivity;
import com.cyvaro.activity.ExamAnalyzeActivity;
import com.cyvaro.activity.ExamIvPreviewActivity;
import com.cyvaro.activity.SubjectTraningActivity;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitFor;
import static com.cyvaro.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools inside a question: answer sheet, favourite, settings, image preview, analysis. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends Practice {

	@Test
	public void inQuestionToolsOnSubjectFour() {
		open(R.id.rl_car);
		subjectFour().findViewById(R.id.tv_traning_order).performClick();
		ExamActivity e = exam(nextActivity());
		List<Exam> list = adapter(e).getList();
		answer(e, 0, R.id.ll_a);
		// Whether the first answer is right depends on the bank, so the sheet's expected count is
		// chosen from the stored record instead of being fixed.
		boolean firstRight = rcw(String.valueOf(list.get(0).getExamId())).getRightType() == 1;

		// the answer sheet: counts, a jump to the first multiple choice, the clear action
		click(e, R.id.tv_total_question);
		assertTrue(dialogText().contains(firstRight ? "答对 1" : "答错 1"));
		int multi = 0;
		// Scans for the first multiple-choice question, so the subject four list must contain one.
		while (list.get(multi).getQType_Id() != StringUtils.QTYPE_MULTI) {
			multi++;
		}
		sheetItem(multi);
		// After the jump the counter shows the 1-based position: index 3 gives 4/60.
		assertTrue(text(e).contains((multi + 1) + "/60"));
		Exam m = list.get(multi);
		View p = page(e, multi);
		View submit = p.findViewById(R.id.bn_exam_submit);
		assertEquals(View.VISIBLE, submit.getVisibility());
		// Answer digits 1 to 4 select options A to D, because c - '1' maps '1' to index 0. An
		// answer of "124" therefore taps A, B and D.
		for (char c : m.getAnswer().toCharArray()) {
			p.findViewById(new int[] {R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d}[c - '1']).performClick();
		}
		assertTrue(submit.isEnabled());
		submit.performClick();
		// Submitting is what records the multiple choice; idling lets its posted work run before
		// the record is read.
		TestSupport.idle(0);
		assertEquals(1, rcw(String.valueOf(m.getExamId())).getRightType());
		click(e, R.id.tv_total_question);
		// Two of 60 questions answered leaves 58 unanswered.
		assertTrue(dialogText(), dialogText().contains("未做 58"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_total_clear).performClick();
		final int mq = multi;
		// Clearing finishes asynchronously, so the test waits until the multiple-choice question
		// is no longer flagged as in the error library before reopening the sheet.
		waitFor(() -> !adapter(e).getList().get(mq).isIsErrLib());
		click(e, R.id.tv_total_question);
		assertTrue(dialogText().contains("答对 0"));
		ShadowDialog.getLatestDialog().dismiss();

		// favourite toggle
		click(e, R.id.tv_favorite_question);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The favourite is stored on the same record as collect type 1, and a second tap sets it
		// back to 0.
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
		// Study mode is persisted under STUDY_MODE. Once it is confirmed, the cleared
		// multiple-choice page shows its analysis without being answered.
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
		// One option alone keeps submit disabled. Tapping B twice selects and then unselects it,
		// so the count drops back to one.
		answer(e, 3, R.id.ll_a);
		assertFalse(p.findViewById(R.id.bn_exam_submit).isEnabled());
		answer(e, 3, R.id.ll_b, R.id.ll_b); // picked and unpicked: one option again
		assertFalse(p.findViewById(R.id.bn_exam_submit).isEnabled());
		// A, B and C make three options but do not match 124, so submitting records a wrong
		// answer.
		answer(e, 3, R.id.ll_b, R.id.ll_c, R.id.bn_exam_submit);
		assertEquals(1, rcw("14004").getWrongType());
		// A, B and D belong to the answer and show the correct drawable; C was picked wrongly and
		// shows the wrong one.
		int[] marks = {R.drawable.btn_correct, R.drawable.btn_correct, R.drawable.btn_wrong, R.drawable.btn_correct};
		int[] options = {R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d};
		for (int k = 0; k < 4; k++) {
			ImageView iv = p.findViewById(options[k]).findViewById(R.id.iv_answer);
			assertEquals(marks[k], shadowOf(iv.getDrawable()).getCreatedFromResId());
		}
		mc.pause().resume();
		assertEquals("1", ((TextView) subjectFour().findViewById(R.id.tv_answer_error)).getText().toString());
		// One wrong answer out of 60 leaves 59 unanswered on subject four.
		assertEquals("59", ((TextView) subjectFour().findViewById(R.id.tv_answer_none)).getText().toString());
	}

	@Test
	public void imagePreviewAndAnalysisPages() {
		open(R.id.rl_car);
		click(main, R.id.tv_traning_order);
		ExamActivity e = exam(nextActivity());
		List<Exam> list = adapter(e).getList();
		int img = 0;
		// Skips text-only questions to reach the first with an image; its image path must come
		// through to the preview as the path extra.
		while (list.get(img).getTextType_Id() == StringUtils.TEXTTYPE_TEXT) {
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
		// The preview holds exactly one child in its parent layout.
		assertEquals(1, ((ViewGroup) v.findViewById(R.id.ll_parent)).getChildCount());

		p.findViewById(R.id.tv_exam_more_analyse).performClick();
		ExamAnalyzeActivity a = start(ExamAnalyzeActivity.class, nextActivity());
		// The analysis page counts as loaded once a named student's comment appears.
		waitForText(a, "学员甲");
	}

	@Test
	public void variantsNothingStartsStillOpen() {
		// Starts two screens directly with hand-built extras and checks only that each opens
		// showing its title.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SubjectTraningActivity.class)
				.putExtra("title", "科目一").putExtra("type", 0).putExtra("subjectId", 1).putExtra("count", 110);
		assertTrue(text(start(SubjectTraningActivity.class, i)).contains("科目一"));
		i = new Intent(RuntimeEnvironment.getApplication(), CarSelectedActivity.class).putExtra("mode", 1);
		assertTrue(text(start(CarSelectedActivity.class, i)).contains("设置题库"));
	}
}
