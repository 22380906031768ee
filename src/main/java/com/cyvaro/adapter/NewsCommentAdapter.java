/*
 * Renders NewsCommentBean comments as rows with an avatar, nickname, HTML-stripped text, like
 * count, time and like icon, with the text views in the XIYUAN typeface. Rows are recycled through
 * a ViewHolder stored on the view tag, and every field is rebound on each call. A tap on the like
 * area goes to the ListItemClickHelp callback given at construction, along with the row view, its
 * position and the id of the like-count view.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.NewsCommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.HtmlRegexpUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CircleImageView;

import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {

	private List<NewsCommentBean> listDatas;
	public LayoutInflater layoutInflater;
	private Context context;
	private ListItemClickHelp callback;
	
	public NewsCommentAdapter(Context context, List<NewsCommentBean> listFiles, ListItemClickHelp callback) {
		this.context = context;
		this.listDatas = listFiles;
		layoutInflater = LayoutInflater.from(context);
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listDatas.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent only when there is no view to recycle; the child lookups
			// below run once per new row.
			convertView = layoutInflater.inflate(R.layout.item_news_comment, null);
			holder.iv_userhead = (CircleImageView) convertView
					.findViewById(R.id.iv_comment_userhead);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.ll_comment_zan = (LinearLayout) convertView.findViewById(R.id.ll_comment_zan);
			holder.iv_comment_zan = (ImageView) convertView.findViewById(R.id.iv_comment_zan);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_comment_zan);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				listDatas.get(position).avatar, holder.iv_userhead,
				ImageManager.getUserHeadOptions());
		// TextUtils.isEmpty covers both null and "", and either one shows the fixed 匿名用户
		// anonymous-user label instead of a blank name.
		if (TextUtils.isEmpty(listDatas.get(position).user_name)) {
			holder.tv_nickname.setText("匿名用户");
		}else {
			holder.tv_nickname.setText(listDatas.get(position).user_name);
		}
		
		// The typeface is reapplied on each bind to the nickname, comment, like count and time,
		// each right after its text is set.
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_nickname);
		String content = listDatas.get(position).content;
		// The raw content goes through HtmlRegexpUtil.htmlRemoveTag before display, so the view
		// gets text with tags removed.
		holder.tv_comment.setText(HtmlRegexpUtil.htmlRemoveTag(content));
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_comment);
		// Appending an empty string produces a String, so the CharSequence overload of setText is
		// used and the count is shown as text.
		holder.tv_zan.setText(listDatas.get(position).likecount + "");
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_zan);
		holder.tv_time.setText(TimeUtils.getBetweenTimeBy(listDatas.get(position).add_time));
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_time);
		
		// isPrase selects image level 1, otherwise level 0; both cases are set, so a recycled row
		// does not keep the previous row's like state.
		if (listDatas.get(position).isPrase) {			
			holder.iv_comment_zan.setImageLevel(1);
		} else {
			holder.iv_comment_zan.setImageLevel(0);
		}
		
		// These values are copied into finals for the listener: the row view, the position, and
		// the id of the like-count TextView, which is passed as the which argument.
		final View view = convertView;
		final int p = position;
		final int one = holder.tv_zan.getId();
		holder.ll_comment_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback receives the row view as item and the parent view group as widget.
				callback.onClick(view, parent, p, one);
				
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircleImageView iv_userhead;
		TextView tv_nickname;
		TextView tv_comment;
		LinearLayout ll_comment_zan;
		ImageView iv_comment_zan;
		TextView tv_zan;
		TextView tv_time;
	}
}
