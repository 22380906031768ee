/*
 * Robolectric tests that drive exam records, their sync and the ranking pages end to end, polling
 * with waitFor until background work shows on screen or in the LitePal database. mockWith takes a
 * subject 1 mock exam to submission and returns the unsynchronized record it leaves; loginAs fills
 * in the login form and waits for a stored token; open starts a page with a title and a subject
 * id; names reads the rows of one ranking tab. Tests switch login state mid-run, so each step
 * waits for the previous server round trip before acting.
 */
package com.cyvaro.mock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaro.activity.ExamCheckActivity;
import com.cyvaro.activity.ExamRankingNewActivity;
import com.cyvaro.activity.ExamRecordActivity;
import com.cyvaro.activity.ExamScoreActivity1;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.bean.RankingInfoBean;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.fragment.ExamRankingTodayFragment;
import com.cyvaro.fragment.ExamRankingWeekFragment;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.mb.R;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.SPUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.mock.MockExamTest.*;
import static org.junit.Assert.*;

/** The exam records with their sync, and the ranking from two users' records. */
@RunWith(RobolectricTestRunner.class)
public class RecordRankingTest {

	/** A subject 1 mock exam with `right` questions answered right, then submitted. */
	static ExamRecord mockWith(int right) {
		Activity mock = mock(1).get();
		answer(mock, right, 0);
		submit(mock);
		// Submitting stores the record with iSynchronized = 0; get(0) returns the first such row,
		// so it is this exam's record only while no other unsynchronized record is stored.
		return DataSupport.where("iSynchronized = 0").find(ExamRecord.class).get(0);
	}

	static void loginAs(String mobile, String password) {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.edt_user, mobile);
		type(a, R.id.edt_password, password);
		click(a, R.id.btn_login);
		// SPUtils.get falls back to "", so polling until the token is non-empty blocks until the
		// login response has been saved.
		waitFor(() -> !"".equals(SPUtils.get(a, "token", "")));
	}

	static <T extends Activity> ActivityController<T> open(Class<T> cls, String subjectId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", "考试").putExtra("subjectID", subjectId);
		// setup() takes the activity through create, start and resume, so views and their first
		// loads exist on return.
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** The names and scores a ranking page lists, e.g. "学车达人 4,小王 2,". */
	static String names(ExamRankingNewActivity a, Class<?> page) {
		StringBuilder out = new StringBuilder();
		// Only fragments that are instances of the given page class are read; each row appends
		// "name score,", so a prefix check on the result also checks row order.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				ListView lv = f.getView().findViewById(R.id.lv_ranking);
				for (int k = 0; k < lv.getAdapter().getCount(); k++) {
					RankingInfoBean b = (RankingInfoBean) lv.getAdapter().getItem(k);
					out.append(b.getNickName()).append(' ').append(b.getScore()).append(',');
				}
			}
		}
		return out.toString();
	}

	@Test
	public void recordsGoUpAndComeBackAfterLogin() {
		chooseVehicle(R.id.rl_car);
		ExamRecord mine = mockWith(3);
		ActivityController<ExamRecordActivity> c = open(ExamRecordActivity.class, "1");
		ListView list = c.get().findViewById(R.id.listview_exam_record);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// With one local record of 3 right answers, the best score is 3 even before any login.
		assertEquals("3", ((TextView) c.get().findViewById(R.id.tv_best_score)).getText().toString());
		assertTrue(text(c.get()).contains("立即登录查看您的考试记录"));
		click(c.get(), R.id.iv_record_user_head);
		// Tapping the avatar while logged out starts the login page, which nextActivity reports as
		// the started intent.
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		loginAs("13800000001", "123456");
		comeBack(c);
		// The local record, matched by its ExamTime, must be marked iSynchronized = 1 after the
		// return to the page.
		waitFor(() -> DataSupport.where("ExamTime = ? and iSynchronized = 1", mine.getExamTime()).count(ExamRecord.class) == 1);
		waitFor(() -> text(c.get()).contains("学车达人"));
		int at = -1;
		// The loop keeps the last row whose ExamTime matches; at stays -1 if the record is not
		// listed.
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			if (mine.getExamTime().equals(((ExamRecord) list.getAdapter().getItem(k)).getExamTime())) {
				at = k;
			}
		}
		assertTrue(at >= 0);
		list.performItemClick(null, at, 0);
		Intent scoreIntent = nextActivity();
		// A record opened from this list must reach the score page with mode 1 rather than the
		// default 0.
		assertEquals(1, scoreIntent.getIntExtra("mode", 0));
		ExamScoreActivity1 score = start(ExamScoreActivity1.class, scoreIntent);
		Dialog loading = ShadowDialog.getLatestDialog(); // up while the paper is rebuilt from the server's copy
		waitFor(() -> !loading.isShowing());
		// The rebuilt paper leaves 3 mappings of type 2 for this ExamTime, the same number as the
		// right answers given to mockWith(3).
		assertEquals(3, DataSupport.where("ExamTime = ? and type = 2", mine.getExamTime()).count(ExamRecordMapping.class));
		click(score, R.id.iv_score_check);
		ExamCheckActivity check = start(ExamCheckActivity.class, nextActivity());
		// The check page opens on the first of 100 questions.
		waitForText(check, "1/100");
	}

	@Test
	public void rankingFromTwoUsersRecords() {
		chooseVehicle(R.id.rl_car);
		ActivityController<ExamRankingNewActivity> c = open(ExamRankingNewActivity.class, "1");
		idle(1000);
		// Logged out, the page says so and still shows its four period tabs.
		assertTrue(text(c.get()).contains("未登录"));
		assertTrue(text(c.get()).contains("今日 | 本周 | 本月 | 总榜"));
		assertNull("an empty token is no expired login", nextActivity());
		// A logged-out record with 2 right, which the next user to log in on this page takes into
		// the ranking.
		mockWith(2);
		click(c.get(), R.id.btn_subject_two); // this week
		click(c.get(), R.id.iv_exam_ranking_head);
		loginAs("13800000002", "654321");
		comeBack(c);
		// The week tab lists the second user once the record has been uploaded after logging in.
		waitFor(() -> names(c.get(), ExamRankingWeekFragment.class).contains("小王"));
		loginAs("13800000001", "123456");
		// ExamTime, to the second, tells attempts apart: the next exam starts in a later second
		long second = System.currentTimeMillis() / 1000;
		waitFor(() -> System.currentTimeMillis() / 1000 > second);
		mockWith(4);
		ExamRankingNewActivity r = open(ExamRankingNewActivity.class, "1").get();
		// The first user's best is 4 and ranks first.
		waitForText(r, "最高4");
		assertTrue(text(r).contains("最佳排名1"));
		// Today's list puts the first user's 4 above the second user's 2.
		waitFor(() -> names(r, ExamRankingTodayFragment.class).startsWith("学车达人 4,小王 2"));
		waitForText(open(ExamRankingNewActivity.class, "1").get(), "最高4"); // nothing left to upload
	}

	@Test
	public void serverRecordsWithAndWithoutFractionalSecondsAreStored() throws Exception {
		JSONArray server = new JSONArray("[{IsExam:true,RecordId:1,ExamDate:'2026-12-17 10:20:30.000',Score:90},"
				+ "{IsExam:true,RecordId:2,ExamDate:'2026-12-17 10:20:31',Score:95}]");
		// One server date carries ".000" and one has no fraction; both must be stored.
		assertTrue(LitePalUtil.getInstance().insertExamRecordBySql(server));
		// The stored ExamTime is exact to the second, so the fractional part must not stop the
		// equality match.
		assertEquals(1, DataSupport.where("ExamTime = ?", "2026-12-17 10:20:30").count(ExamRecord.class));
		assertEquals(1, DataSupport.where("ExamTime = ?", "2026-12-17 10:20:31").count(ExamRecord.class));
	}
}
