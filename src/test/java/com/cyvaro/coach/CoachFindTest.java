/*
 * Robolectric tests of finding coaches. They go from the home tab into the coach list, through its
 * area, sort and filter menus and the loading of more items on scroll. They then enter a coach
 * detail with its intro page, WeChat share and zoomable photo gallery. Coaches.names reads names
 * from the list's wrapped adapter, while next and open take the started intents in order and skip
 * unrelated ones. A last test starts older activity variants and an old fragment from hand-made
 * extras and only waits for their content.
 */
package com.cyvaro.coach;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvaro.activity.*;
import com.cyvaro.mb.R;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.polites.GestureImageView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.cyvaro.TestSupport.*;
import static com.cyvaro.coach.Coaches.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Coaches: find (home, list with area, sort, filter, more on scroll), details, photos, intro, share; older variants. */
@RunWith(RobolectricTestRunner.class)
public class CoachFindTest {

	@Before
	public void located() {
		Coaches.located();
	}

	@Test
	public void findCoaches() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.menu_home);
		waitForText(main, "张建国");
		// a top coach opens its detail; the grid's 教练 and 更多 open the list
		AdapterView<?> top = main.findViewById(R.id.homelstViewCoachBest);
		// Position 0 of the top-coach list opens a detail, whose coach_bean extra carries the
		// coach as JSON and is checked by its Name field.
		top.performItemClick(null, 0, 0);
		assertTrue(next(CoachActivity1.class).getStringExtra("coach_bean").contains("\"Name\":\"张建国\""));
		AdapterView<?> grid = main.findViewById(R.id.mGridView);
		// The grid entry is found by its ColumnBean name rather than a fixed index.
		for (int i = 0; i < grid.getCount(); i++) {
			if (((com.cyvaro.bean.ColumnBean) grid.getItemAtPosition(i)).name.equals("教练")) grid.performItemClick(null, i, i);
		}
		assertNotNull(next(CoachListActivity.class));
		click(main, R.id.title_next_tv); // 深圳市 saved again: the list opened next still pages on from page 1
		saveCity(next(ChangeCityActivity.class), "深圳市");
		click(main, R.id.btn_load_more_coach);
		CoachListActivity list = open(CoachListActivity.class);
		// The first page holds 8 coaches.
		waitFor(() -> names(list).size() == 8);
		// the ninth Shenzhen coach comes when the list is scrolled to its end
		PullToRefreshListView pull = list.findViewById(R.id.lv_coach);
		ListView lv = pull.getRefreshableView();
		lv.performItemClick(null, 0, 0); // the carousel row opens nothing
		// This scrolls in 300-pixel steps and idles the main looper after each step. It stops once
		// the last adapter item is visible or after 50 steps, so a list that never reaches its end
		// cannot loop forever.
		for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1; i++) {
			lv.scrollListBy(300);
			idle(0);
		}
		// The idle scroll state is delivered to the pull list directly; the ninth coach is awaited
		// only after this call.
		pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(list).size() == 9);
		// Each choose narrows the same list: the area leaves 2 coaches, the price sort reorders
		// them, and the VIP filter leaves 1.
		choose(list, R.id.btn1, "南山区");
		waitFor(() -> names(list).size() == 2);
		choose(list, R.id.btn2, "按价格");
		waitFor(() -> names(list).get(0).equals("王强"));
		assertEquals("[王强, 李红]", names(list).toString());
		choose(list, R.id.btn3, "VIP");
		waitFor(() -> names(list).size() == 1);
		// The three menu buttons show the current area, sort and filter choices.
		assertTrue(text(list).contains("南山区 | 按价格 | VIP"));
		// no VIP coach in 罗湖区: the empty view instead of the list
		choose(list, R.id.btn1, "罗湖区");
		waitFor(() -> list.findViewById(R.id.ll_emptyview_coach).getVisibility() == View.VISIBLE);
		// When nothing matches, the list view itself is hidden, not just emptied.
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
		// The intro loads a web page whose URL ends with the coach's id.
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebview)).getLastLoadedUrl().endsWith("app/jl_detail.html?jlId=1"));
		// share to WeChat: the coach's page
		click(d, R.id.tv_wechat);
		// WXAPIFactory.lastRequest records the share. The wait ends once it is a SendMessageToWX
		// request whose web page URL ends with the coach page.
		waitFor(() -> WXAPIFactory.lastRequest instanceof SendMessageToWX.Req
				&& ((WXWebpageObject) ((SendMessageToWX.Req) WXAPIFactory.lastRequest).message.mediaObject).webpageUrl.endsWith("jl_detail.html?jlId=1"));
		assertEquals("张建国", ((SendMessageToWX.Req) WXAPIFactory.lastRequest).message.title);
		// the second photo, opened in the zoomable gallery
		AdapterView<?> grid = d.findViewById(R.id.grid_coach_shows);
		// Clicking the second grid item opens the gallery on that photo, so the counter starts at
		// 2/2.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TeacherPhotoSchoolPreviewActivity g = open(TeacherPhotoSchoolPreviewActivity.class);
		waitForText(g, "2/2");
		((android.support.v4.view.ViewPager) g.findViewById(R.id.vp_base_app)).setCurrentItem(0);
		waitForText(g, "1/2");
		((android.support.v4.view.ViewPager) g.findViewById(R.id.vp_base_app)).setCurrentItem(1);
		android.support.v4.view.ViewPager pager = g.findViewById(R.id.vp_base_app);
		GestureImageView image = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_photo_preview);
		// The test waits until the photo has a drawable and a width, so that its image matrix can
		// be compared.
		waitFor(() -> image.getDrawable() != null && image.getWidth() > 0);
		float[] before = values(image);
		long t = SystemClock.uptimeMillis();
		// Four events alternate DOWN and UP at 100 ms steps on the same point, which makes a
		// double tap. Afterwards, entry 0 of the matrix, the x scale, must be twice what it was.
		for (int i = 0; i < 4; i++) {
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertEquals(2 * before[0], values(image)[0], 0.01);
	}

	@Test
	public void olderVariantsOpen() {
		// One intent, reused through setClass, gives three older screens the same coach JSON and
		// id.
		Intent i = new Intent().putExtra("coach_bean", "{\"TeacherId\":1,\"Name\":\"张建国\"}").putExtra("coachId", "1");
		waitForText(start(CoachActivity.class, i.setClass(RuntimeEnvironment.getApplication(), CoachActivity.class)), "深南大道");
		waitForText(start(DriverCoachComments.class, i.setClass(RuntimeEnvironment.getApplication(), DriverCoachComments.class)), "张教练讲得很清楚。");
		waitForText(start(DriverCoachQustions.class, i.setClass(RuntimeEnvironment.getApplication(), DriverCoachQustions.class)), "小王");
		CoachListActivity list = start(CoachListActivity.class);
		// commitNow puts the old fragment into the list's container at once, replacing what the
		// list showed.
		list.getSupportFragmentManager().beginTransaction().replace(R.id.coach_list_fl, new com.cyvaro.fragment.CoachFragment_old()).commitNow();
		waitForText(list, "张建国");
	}
}
