package com.cyvaro.practice;

import android.app.Activity;
import android.content.Intent;

import com.cyvaro.TestSupport;
import com.cyvaro.activity.ExamActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.TraningCollectActivity;
import com.cyvaro.activity.TraningErrorActivity;
import com.cyvaro.activity.TraningRightActivity;
import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wrong, right and favourite books: their lists by chapter, and their sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest extends Practice {

	/** Logged out: each book lists its question under its chapter and opens it; sync asks to log in. */
	@Test
	public void booksListByChapterAndOpenTheQuestions() {
		open(R.id.rl_car);
		ExamActivity e = order();
		answer(e, 0, R.id.ll_b); // 11001 wrong
		click(e, R.id.tv_next_question);
		answer(e, 1, R.id.ll_a); // 11002 right
		click(e, R.id.tv_favorite_question); // the favourite 11003 (auto-next moved on)
		mc.pause().resume();
		assertEquals("1", tv(main, R.id.tv_answer_favorite));

		TraningErrorActivity w = book(TraningErrorActivity.class, R.id.ll_answer_error, "全部错题 | 1题");
		assertTrue(text(w).contains("登录后同步错题"));
		click(w, R.id.bn_commint);
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals(Arrays.asList(11001), openRow(w));
		assertEquals(Arrays.asList(11002), openRow(book(TraningRightActivity.class, R.id.ll_answer_right, "全部正确题 | 1题")));
		assertEquals(Arrays.asList(11003), openRow(book(TraningCollectActivity.class, R.id.ll_exam_one_favorite, "全部收藏题 | 1题")));
	}

	/** Logged in: the books send what is local and take the server's; wrong and right exclude each other. */
	@Test
	public void booksSyncWithTheServer() throws Exception {
		TestSupport.login();
		open(R.id.rl_car);
		String token = (String) SPUtils.get(main, "token", "");
		ExamActivity e = order();
		answer(e, 0, R.id.ll_b); // 11001 wrong
		click(e, R.id.tv_next_question);
		click(e, R.id.tv_favorite_question); // 11002
		answer(e, 1, R.id.ll_a); // 11002 right

		book(TraningErrorActivity.class, R.id.ll_answer_error, "同步完成");
		assertTrue(sync("GetErrors", token).contains("11001"));
		assertTrue(sync("GetRights", token).contains("11002"));
		book(TraningCollectActivity.class, R.id.ll_exam_one_favorite, "同步完成");
		assertTrue(sync("GetCollects", token).contains("11002"));

		DataSupport.deleteAll(ExamRcw.class); // a new device
		book(TraningRightActivity.class, R.id.ll_answer_right, "同步完成");
		assertEquals(1, rcw("11002").getRightType());
		TraningErrorActivity w = book(TraningErrorActivity.class, R.id.ll_answer_error, "同步完成");
		waitForText(w, "全部错题 | 1题");
		assertEquals(1, rcw("11001").getWrongType());

		e = order();
		answer(e, 0, R.id.ll_a); // 11001 now right
		book(TraningRightActivity.class, R.id.ll_answer_right, "同步完成");
		assertFalse(sync("GetErrors", token).contains("11001"));
		assertTrue(sync("GetRights", token).contains("11001"));
	}

	private ExamActivity order() {
		click(main, R.id.tv_traning_order);
		return exam(nextActivity());
	}

	/** Opens a book from the subject-one tab and waits until it shows text. */
	private <T extends Activity> T book(Class<T> cls, int entry, String text) {
		mc.pause().resume();
		click(main, entry);
		T a = start(cls, nextActivity());
		waitForText(a, text);
		return a;
	}

	/** Taps the book's first chapter and returns the questions the practice opens with. */
	private static java.util.List<Integer> openRow(Activity book) {
		clickRow(book, R.id.listview_traning_chapter, 0);
		Intent i = nextActivity();
		assertEquals(5, i.getIntExtra("type", -1));
		return ids(adapter(exam(i)).getList());
	}

	private static String sync(String what, String token) throws Exception {
		try (InputStream in = new URL(System.getProperty("cyvaro.server") + "mk/api/DataSync/" + what + "?Token=" + token).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
