/*
 * Tests the two learner-recommendation screens and the record list. RecommendEarnCashActivity1
 * picks province and city from list dialogs through pick, while RecommendEarnCashActivity uses two
 * spinners. Both screens submit a name, phone and city, and submitExpecting waits for the toast
 * each submit produces. The tests fix the order of the field checks (name, empty phone, city,
 * phone format) and show that a new province clears the chosen city. They also show that a phone
 * cannot be recommended twice and that all three screens send a logged-out user to LoginActivity.
 */
package com.cyvaro.invite;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.RecommendEarnCashActivity;
import com.cyvaro.activity.RecommendEarnCashActivity1;
import com.cyvaro.activity.RecommendedRecordActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.invite.InviteTest.*;
import static org.junit.Assert.*;

/** Recommend a learner (my-tab and home variants) and see the records. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	/** Opens the province or city picker until it lists count entries, then picks the one at position. */
	private static void pick(Activity a, int field, int count, int position) {
		// A one-element array lets the lambda hand the found list back out.
		ListView[] lv = new ListView[1];
		waitFor(() -> {
			// The field is tapped again on every poll, because an earlier tap may only have shown
			// a loading dialog while the list was fetched.
			click(a, field);
			lv[0] = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
			return lv[0] != null && lv[0].getCount() == count; // the latest dialog may still be a loading one
		});
		// A null view with the position is enough for the picker's item click; idle(0) then runs
		// the posted UI work before the caller reads the screen.
		lv[0].performItemClick(null, position, position);
		idle(0);
	}

	private static void submitExpecting(Activity a, String toast) {
		// Resetting toasts means the wait sees only this submit's toast; otherwise an earlier
		// toast with the same text would pass at once.
		ShadowToast.reset();
		click(a, R.id.btn_invite_submit);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recommendFromMyTabIsStoredAndListed() throws Exception {
		freshLogin();
		RecommendEarnCashActivity1 a = fromTab(R.id.menu_my, R.id.rl_my_recommended, RecommendEarnCashActivity1.class);
		waitForText(a, "4.每成功推荐一位你即可获得5000易币；");
		// Of the four provinces listed, position 3 is the one the assertion below expects to be
		// Guangdong, with three cities.
		pick(a, R.id.tv_province, 4, 3);
		pick(a, R.id.tv_city, 3, 0);
		assertTrue(text(a).contains("广东省 | 深圳市"));
		String phone = newMobile();
		type(a, R.id.edt_invite_name, "张小明");
		type(a, R.id.edt_invite_phone, phone);
		submitExpecting(a, "提交成功");
		// A successful submit leaves the phone field empty.
		assertEquals("", a.<android.widget.EditText>findViewById(R.id.edt_invite_phone).getText().toString());

		click(a, R.id.title_next_tv);
		RecommendedRecordActivity r = start(RecommendedRecordActivity.class, started(RecommendedRecordActivity.class));
		waitForText(r, phone);
		// The row is name, phone, a yyyy-MM-dd date and the review status; a regex is used because
		// the date is the day of submission.
		assertTrue(text(r).matches(".*张小明 \\| " + phone + " \\| \\d{4}-\\d\\d-\\d\\d \\| 审核中 \\| .*"));
	}

	@Test
	public void fieldsAreCheckedInOrderAndTheServerRefusesRepeats() throws Exception {
		freshLogin();
		RecommendedRecordActivity r = start(RecommendedRecordActivity.class);
		// A fresh user has no records, so the empty view must be shown.
		waitFor(() -> r.findViewById(R.id.ll_emptyview_news2).isShown());

		RecommendEarnCashActivity1 a = start(RecommendEarnCashActivity1.class);
		submitExpecting(a, "姓名不能为空");
		type(a, R.id.edt_invite_name, "李四");
		submitExpecting(a, "手机号不能为空");
		type(a, R.id.edt_invite_phone, "12345");
		// "12345" passes the empty check, and the city check comes before the phone format check,
		// so the city message appears first.
		submitExpecting(a, "城市不能为空");
		click(a, R.id.tv_city);
		// Tapping the city before any province only shows a toast and opens no picker.
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.tv_province, 4, 3);
		pick(a, R.id.tv_city, 3, 1);
		// With a city now chosen, the phone format check is finally reached.
		submitExpecting(a, "请输入正确的手机号");
		// a new province drops the city picked before
		pick(a, R.id.tv_province, 4, 2);
		assertTrue(text(a).contains("浙江省 | 请选择城市"));
		submitExpecting(a, "城市不能为空");
		pick(a, R.id.tv_city, 2, 0);
		String phone = newMobile();
		type(a, R.id.edt_invite_phone, phone);
		submitExpecting(a, "提交成功");
		// The form was cleared by the successful submit, so name and phone are typed again to
		// repeat the same phone.
		type(a, R.id.edt_invite_name, "李四");
		type(a, R.id.edt_invite_phone, phone);
		submitExpecting(a, "该手机号已被推荐");
	}

	@Test
	public void homeVariantPicksWithSpinnersAndSharesTheInvitePage() throws Exception {
		UserBean me = freshLogin();
		RecommendEarnCashActivity a = fromTab(R.id.menu_home, R.id.iv_kitchen_window_two, RecommendEarnCashActivity.class);
		Spinner province = a.findViewById(R.id.sp_province), city = a.findViewById(R.id.sp_city);
		// The province spinner holds a prompt plus four provinces, and the city spinner starts
		// with a prompt plus the first province's one city.
		waitFor(() -> province.getCount() == 5 && city.getCount() == 2); // the prompt, then Beijing's city
		city.setSelection(1);
		idle(0);
		province.setSelection(4);
		// After the province change, the city list is rebuilt with the prompt and three cities,
		// Shenzhen at position 1.
		waitFor(() -> city.getCount() == 4 && "深圳市".equals(city.getItemAtPosition(1)));
		idle(0);
		String phone = newMobile();
		type(a, R.id.edt_invite_name, "王五");
		type(a, R.id.edt_invite_phone, phone);
		submitExpecting(a, "城市不能为空"); // a new province drops Beijing's city
		city.setSelection(1);
		idle(0);
		submitExpecting(a, "提交成功");
		// The record is also checked on the server by querying its API directly with the user's
		// id.
		assertTrue(http("news/api/Recommend/GetRecommendRecord?user_id=" + me.getId()).toString().contains(phone));

		click(a, R.id.btn_share);
		SendMessageToWX.Req req = shareToWeChat(R.id.tv_wechat);
		assertEquals("你的好友邀请你一起来学车~", req.message.title);
		assertEquals(Constant.BASE_WEBVIEW_PATH + "web/invite.html?user_id=" + me.getId(), url(req));
	}

	@Test
	public void loggedOutTheScreensOpenLogin() {
		for (Class<? extends Activity> c : java.util.Arrays.asList(RecommendEarnCashActivity.class,
				RecommendEarnCashActivity1.class, RecommendedRecordActivity.class)) {
			// Each screen finishes itself as soon as it starts when nobody is logged in, and
			// starts LoginActivity.
			assertTrue(c.getSimpleName(), start(c).isFinishing());
			started(LoginActivity.class);
		}
	}
}
