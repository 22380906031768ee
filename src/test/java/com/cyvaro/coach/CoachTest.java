package com.cyvaro.coach;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.*;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.polites.GestureImageView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Coaches: find, details and photos, sign-up, questions, complaints, reviews, calls. */
@RunWith(RobolectricTestRunner.class)
public class CoachTest {

	/** The first run's part of the start: GuideActivity locates the phone and stores the city. */
	@Before
	public void located() {
		start(GuideActivity.class);
		waitFor(() -> BaseApplication.mInstance.getCityID() != null);
	}

	@Test
	public void findCoaches() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.menu_home);
		waitForText(main, "张建国");
		// a top coach opens its detail; the grid's 教练 and 更多 open the list
		AdapterView<?> top = main.findViewById(R.id.homelstViewCoachBest);
		top.performItemClick(null, 0, 0);
		assertTrue(next(CoachActivity1.class).getStringExtra("coach_bean").contains("\"Name\":\"张建国\""));
		AdapterView<?> grid = main.findViewById(R.id.mGridView);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((com.cyvaro.bean.ColumnBean) grid.getItemAtPosition(i)).name.equals("教练")) grid.performItemClick(null, i, i);
		}
		assertNotNull(next(CoachListActivity.class));
		click(main, R.id.btn_load_more_coach);
		CoachListActivity list = open(CoachListActivity.class);
		waitFor(() -> names(list).size() == 8);
		// the ninth Shenzhen coach comes when the list is scrolled to its end
		PullToRefreshListView pull = list.findViewById(R.id.lv_coach);
		ListView lv = pull.getRefreshableView();
		for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1; i++) {
			lv.scrollListBy(300);
			idle(0);
		}
		pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(list).size() == 9);
		choose(list, R.id.btn1, "南山区");
		waitFor(() -> names(list).size() == 2);
		choose(list, R.id.btn2, "按价格");
		waitFor(() -> names(list).get(0).equals("王强"));
		assertEquals("[王强, 李红]", names(list).toString());
		choose(list, R.id.btn3, "VIP");
		waitFor(() -> names(list).size() == 1);
		assertTrue(text(list).contains("南山区 | 按价格 | VIP"));
		// no VIP coach in 罗湖区: the empty view instead of the list
		choose(list, R.id.btn1, "罗湖区");
		waitFor(() -> list.findViewById(R.id.ll_emptyview_coach).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.lv_coach).getVisibility());
	}

	@Test
	public void coachDetailsPhotosIntroShare() {
		CoachActivity1 d = detail("张建国");
		waitForText(d, "C1一对一");
		assertTrue(text(d).contains("(12年教龄)"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_vip).getVisibility());
		// the intro page
		click(d, R.id.ctv_jianjie_check_all);
		LoadWebViewActivity web = open(LoadWebViewActivity.class);
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebview)).getLastLoadedUrl().endsWith("app/jl_detail.html?jlId=1"));
		// share to WeChat: the coach's page
		click(d, R.id.tv_wechat);
		waitFor(() -> WXAPIFactory.lastRequest instanceof SendMessageToWX.Req
				&& ((WXWebpageObject) ((SendMessageToWX.Req) WXAPIFactory.lastRequest).message.mediaObject).webpageUrl.endsWith("jl_detail.html?jlId=1"));
		assertEquals("张建国", ((SendMessageToWX.Req) WXAPIFactory.lastRequest).message.title);
		// the second photo, opened in the zoomable gallery
		AdapterView<?> grid = d.findViewById(R.id.grid_coach_shows);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TeacherPhotoSchoolPreviewActivity g = open(TeacherPhotoSchoolPreviewActivity.class);
		waitForText(g, "2/2");
		((android.support.v4.view.ViewPager) g.findViewById(R.id.vp_base_app)).setCurrentItem(0);
		waitForText(g, "1/2");
		((android.support.v4.view.ViewPager) g.findViewById(R.id.vp_base_app)).setCurrentItem(1);
		android.support.v4.view.ViewPager pager = g.findViewById(R.id.vp_base_app);
		GestureImageView image = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_photo_preview);
		waitFor(() -> image.getDrawable() != null && image.getWidth() > 0);
		float[] before = values(image);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertEquals(2 * before[0], values(image)[0], 0.01);
	}

	@Test
	public void signUpWithoutLogin() {
		CoachActivity1 d = detail("李红");
		waitForText(d, "C2自动挡");
		click(d, R.id.tv_baoming_online);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		typeIn(dialog, R.id.edt_sign_user, "李同学");
		typeIn(dialog, R.id.edt_phone, "1380000");
		dialog.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		typeIn(dialog, R.id.edt_phone, "13811112222");
		dialog.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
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
		login();
		dialog.findViewById(R.id.textView3).performClick();
		assertEquals("请输入提问咨询问题", ShadowToast.getTextOfLatestToast());
		SPUtils.remove(q, "token");
		typeIn(dialog, R.id.editText2, "周末能练车吗？");
		dialog.findViewById(R.id.textView3).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		login();
		dialog.findViewById(R.id.textView3).performClick();
		waitForText(q, "周末能练车吗？");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void complainNeedsLogin() {
		CoachActivity1 d = detail("王强");
		waitForText(d, "深圳市南山区蛇口");
		more(d, R.id.iv_jubao);
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		login();
		more(d, R.id.iv_jubao);
		Dialog dialog = ShadowDialog.getLatestDialog();
		typeIn(dialog, R.id.edt_jubao_content, "迟到早退");
		dialog.findViewById(R.id.btn_jubao_submit).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		typeIn(dialog, R.id.edt_phone_content, "13811113333");
		// an expired login: the server answers 500, the app drops the token and asks for a login
		SPUtils.put(d, "token", "expired");
		dialog.findViewById(R.id.btn_jubao_submit).performClick();
		waitFor(() -> "".equals(SPUtils.get(d, "token", "")));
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
		ActivityController<CoachComments> cc = Robolectric.buildActivity(CoachComments.class, next(CoachComments.class)).setup();
		CoachComments c = cc.get();
		waitForText(c, "张教练讲得很清楚。");
		// writing needs a login
		click(c, R.id.et_content_note_edit);
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		login();
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.lvCommentsLists)).getRefreshableView();
		View zan = lv.getChildAt(0).findViewById(R.id.ll_comment_zan);
		String before = viewText(lv.getChildAt(0));
		zan.performClick();
		waitFor(() -> !viewText(lv.getChildAt(0)).equals(before));
		zan = lv.getChildAt(0).findViewById(R.id.ll_comment_zan);
		zan.performClick();
		assertEquals("已经点赞了...", ShadowToast.getTextOfLatestToast());

		click(c, R.id.et_content_note_edit);
		cc.pause().stop();
		CoachCommentActivity w = open(CoachCommentActivity.class);
		click(w, R.id.title_next_tv);
		assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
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
		waitForText(c, "4.0 | 倒车讲得细 | ");
	}

	@Test
	public void callCoachOrHotline() {
		CoachActivity1 d = detail("张建国");
		waitForText(d, "深南大道");
		click(d, R.id.ll_phone);
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		login();
		more(d, R.id.iv_zixun);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(viewText(dialog.getWindow().getDecorView()).contains("9001"));
		while (nextActivity() != null) ;
		dialog.findViewById(R.id.btn_phone_dial).performClick();
		assertNull(nextActivity());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		dialog.findViewById(R.id.btn_phone_dial).performClick();
		assertEquals("tel:4001234567", nextActivity().getDataString());
	}

	@Test
	public void olderVariantsOpen() {
		Intent i = new Intent().putExtra("coach_bean", "{\"TeacherId\":1,\"Name\":\"张建国\"}").putExtra("coachId", "1");
		waitForText(start(CoachActivity.class, i.setClass(RuntimeEnvironment.getApplication(), CoachActivity.class)), "深南大道");
		waitForText(start(DriverCoachComments.class, i.setClass(RuntimeEnvironment.getApplication(), DriverCoachComments.class)), "张教练讲得很清楚。");
		waitForText(start(DriverCoachQustions.class, i.setClass(RuntimeEnvironment.getApplication(), DriverCoachQustions.class)), "小王");
		CoachListActivity list = start(CoachListActivity.class);
		list.getSupportFragmentManager().beginTransaction().replace(R.id.coach_list_fl, new com.cyvaro.fragment.CoachFragment_old()).commitNow();
		waitForText(list, "张建国");
	}

	// ---- helpers

	/** The coach list from the app's start (home, 更多), then the named coach's detail. */
	private static CoachActivity1 detail(String name) {
		CoachListActivity list = start(CoachListActivity.class);
		waitFor(() -> names(list).contains(name));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_coach)).getRefreshableView();
		int p = names(list).indexOf(name) + lv.getHeaderViewsCount();
		lv.performItemClick(null, p, p);
		return open(CoachActivity1.class);
	}

	/** Starts the activity the app asked for last (skipping others). */
	private static <T extends Activity> T open(Class<T> cls) {
		return start(cls, next(cls));
	}

	private static Intent next(Class<?> cls) {
		Intent i;
		do {
			i = nextActivity();
		} while (!i.getComponent().getClassName().equals(cls.getName()));
		return i;
	}

	private static List<String> names(CoachListActivity list) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_coach)).getRefreshableView();
		List<String> out = new ArrayList<>();
		AdapterView.class.cast(lv);
		if (lv.getAdapter() == null) return out;
		android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((DriverTeacherBean) a.getItem(i)).Name);
		}
		return out;
	}

	/** Opens a filter menu of the coach list and taps the entry named. */
	private static void choose(CoachListActivity list, int button, String entry) {
		click(list, button);
		ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sorting);
		for (int i = 0; i < pop.getCount(); i++) {
			if (pop.getItemAtPosition(i).toString().contains(entry) || ((com.cyvaro.bean.AreaBean.ObjectEntity) pop.getItemAtPosition(i)).Name.equals(entry)) {
				pop.performItemClick(null, i, i);
				return;
			}
		}
		fail("no " + entry);
	}

	/** The detail's 更多 menu, then the entry. */
	private static void more(CoachActivity1 d, int entry) {
		click(d, R.id.title_more_iv);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		idle(0);
	}

	private static void typeIn(Dialog d, int id, String s) {
		((android.widget.EditText) d.findViewById(id)).setText(s);
	}

	private static String viewText(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v instanceof android.widget.TextView) out.append(((android.widget.TextView) v).getText()).append(" | ");
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
		}
	}

	private static float[] values(GestureImageView v) {
		float[] f = new float[9];
		v.getImageMatrix().getValues(f);
		return f;
	}
}
