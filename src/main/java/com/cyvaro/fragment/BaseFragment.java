/*
 * Abstract support fragment that connects a host activity to network requests and result delivery.
 * onAttach keeps the host activity and fragment manager, and onCreate, which runs after it, uses
 * that activity to set up the request manager, a loading dialog and a no-network dialog. GET and
 * POST helpers check connectivity, send JSON requests through RequestManager and pass responses to
 * the subclass's onRecvData with the caller's type tag. A login-expired code opens LoginActivity
 * instead. Helpers for pull-to-refresh lists, empty views and dividers look views up through the
 * host activity.
 */
package com.cyvaro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.volley.MyJsonObjectRequest;
import com.cyvaro.volley.RequestManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 基础的fragment
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**顶部下拉刷新*/
	public static final int PULL_DOWN = 0;
	/**底部上拉加载*/
	public static final int PULL_UP = 1;
	
	
	/**
	 * Filled in onCreate from RequestManager, but the requests below are queued with
	 * RequestManager.addRequest rather than through this field.
	 */
	protected RequestQueue queue;
	
	public static final String tag = "BaseFragment";
	public FragmentActivity fa;
	/**
	 * One loading dialog is shared by every request from this fragment. It is shown when isLoading
	 * is true and dismissed by whichever response or error arrives first, even if other requests
	 * are still pending.
	 */
	public Dialog dialog;
	public Dialog noNetDialog;
	public FragmentManager fm;

	/**
	 * Bit flags meant to be ORed together, e.g. FLAG_SHOW_PROGRESS | FLAG_SHOW_ERROR = 3, which
	 * the int-flag overloads decode into separate booleans.
	 */
	public static final int FLAG_DEFAULT = 0;
	public static final int FLAG_SHOW_PROGRESS = 1;
	public static final int FLAG_SHOW_ERROR = 2;
	public static final int FLAG_CANCEL = 4;
	public static final int FLAG_ENCRYPT = 8;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a FragmentActivity or this cast throws. fa must be set here because
		// onCreate and every request helper use it.
		fa = (FragmentActivity) activity;
		fm = getFragmentManager();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// Runs after onAttach, so fa is already set. The request manager is initialised before the
		// queue is read from it.
		initVolley(fa);
		queue = RequestManager.getRequestQueue();
				
		BaseApplication.allActivity.add(fa);
		dialog = DialogUtil.getLoadingDialog(fa);
		noNetDialog = DialogUtil.getNoNetDialog(fa);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public abstract void init();

	public abstract void findViews();

	/**
	 * Called with the type tag the caller passed, so one fragment can tell its requests apart. GET
	 * also delivers failed responses whose Code is neither 500 nor 9.
	 */
	public abstract void onRecvData(String type, JSONObject t);

	public abstract void setListener();

	

	/** 百度统计*/
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 网络请求的工具类
	 * @param context 上下文
	 */
	public void initVolley(Context context){
		RequestManager.init(context);
	}
	
	/**
	 * get方式请求
	 * @param url 请求地址
	 * @param params map参数
	 * @param type 回调标识
	 * @param isLoading 是否加载对话框
	 */
	protected <T> void request(String url,
			HashMap<String, String> params, String type,boolean isLoading) {
		// When offline, the request is dropped rather than queued, and only the no-network dialog
		// is shown.
		if (NetManager.isNetworkConnected(fa)) {
			request(url, params, FLAG_DEFAULT, type, isLoading);
		}else {
			noNetDialog.show();
		}		
	}
	
	/**
	 *post 方式请求
	 * @param url 请求地址
	 * @param params map参数
	 * @param type 回调标识
	 * @param isLoading 是否加载对话框
	 */
	protected <T> void requestPost(String url,
			HashMap<String, String> params, String type,boolean isLoading) {
		if (NetManager.isNetworkConnected(fa)) {
			post(url, params, FLAG_DEFAULT, type, isLoading);
		}else {
			noNetDialog.show();
		}		
	}
	/**
	 * get方式请求
	 * @param url 请求地址
	 * @param params map参数
	 * @param type 回调标识
	 * @param isLoading 是否加载对话框
	 * @param isNoNet 没有网是否提示
	 */
	
	protected <T> void request(String url,
			HashMap<String, String> params, String type,boolean isLoading,boolean isNoNet) {
		if (NetManager.isNetworkConnected(fa)) {
			request(url, params, FLAG_DEFAULT, type, isLoading);
		}else {
			// Unlike the four-argument form, an offline failure is silent unless isNoNet is true.
			if (isNoNet) {
				noNetDialog.show();				
			}			
		}		
	}
	
	/**
	 * Post方式请求
	 * @param url 请求地址
	 * @param params map参数
	 * @param type 回调标识
	 * @param isLoading  是否加载对话框
	 * @param isNoNet 没有网是否提示
	 */
	
	protected <T> void requestPost(String url,
			HashMap<String, String> params, String type,boolean isLoading,boolean isNoNet) {
		if (NetManager.isNetworkConnected(fa)) {
			post(url, params, FLAG_DEFAULT, type, isLoading);
		}else {
			if (isNoNet) {
				noNetDialog.show();				
			}			
		}		
	}
	
	
	public <T> void request(String url, HashMap<String, String> params,
			int flags, String type, boolean isLoading) {
		// Each flag bit becomes one boolean. For example, flags 5 (1|4) gives progress and cancel
		// true, and error and encrypt false; FLAG_DEFAULT (0) makes all four false.
		request(url, params, ((flags & FLAG_SHOW_PROGRESS) != 0),
				((flags & FLAG_SHOW_ERROR) != 0),
				((flags & FLAG_CANCEL) != 0),
				((flags & FLAG_ENCRYPT) != 0), type, isLoading);
	}

	/** 
	 * get方式请求的实现
	 * @param finalUrl 请求地址
	 * @param params 传送的参数
	 * @param isShowProgress 是否显示进度条
	 * @param isShowError 是否显示异常提示
	 * @param cancelable 是否可取消
	 * @param type 回调标识
	 * @param isLoading 是否显示对话框
	 */
	private <T> void request(String finalUrl,
			HashMap<String, String> params, boolean isShowProgress,
			boolean isShowError, boolean cancelable, boolean isEncrypt,
			final String type, boolean isLoading) {
		
		if (isLoading) {
			dialog.show();
		}
		// Params go into the query string, so the GET request is built with a null body.
		String requestUrl = builderUrl(finalUrl, params);
		LogUtil.e("####", "请求地址："+requestUrl);
		// A final copy, so the anonymous listener can log the full URL on a Code 9 failure.
		final String url =requestUrl;
		MyJsonObjectRequest jsonObjectRequest=new MyJsonObjectRequest(requestUrl,null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// optBoolean yields false when Success is missing, so such a response
						// takes the failure path.
						if (response.optBoolean("Success")) {
							onRecvData(type, response);
						}else {
							LogUtil.e("####", "请求数据失败="+response.optString("Message"));
							LogUtil.e("####", "请求数据失败="+response.toString());
							
							// optInt yields 0 when Code is missing, so that case falls to the last
							// branch and onRecvData still receives the failed response. Subclasses
							// must check Success themselves.
							if (response.optInt("Code")==500) {
								ToastUtil.show(fa, "登录信息失效，请重新登录");
								Intent it = new Intent(fa, LoginActivity.class);
								it.putExtra("flag", true);
								fa.startActivity(it);
							}else if (response.optInt("Code")==9) {
								ToastUtil.show(fa, response.optString("Message"));
								LogUtil.e("####", "请求失败地址："+url);
							}else{
								onRecvData(type, response);
							}
						}
						// Dismissed only after onRecvData returns, so the loading dialog stays up
						// while the subclass handles the data.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} , new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a VolleyError only the dialog is closed. onRecvData is not called, so
						// the subclass receives nothing for this request.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}						
					}
				});
		RequestManager.addRequest(jsonObjectRequest);
	}
	
	public <T> void post(String url, HashMap<String, String> params, int flags,
			String type, boolean isLoading) {
		post(url, params, ((flags & FLAG_SHOW_PROGRESS) != 0),
				((flags & FLAG_SHOW_ERROR) != 0),
				((flags & FLAG_CANCEL) != 0),
				((flags & FLAG_ENCRYPT) != 0), type, isLoading);
	}

	/** 
	 * post方式请求的实现
	 * @param finalUrl 请求地址
	 * @param params 传送的参数
	 * @param isShowProgress 是否显示进度条
	 * @param isShowError 是否显示异常提示
	 * @param cancelable 是否可取消
	 * @param type 回调标识
	 * @param isLoading 是否显示对话框
	 */
	private <T> void post(String finalUrl, Map<String, String> params,
			boolean isShowProgress, boolean isShowError, boolean cancelable,
			boolean isEncrypt, final String type, boolean isLoading) {
		final String url =finalUrl;
		LogUtil.i("volley-request", finalUrl + "["
				+ (params != null ? new Gson().toJson(params) : "") + "]");
		// Params become the JSON request body, and null params send an empty object {}.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, finalUrl, params != null ? new JSONObject(params) : new JSONObject(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response.optBoolean("Success")) {
					onRecvData(type, response);
				}else {
					LogUtil.e("####", "请求数据失败="+response.optString("Message"));
					LogUtil.e("####", "请求数据失败="+response.toString());
					
					// Unlike GET, there is no final else here, so a failed response with any other
					// Code never reaches onRecvData.
					if (response.optInt("Code")==500) {
						ToastUtil.show(fa, "登录信息失效，请重新登录");
						Intent it = new Intent(fa, LoginActivity.class);
						it.putExtra("flag", true);
						fa.startActivity(it);
					}else if (response.optInt("Code")==9) {
						ToastUtil.show(fa, response.optString("Message"));
						LogUtil.e("####", "请求失败地址："+url);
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
	 * A null or empty map returns url unchanged. Values are URL-encoded. Pairs follow HashMap
	 * order, not insertion order.
	 * For example, url "a" with x=1 and y=2 gives "a?x=1&y=2" or "a?y=2&x=1". The url is assumed
	 * to have no query yet, because "?" is always added first.
	 */
	private String builderUrl(String url, HashMap<String, String> params) {
		if (params != null) {
			Iterator<String> iterator = params.keySet().iterator();
			StringBuffer sb = null;
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = params.get(key);
				if (sb == null) {
					sb = new StringBuffer();
					sb.append("?");
				} else {
					sb.append("&");
				}
				// Keys are appended as given and only values pass through Uri.encode, so a key
				// containing & or = changes the query's meaning.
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
	  * 初始化ptfListview控件
	  * @param resId 控件ID
	  * @param listener 控件监听
	  * @return ptfListview控件
	  */
	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<BaseListView> listener) {
		// Looks the view up in the host activity rather than in this fragment's view, so the list
		// must already be in the activity's layout. A view of another type makes the cast throw.
		PullToRefreshListView pullRefresh = (PullToRefreshListView) fa.findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setScrollLoadEnabled(true);
		pullRefresh.setOnRefreshListener(listener);
		return pullRefresh;
	}

	/**
	 *  为listview设置空数据布局
	 *  @param lv listview控件
	 *  @param emptyView 要显示的空布局视图
	 *  @param res 
	 */
	public void setEmptyView(ListView lv, View emptyView, int res) {
		// lv must already have a parent. Passing an emptyView that already has a parent makes
		// addView throw, so pass a fresh view each time.
		ViewGroup parentView = (ViewGroup) lv.getParent();
		parentView.addView(emptyView);
		lv.setEmptyView(emptyView);
	}
	/**
	 * 获取listView，并设置listview的分割线
	 */
	public ListView getListView(PullToRefreshListView pv) {
		BaseListView mlv = pv.getRefreshableView();
		// 设置分割线
		mlv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		// The divider height is 1 pixel, not 1 dp.
		mlv.setDividerHeight(1);
		// 缓冲的颜色
		mlv.setCacheColorHint(Color.rgb(0, 0, 0));
		// item 点击的背景
		mlv.setSelector(R.drawable.selector_lv_item);
		return mlv;
	}

}
