/*
 * Lists the comments of one news item, passed as JSON in the "news_bean" extra, with paged
 * pull-to-refresh loading, a dialog for posting a comment and a like action per comment. Every
 * server call carries a type tag, and onRecvData routes each reply by that tag. listDatas is the
 * adapter's live data; each list reply appends to it and sends handler message 0, which redraws
 * the list and ends both refresh indicators. A successful post, like a pull-down, resets paging to
 * page 1 and reloads from scratch.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.adapter.NewsCommentAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.bean.NewsCommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.ContainsEmojiEditText;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewsCommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<BaseListView>,ListItemClickHelp{

	private static final String CommentTYPE = "CommentTYPE";
	/**
	 * Used as a prefix: the comment id is appended, and onRecvData matches it with startsWith and
	 * parses the id back out.
	 */
	private static final String ZANTYPE = "ZANTYPE";
	private ListView lvCommentsList;
	private NewsCommentBean mNewsCommentBean;
	private GoodBean mGoodBean;
	private String mGoodBeanStr;
	private TextView edit_comment,tv_publish,tv_cancle;
	private EditText edit_content;
	private Dialog commentDialog;
	/**
	 * Next page to request, starting at 1 and incremented after each successful list reply; being
	 * static, it is shared by all instances of this class.
	 */
	private static int PageIndex;
	private static int PageSize;
	private NewsCommentAdapter mCommentAdapter;
	private PullToRefreshListView mPullRefresh;
	private List<NewsCommentBean> listDatas;
	/**
	 * The most recent page received; null before the first reply, and its size tells pull-up
	 * whether the last page was full.
	 */
	private List<NewsCommentBean> newlistDatas;
	private ContainsEmojiEditText mContainsEmojiEditText;
	private int Count; // 评论总数
	private int nCount;//已请求的条数
	private static final String CommentSendTYPE = "CommentSendTYPE";
	private View view;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCommentAdapter.notifyDataSetChanged();
				mPullRefresh.onPullDownRefreshComplete();
				// Formatted with the device's default locale.
				mPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mPullRefresh.onPullUpRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_comment;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run first: init needs lvCommentsList and mGoodBean, and its list request
		// reads mGoodBean.id.
		findViews();
		setListener();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_content_note_edit: //评论编辑器
            // Without a stored token, login opens with the "flag" extra instead of the dialog.
            if (TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))) {
                Intent mIntent = new Intent(NewsCommentActivity.this,
                        LoginActivity.class);
                mIntent.putExtra("flag", true);
                startActivity(mIntent);
            } else {
                commentDialog.show();
            }
			break;
		case R.id.textView3: //发表
			// Empty text keeps the dialog open; whitespace-only text still counts as non-empty and
			// is posted.
			if(TextUtils.isEmpty(edit_content.getText().toString())){
				ToastUtil.show(this, "评论内容不能为空");
				break;
			}else {
				// No break follows, so a post also runs the dismiss below.
				sendCommentPost(edit_content.getText().toString());
			}
			// 发表后继续执行关闭对话框
		case R.id.textView1: //取消
			commentDialog.dismiss();
			break;
		default:
			break;
		}
		
	}
	public void findViews() {
		TitleManager.showTitle(this, null, "全部评论",R.string.title_back, 0,this);
		mPullRefresh = initPullRefresh(R.id.lvCommentsList, this);
		lvCommentsList = getListView(mPullRefresh);
		mGoodBeanStr = getIntent().getStringExtra("news_bean");
		mGoodBean = new Gson().fromJson(mGoodBeanStr, GoodBean.class);
		edit_comment = (TextView) findViewById(R.id.et_content_note_edit);
		edit_comment.setOnClickListener(this);
		// The dialog view is inflated once and reused, so typed text stays between openings until
		// a successful post clears it.
		view = LayoutInflater.from(this).inflate(R.layout.layout_news_comment, null);
		initDialogView(view);
		commentDialog = DialogUtil.getCommentDialog(this, view);
	}
	public void init() {
		PageIndex = 1;
		PageSize = 10;
		listDatas = new ArrayList<NewsCommentBean>();
		mCommentAdapter = new NewsCommentAdapter(this, listDatas,NewsCommentActivity.this);
		lvCommentsList.setAdapter(mCommentAdapter);
		sendCommentUsersRquest();
	}
	private void initDialogView(View view){
		edit_content = (EditText) view.findViewById(R.id.editText2);
		edit_content.addTextChangedListener(new TextWatcherUtil(this,edit_content, 200));;
		tv_publish =(TextView) view.findViewById(R.id.textView3);
		tv_cancle = (TextView) view.findViewById(R.id.textView1);
		tv_publish.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}
	private void sendCommentUsersRquest(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newsId", mGoodBean.id+"");
		// Sort type and direction are always sent as 1.
		params.put("sortType", "1");
		params.put("Sortdir", "1");
		params.put("PageIndex", PageIndex+"");
		params.put("PageSize", PageSize+"");
		request(Constant.BASE_URL_NEWS_IP + "api/Comment/List", params,
				CommentTYPE, true);
	}
	private void sendCommentPost(String obj){
		
		String token = (String) SPUtils.get(NewsCommentActivity.this, "token", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("article_id", mGoodBean.id+"");
		params.put("content", obj);
		params.put("token", token);
		requestPost(Constant.BASE_URL_NEWS_IP + "api/Comment/Add", params,
				CommentSendTYPE, true);
	}
	public void setListener() {
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Clearing before the reset makes page 1 replace the list instead of being appended to it.
		listDatas.clear();
		PageIndex = 1;
		mCommentAdapter.notifyDataSetChanged();
		// Re-enables loading more, which a pull-up with no more data may have turned off.
		mPullRefresh.setHasMoreData(true);
		mPullRefresh.setPullLoadEnabled(true);
		sendCommentUsersRquest();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Loads more only when the last page was full and fewer than Count have been requested.
		// With Count 25: pages of 10 and 10, then 5 arrive, and the next pull-up disables loading.
		if(newlistDatas != null && newlistDatas.size() >= PageSize && nCount < Count){
			sendCommentUsersRquest();
		}else{
			mPullRefresh.setHasMoreData(false);  
			mPullRefresh.setPullLoadEnabled(false); 
		}
	}
	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(CommentTYPE)) {
			if (response.optBoolean("Success")) {
				// nCount uses PageIndex before the increment: after page 1 with PageSize 10 it is
				// 10, and PageIndex becomes 2.
				Count = response.optInt("Count");
				nCount = PageIndex * PageSize;
				PageIndex++;
				LogUtil.e("####", "查询评论列表："+response);
				String object = response.optString("Object");
				Gson gson = new Gson();
				newlistDatas = gson.fromJson(object,
						new TypeToken<List<NewsCommentBean>>() {
						}.getType());
				// A null Object leaves the list unchanged but still finishes the refresh.
				if (newlistDatas != null) {
					listDatas.addAll(newlistDatas);
				}
				mHandler.sendEmptyMessage(0);
			} else {
				LogUtil.e("####", "查询评论列表失败");
				mHandler.sendEmptyMessage(0);
			}
		}
		if(type.equals(CommentSendTYPE)){
			if(response.optBoolean("Success")){
				LogUtil.e("####", "发表评论成功："+response);
				ToastUtil.show(this, "发表评论成功");
				//评论发布成功,清空输入框数据
				edit_content.setText("");
				// Resets paging exactly as a pull-down does and reloads, so the list is rebuilt
				// from the server rather than adding the new comment locally.
				PageIndex = 1;
				listDatas.clear();
				mCommentAdapter.notifyDataSetChanged();
				mPullRefresh.setHasMoreData(true);
				mPullRefresh.setPullLoadEnabled(true);
				sendCommentUsersRquest();
				commentDialog.dismiss();
			}else{
				LogUtil.e("####", "发表评论成功失败");
				// On failure the dialog closes but the typed text is kept.
				commentDialog.dismiss();
			}
		}
		if(type.startsWith(ZANTYPE)){
			if(response.optBoolean("Success")){
				LogUtil.e("####", "点赞成功："+response);
				// The tag carries the liked comment's id, so the reply updates that comment's row.
				int commentId = Integer.parseInt(type.substring(ZANTYPE.length()));
				for (NewsCommentBean bean : listDatas) {
					if (bean.id == commentId) {
						// Only local rows are updated, with no reload; any rows carrying the same
						// id are all changed.
						bean.likecount = bean.likecount + 1;
						bean.isPrase = true;
					}
				}
				mHandler.sendEmptyMessage(0);
			}else{
				LogUtil.e("####", "点赞失败");
				ToastUtil.show(this, "点赞失败");
			}
		}
	}
	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		//赞
		case R.id.tv_comment_zan:
			// isPrase blocks a repeat like from the UI once the server has confirmed one.
			if(!listDatas.get(position).isPrase){
				sendZanPost(listDatas.get(position).id);
			}else{
				ToastUtil.show(this, "已经点赞了...");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The argument is the comment id, as passed from onClick, not a list position.
	 */
	private void sendZanPost(int position){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentId", position+"");
		params.put("type","1");
		request(Constant.BASE_URL_NEWS_IP + "api/Comment/Like", params,
				ZANTYPE + position, false);
	}
}
