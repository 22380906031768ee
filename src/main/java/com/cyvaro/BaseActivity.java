/*
 * Abstract base screen that builds itself in onCreate and then wires network calls back to
 * subclasses. onCreate sets the layout from getLayoutId, prepares Volley, registers the activity
 * in BaseApplication.allActivity, and creates the loading and no-network dialogs. It then calls
 * the initView, initData and initListener hooks in that order. The public request methods check
 * connectivity, decode the flag bits into booleans and hand off to private senders. Those senders
 * queue Volley requests through RequestManager and pass the JSON response, tagged with the
 * caller's type string, to the abstract onRecvData. The class also has helpers for the side drawer
 * and pull-to-refresh lists.
 */
package com.cyvaro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.StatusBarUtil;
import com.cyvaro.volley.MultipartRequest;
import com.cyvaro.volley.MyJsonObjectRequest;
import com.cyvaro.volley.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Bit masks that can be OR-ed together: FLAG_SHOW_PROGRESS | FLAG_CANCEL is 0x05, which the
	 * flag overloads decode to progress true, error false, cancel true and encrypt false.
	 * FLAG_DEFAULT sets none of them.
	 */
	public static final int FLAG_DEFAULT = 0;
	public static final int FLAG_SHOW_PROGRESS = 0x01;
	public static final int FLAG_SHOW_ERROR = 0x02;
	public static final int FLAG_CANCEL = 0x04;
	public static final int FLAG_ENCRYPT = 0x08;

	/**
	 * 下拉操作
	 */
	public static final int PULL_DOWN = 0;

	/**
	 * 上拉操作
	 */
	public static final int PULL_UP = 1;

	/**
	 * One loading dialog is shared by every request. It is shown when isLoading is true and each
	 * response and error listener dismisses it only if it is still showing, so overlapping
	 * requests may close it early. noNetDialog is shown when a request finds no connection.
	 */
	protected Dialog dialog;
	protected Dialog noNetDialog;

	/**
	 * Read only after initVolley has run RequestManager.init. The senders below queue requests
	 * through RequestManager.addRequest rather than through this field.
	 */
	protected RequestQueue queue;
	/**
	 * These drawer views stay null until setEnableDrawerLayout has inflated the menu and looked
	 * them up.
	 */
	protected CircleImageView iv_user_img;

	protected LinearLayout ll_left_user_bg;
	protected CustomTextView tv_car;

	protected CustomTextView tv_city;
	protected CustomTextView tv_left_show_nickname;

	/**
	 * The order matters. The content view is set before initView so subclasses can find their
	 * views. The dialogs are created before initData, so a request started there can show and
	 * dismiss the loading dialog without meeting a null field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initVolley(this);
		queue = RequestManager.getRequestQueue();
		BaseApplication.allActivity.add(this);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.common), FLAG_DEFAULT);
		dialog = DialogUtil.getLoadingDialog(this);
		noNetDialog = DialogUtil.getNoNetDialog(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();
		initData();
		initListener();
	}

	/**
	 * Empty hook called once from onCreate, before initData and initListener; subclasses override
	 * it to bind views.
	 */
	public void initView() {
	}

	public void initData() {
	}

	public void initListener() {
	}

	/**
	 * Default layout used when a subclass does not override this; onCreate reads it before any
	 * hook runs.
	 */
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	/**
	 * Paired with onPause so both analytics libraries can measure how long the screen stays in the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	public void initVolley(Context context) {
		RequestManager.init(context);
	}

	/**
	 * Receives the whole response object together with the type string the caller passed, so one
	 * handler can tell several requests apart. It is also called for responses whose Success is
	 * false, but never for a Volley error.
	 */
	public abstract void onRecvData(String type, JSONObject json);

	/**
	 * get 请求
	 * 
	 * @param url
	 * @param params
	 * @param type
	 * @param isLoading
	 *            true 显示 false 不显示
	 */
	protected <T> void request(final String url, HashMap<String, String> params,
			String type, boolean isLoading) {
		// When offline, nothing is sent and the dialog is shown instead. No callback reaches
		// onRecvData.
		if (NetManager.isNetworkConnected(this))
			request(url, params, FLAG_DEFAULT, type, isLoading);
		else
			noNetDialog.show();
	}

	/**
	 * post 类型
	 * 
	 * @param url
	 * @param params
	 * @param type
	 * @param isLoading
	 */
	protected <T> void requestPost(String url, HashMap<String, String> params,
			String type, boolean isLoading) {
		if (NetManager.isNetworkConnected(this))
			post(url, params, FLAG_DEFAULT, type, isLoading);
		else
			noNetDialog.show();
	}

	/**
	 * post-json结构
	 * 
	 * @param url
	 * @param params
	 * @param type
	 * @param isLoading
	 */
	protected <T> void requestPostJson(String url, JSONObject params,
			String type, boolean isLoading) {
		if (NetManager.isNetworkConnected(this))
			postJson(url, params, FLAG_DEFAULT, type, isLoading);
		else
			noNetDialog.show();
	}

	/**
	 * get 请求
	 * 
	 * @param url
	 * @param params
	 * @param type
	 * @param isLoading
	 *            true 显示 false 不显示
	 * @param isNonet
	 *            true 显示没有网络 false 不显示
	 */
	protected <T> void request(final String url, HashMap<String, String> params,
			String type, boolean isLoading, boolean isNonet) {
		// With isNonet false, an offline call does nothing at all: no dialog and no callback.
		if (NetManager.isNetworkConnected(this))
			request(url, params, FLAG_DEFAULT, type, isLoading);
		else {
			if (isNonet)
				noNetDialog.show();
		}
	}

	/**
	 * post 类型
	 * 
	 * @param url
	 * @param params
	 * @param type
	 * @param isLoading
	 *            true 显示 false 不显示
	 * @param isNonet
	 *            true 显示没有网络 false 不显示
	 */
	protected <T> void requestPost(String url, HashMap<String, String> params,
			String type, boolean isLoading, boolean isNonet) {
		if (NetManager.isNetworkConnected(this))
			post(url, params, FLAG_DEFAULT, type, isLoading);
		else {
			if (isNonet)
				noNetDialog.show();
		}
	}

	/**
	 * post-json 结构
	 * 
	 * @param url
	 * @param params
	 * @param type
	 * @param isLoading
	 *            true 显示 false 不显示
	 * @param isNonet
	 *            true 显示没有网络 false 不显示
	 */
	protected <T> void requestPostJson(String url, JSONObject params, String type,
			boolean isLoading, boolean isNonet) {
		if (NetManager.isNetworkConnected(this))
			postJson(url, params, FLAG_DEFAULT, type, isLoading);
		else {
			if (isNonet)
				noNetDialog.show();
		}
	}

	public <T> void request(final String url, HashMap<String, String> params,
			int flags, String type, boolean isLoading) {
		// Each mask is tested with a bitwise AND. For flags 0x03, progress and error come out true
		// while cancel and encrypt come out false.
		request(url, params, ((flags & FLAG_SHOW_PROGRESS) != 0),
				((flags & FLAG_SHOW_ERROR) != 0),
				((flags & FLAG_CANCEL) != 0),
				((flags & FLAG_ENCRYPT) != 0) ? true : false, type, isLoading);

	}

	/**
	 * @param url
	 * @param params
	 * @param flags
	 * @param type
	 * @param isLoading
	 *            true 显示 false 不显示
	 */
	public <T> void post(String url, HashMap<String, String> params, int flags,
			String type, boolean isLoading) {
		post(url, params, ((flags & FLAG_SHOW_PROGRESS) != 0),
				((flags & FLAG_SHOW_ERROR) != 0),
				((flags & FLAG_CANCEL) != 0),
				((flags & FLAG_ENCRYPT) != 0) ? true : false, type, isLoading);

	}

	/**
	 * @param url
	 * @param params
	 * @param flags
	 * @param type
	 * @param isLoading
	 *            true 显示 false 不显示
	 */
	public <T> void postJson(String url, JSONObject params, int flags,
			String type, boolean isLoading) {
		postJsonStr(url, params, ((flags & FLAG_SHOW_PROGRESS) != 0),
				((flags & FLAG_SHOW_ERROR) != 0),
				((flags & FLAG_CANCEL) != 0),
				((flags & FLAG_ENCRYPT) != 0) ? true : false, type, isLoading);

	}

	/**
	 * Sends a GET request. The query string is built by builderUrl and the body is null.
	 */
	private <T> void request(final String finalUrl,
			HashMap<String, String> params, boolean isShowProgress,
			boolean isShowError, boolean cancelable, boolean isEncrypt,
			String type, boolean isLoading) {
		if (isLoading)
			dialog.show();
		final String requestUrl = builderUrl(finalUrl, params);
		LogUtil.e("volley-request", requestUrl);
		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
				requestUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// optBoolean gives false when "Success" is missing, and optInt gives 0
						// when "Code" is missing. So a response without these fields takes the
						// failure path and then reaches onRecvData as an ordinary failure.
						if (response.optBoolean("Success")) {
							onRecvData(type, response);
						} else {
							LogUtil.e("####", "请求数据失败="
									+ response.optString("Message"));
							LogUtil.e("####", "请求数据失败=" + response.toString());
							// For code 500 the saved token is removed, LoginActivity is opened
							// with extra "flag" true, and closeCurrentActivity is called.
							// onRecvData is not called in this case, unlike every other
							// non-success code.
							if (response.optInt("Code") == 500) {
								ToastUtil.show(BaseActivity.this, "无效的登录信息，请重新登录");
								SPUtils.remove(BaseActivity.this, "token");
								Intent intent = new Intent(BaseActivity.this,
										LoginActivity.class);
								intent.putExtra("flag", true);
								startActivity(intent);
								BaseActivity.this.closeCurrentActivity();
							} else {
								onRecvData(type, response);
							}
						}
						// Runs after onRecvData returns, so the loading dialog stays visible while
						// the subclass handles the data.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or parse error only the dialog is closed. Callers get no
						// onRecvData call, so they must not wait for one to reset their state.
						if (dialog.isShowing())
							dialog.dismiss();
					}
				});

		RequestManager.addRequest(jsonObjectRequest);
	}

	/**
	 * Empty by default. The GET handler calls it after redirecting to login, so a subclass can
	 * override it to finish itself.
	 */
	public void closeCurrentActivity() {
	}

	/**
	 * The map becomes the JSON body of a POST; null params send a null body. Unlike the GET path,
	 * onRecvData runs first for every non-success response, including code 500. Code 500 then
	 * clears the token and opens LoginActivity, with no toast and no closeCurrentActivity call.
	 */
	private <T> void post(final String finalUrl, Map<String, String> params,
			boolean isShowProgress, boolean isShowError, boolean cancelable,
			boolean isEncrypt, String type, boolean isLoading) {
		if (isLoading)
			dialog.show();
		LogUtil.e("volley-request", finalUrl + "["
				+ (params != null ? new Gson().toJson(params) : "") + "]");
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, finalUrl,
				params != null ? new JSONObject(params) : null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optBoolean("Success")) {
							onRecvData(type, response);
						} else {
							onRecvData(type, response);
							LogUtil.e("####", "请求数据失败="
									+ response.optString("Message"));
							LogUtil.e("####", "请求数据失败=" + response.toString());
							int code = response.optInt("Code");
							LogUtil.e("####", "请求数据Code=" + code);
							if (code == 500) {
								SPUtils.remove(BaseActivity.this, "token");
								Intent intent = new Intent(BaseActivity.this,
										LoginActivity.class);
								intent.putExtra("flag", true);
								startActivity(intent);
							}
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

		RequestManager.addRequest(request);
	}

	/**
	 * Same response handling as post, but the caller builds the JSONObject body, so nested values
	 * can be sent without going through a string map.
	 */
	private <T> void postJsonStr(String url, JSONObject params,
			boolean isShowProgress, boolean isShowError, boolean cancelable,
			boolean isEncrypt, String type, boolean isLoading) {
		if (isLoading)
			dialog.show();
		final String finalUrl = url;
		LogUtil.e(
				"volley-request",
				finalUrl + "["
						+ (params != null ? new Gson().toJson(params) : "")
						+ "]");
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, finalUrl, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optBoolean("Success")) {
							onRecvData(type, response);
						} else {
							onRecvData(type, response);
							LogUtil.e("####", "请求数据失败="
									+ response.optString("Message"));
							LogUtil.e("####", "请求数据失败=" + response.toString());
							int code = response.optInt("Code");
							LogUtil.e("####", "请求数据Code=" + code);
							if (code == 500) {
								SPUtils.remove(BaseActivity.this, "token");
								Intent intent = new Intent(BaseActivity.this,
										LoginActivity.class);
								intent.putExtra("flag", true);
								startActivity(intent);
							}
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

		RequestManager.addRequest(request);
	}

	/**
	 * 上传多个文件
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param type
	 * @param isLoading
	 */
	public void doUpload(String url, HashMap<String, String> params,
			List<File> files, final String type, boolean isLoading) {
		// An empty list returns at once with no dialog and no callback. files must not be null,
		// because size() is called on it first.
		if (files.size() == 0) {
			return;
		}
		// Every file is checked before anything is sent. If any one is missing, a toast is shown
		// and nothing is uploaded.
		for (int i = 0; i < files.size(); i++) {
			if (!files.get(i).exists()) {
				ToastUtil.show(BaseActivity.this, "你上传的文件不存在");
				return;
			}
		}
		if (isLoading)
			dialog.show();
		MultipartRequest request = new MultipartRequest(url,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The multipart response comes back as a string and is parsed here. There
						// is no Success or Code check, so every parsed reply goes straight to
						// onRecvData. If the JSON is malformed, only a stack trace is printed and
						// onRecvData is skipped, but the dialog below is still dismissed.
						JSONObject jsonResponse;
						try {
							jsonResponse = new JSONObject(response);
							onRecvData(type, jsonResponse);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}, "", files, params);
		RequestManager.addRequest(request);
	}

	/**
	 * Null or empty params leave the url unchanged. Keys are appended as given and values
	 * URL-encoded, in HashMap iteration order. For example, {a=1, b=2} on "/x" gives "/x?a=1&b=2",
	 * or the pairs in the other order.
	 */
	private String builderUrl(String url, HashMap<String, String> params) {
		if (params != null) {

			Iterator<String> it = params.keySet().iterator();
			StringBuffer sb = null;
			while (it.hasNext()) {
				String key = it.next();
				String value = params.get(key);
				// A null buffer marks the first pair, which gets "?"; each later pair gets "&".
				if (sb == null) {
					sb = new StringBuffer();
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				sb.append(Uri.encode(value));
			}
			if (sb != null) {
				url += sb.toString();
			}
		}
		return url;
	}

	/**
	 * 初始化左边侧边栏显示数据
	 * @param mDrawerLayout
	 */
	public void setEnableDrawerLayout(DrawerLayout mDrawerLayout,
			View.OnClickListener listener) {
		// Inflates the left menu and adds it to the given DrawerLayout at the start edge. It also
		// stores the user image, nickname, background, car and city views in fields so subclasses
		// can fill them later.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_drawer_left_menu, null);
		view.setEnabled(false);
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();

		// The drawer takes three quarters of the screen width, using integer division: a 1080 px
		// wide display gives 1080 * 3 / 4 = 810 px.
		DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(width * 3 / 4,
				DrawerLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = GravityCompat.START;
		view.setLayoutParams(lp);
		mDrawerLayout.addView(view);

		iv_user_img = (CircleImageView) view.findViewById(R.id.iv_user_head);
		// One listener serves the avatar, nickname, every menu row and the settings text, so its
		// onClick must tell them apart by view id.
		iv_user_img.setOnClickListener(listener);
		tv_left_show_nickname = (CustomTextView) view
				.findViewById(R.id.tv_left_show_nickname);
		tv_left_show_nickname.setOnClickListener(listener);
		ll_left_user_bg = (LinearLayout) view.findViewById(R.id.ll_left_user_bg);

		RelativeLayout rl_left_locate = (RelativeLayout) view
				.findViewById(R.id.rl_left_locate);
		rl_left_locate.setOnClickListener(listener);
		RelativeLayout rl_left_qbank = (RelativeLayout) view
				.findViewById(R.id.rl_left_qbank);
		rl_left_qbank.setOnClickListener(listener);
		RelativeLayout rl_left_feedback = (RelativeLayout) view
				.findViewById(R.id.rl_left_feedback);
		rl_left_feedback.setOnClickListener(listener);
		RelativeLayout rl_left_about = (RelativeLayout) view
				.findViewById(R.id.rl_left_about);
		rl_left_about.setOnClickListener(listener);
		RelativeLayout rl_left_share = (RelativeLayout) view
				.findViewById(R.id.rl_left_share);
		rl_left_share.setOnClickListener(listener);
		TextView tv_left_setting = (TextView) view
				.findViewById(R.id.tv_left_setting);
		tv_left_setting.setOnClickListener(listener);

		tv_car = (CustomTextView) view.findViewById(R.id.tv_left_type);
		tv_city = (CustomTextView) view.findViewById(R.id.tv_left_city);
	}

	/**
	 * 初始化下拉列表
	 *
	 * @param resId
	 * @return
	 */
	public PullToRefreshListView initPullRefresh(int resId,
                                                 PullToRefreshBase.OnRefreshListener<BaseListView> refreshListener) {
		// resId must name a PullToRefreshListView in the current content view, or the cast fails.
		// The method turns on both pull-up loading and loading on scroll, then attaches the
		// caller's refresh listener.
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setScrollLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	/**
	 * 获取下拉刷新列表
	 *
	 * @param pv
	 * @return
	 */
	public ListView getListView(PullToRefreshListView pv) {
		// Styles the inner list with a divider of height 1 in the divider colour, a black cache
		// colour hint and the shared item selector, then returns it as a plain ListView.
		BaseListView mlv = pv.getRefreshableView();
		mlv.setDivider(new ColorDrawable(getResources()
				.getColor(R.color.divider)));
		mlv.setDividerHeight(1);
		mlv.setCacheColorHint(Color.rgb(0, 0, 0));
		mlv.setSelector(R.drawable.selector_lv_item);
		return mlv;
	}

}
