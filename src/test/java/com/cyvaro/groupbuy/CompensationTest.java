/*
 * Robolectric tests of the compensation claim for subject 1. Mock exam records are saved locally,
 * and the claim screen is opened either from the subject 1 tab or by intent. The tests then
 * exercise its check against the server's thresholds, its form and its photo slots. A photo is
 * picked by writing a small cache file, tapping a slot, and handing onActivityResult a content URI
 * that the Gallery provider answers with the file's path. A successful claim is then read back
 * over HTTP and from the screen's history.
 */
package com.cyvaro.groupbuy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.cyvaro.activity.ApplyCompensationActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.fragment.ExamFragment;
import com.cyvaro.fragment.ExamSubjectOneFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.groupbuy.GroupBuyTest.*;
import static org.junit.Assert.*;

/** The 不过包赔 claim against the server's thresholds, with 3 to 4 photos uploaded. */
@RunWith(RobolectricTestRunner.class)
public class CompensationTest {

	/** The gallery: answers a picked photo's content URI with its file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * This returns a one-row cursor whose only value is the path query parameter. The caller
		 * must ask for one column, since addRow throws when the value count differs from the
		 * column count.
		 */
		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj);
			c.addRow(new Object[]{uri.getQueryParameter("path")});
			return c;
		}

		// the rest is not asked for
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Mock exams taken with the car the user chose (1 小车), scores given. */
	static void mockExams(int subject, int... scores) {
		// Each score becomes one saved ExamRecord for the subject with car model 1, so calls add
		// up: five scores mean five more mock exams.
		for (int s : scores) {
			ExamRecord r = new ExamRecord();
			r.setSubject_Id(subject);
			r.setCModel_Id(1);
			r.setScore(s);
			r.save();
		}
	}

	/** Opens the claim from the 不过包赔 label of the subject 1 tab. */
	static ApplyCompensationActivity open() {
		MainActivity main = main();
		// The subject 1 tab is a child fragment of the exam fragment, so both fragment managers
		// are searched.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExamFragment) {
				for (Fragment g : f.getChildFragmentManager().getFragments()) {
					if (g instanceof ExamSubjectOneFragment) {
						g.getView().findViewById(R.id.tv_buguobaopei).performClick();
					}
				}
			}
		}
		// opened skips other started activities until the claim screen's intent, starts that
		// screen, and the thresholds are then awaited.
		return shown(opened(ApplyCompensationActivity.class));
	}

	/** The claim screen for subject 1, started as the subject 1 tab starts it. */
	static ApplyCompensationActivity direct() {
		// subject_id 1 matches the records saved by mockExams(1, ...).
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyCompensationActivity.class).putExtra("subject_id", 1);
		return shown(start(ApplyCompensationActivity.class, i));
	}

	/** Waits for the server's thresholds. */
	static ApplyCompensationActivity shown(ApplyCompensationActivity a) {
		// The threshold text appearing is the sign that the server's rules have arrived.
		waitForText(a, "及格次数必须>=3次");
		return a;
	}

	static void fill(ApplyCompensationActivity a) {
		type(a, R.id.et_name, "李四");
		type(a, R.id.et_phone, "13912340000");
		type(a, R.id.et_id_card, "44030019900101123X");
		type(a, R.id.et_amount, "120");
	}

	/** Picks a photo for one slot as the user does in the gallery. */
	static void pick(ApplyCompensationActivity a, int slot, String name) throws Exception {
		// Each photo is a real file in the cache directory, and its absolute path travels in the
		// picked URI for Gallery to return.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(("photo " + name).getBytes());
		}
		// The slot is tapped first, so the result delivered next goes to that slot.
		click(a, slot);
		// Result code -1 is Activity.RESULT_OK.
		a.onActivityResult(0, -1, new Intent().setData(Uri.parse("content://gallery/1?path=" + f.getAbsolutePath())));
	}

	@Test
	public void claimWithPhotosStored() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		freshUser();
		// Scores 95, 92, 90, 60 and 70 make five exams, of which the screen counts three as
		// passes.
		mockExams(1, 95, 92, 90, 60, 70);
		ApplyCompensationActivity a = open();
		waitForText(a, "你科目一模考次数 | 5 | 及格次数 | 3");
		fill(a);
		pick(a, R.id.iv_id_card_positive, "card.jpg");
		pick(a, R.id.iv_id_card_reverse, "score.jpg");
		pick(a, R.id.iv_examination_prove, "fee.jpg");
		click(a, R.id.btn_submit);
		waitForToast("申请已提交，请等待审核");
		UserBean u = (UserBean) SPUtils.readObject(a, "user_info");
		// The user id from the stored user_info is used to read this user's claims back from the
		// server.
		JSONArray claims = http("news/api/Reparation/GetReparationRecord?user_id=" + u.getId()).getJSONArray("Object");
		assertEquals(1, claims.length());
		assertEquals(120, claims.getJSONObject(0).getInt("amount"));
		ApplyCompensationActivity again = direct(); // the history
		// The 120 entered shows in the history as 120000 易币.
		waitForText(again, "120000易币");
		assertTrue(text(again).contains("待审核"));
	}

	@Test
	public void thresholdsAndPhotosChecked() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		freshUser();
		mockExams(1, 95, 92, 90, 60); // 4 mock exams, the server asks for 5
		mockExams(4, 99, 98, 97, 96, 95); // another subject does not count
		ApplyCompensationActivity a = direct();
		waitForText(a, "你科目一模考次数 | 4 | 及格次数 | 3");
		click(a, R.id.btn_submit);
		// With only four exams the submit is refused at once, so the toast is read without
		// waiting.
		assertEquals("模考次数或者及格次数未达到赔付条件", ShadowToast.getTextOfLatestToast());
		mockExams(1, 80); // a fifth, not passed: 3 passes are enough
		// A new screen is started so the count is read again, now with the fifth record.
		a = direct();
		waitForText(a, "你科目一模考次数 | 5 |");
		fill(a);
		pick(a, R.id.iv_id_card_positive, "card.jpg");
		pick(a, R.id.iv_id_card_reverse, "score.jpg");
		click(a, R.id.btn_submit);
		// With only two photos, the submit asks for the missing third.
		assertEquals("请上传补考费证明照片", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.iv_examination_prove, "fee.jpg");
		// Removing the second photo after the third was added makes the next submit ask for the
		// second.
		click(a, R.id.iv_id_card_reverse_del);
		click(a, R.id.btn_submit);
		assertEquals("请上传成绩证明照片", ShadowToast.getTextOfLatestToast());
	}
}
