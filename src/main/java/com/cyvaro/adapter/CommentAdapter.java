/*
 * Builds comment rows from CommentBean items: the commenter name (masked when it is a mobile
 * number), avatar, star rating and numeric score, the body text, praise count, relative time and
 * praise icon level. Taps on the praise area are passed to the ListItemClickHelp supplied at
 * construction with the row view, parent ListView, position and praise count view id. The caller
 * can then act on that comment and update the row. addList appends a page and setList swaps the
 * data; both refresh.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> listDatas;
	public LayoutInflater layoutInflater;
	private ListItemClickHelp callback;

	public CommentAdapter(Context context, List<CommentBean> listFiles, ListItemClickHelp callback) {
		this.context = context;
		this.listDatas = listFiles;
		layoutInflater = LayoutInflater.from(context);
		this.callback = callback;
	}

	/**
	 * Grows the same list the adapter was given, so the caller's reference sees the new items.
	 */
	public void addList(List<CommentBean> list) {
		this.listDatas.addAll(list);
		this.notifyDataSetChanged();
	}

	public void setList(List<CommentBean> list) {
		this.listDatas = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_comments, null);
			holder.iv_userhead = (CircleImageView) convertView.findViewById(R.id.iv_comment_userhead);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
			holder.rb_comment_star = (RatingBar) convertView.findViewById(R.id.rb_comment_star);
			holder.tv_comment_score = (TextView) convertView.findViewById(R.id.tv_comment_score);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_comment_zan);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_comment_zan);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_comment_zan);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = listDatas.get(position);

		// A name that passes isMobileNO keeps characters 0 to 2 and from 7 on, with "****"
		// between. For example, "12345678901" shows as "123****8901".
		if(listDatas.get(position).getStuName()!=null&&StringUtils.isMobileNO(listDatas.get(position).getStuName())){
			String mobile = listDatas.get(position).getStuName();
			String maskNumber =  mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length());
			holder.tv_nickname.setText(maskNumber);
		}else{
			holder.tv_nickname.setText(listDatas.get(position).getStuName());
		}
		ImageLoader.getInstance().displayImage(bean.getHeadImg(), holder.iv_userhead, ImageManager.getUserHeadOptions());
		// getScore feeds the RatingBar directly; the label below shows the bare score, for example
		// "4.5", with no "/5.0" suffix.
		holder.rb_comment_star.setRating(listDatas.get(position).getScore());
		holder.tv_comment_score.setText("" + listDatas.get(position).getScore());
		holder.tv_comment.setText(listDatas.get(position).getAbout());
		holder.tv_zan.setText("" + listDatas.get(position).getPraise());

		String time = TimeUtils.getBetweenTimeBy(listDatas.get(position).getCreatedTime());
		holder.tv_time.setText(time);

		// Level 1 or 0 picks the praised or normal drawable state, set in both branches so a
		// recycled row does not keep another row's state.
		if (listDatas.get(position).isPrase) {
			holder.iv_zan.setImageLevel(1);
		} else {
			holder.iv_zan.setImageLevel(0);
		}

		// Captured as finals so the listener reports this row's view, position and the praise view
		// id.
		final View root = convertView;
		final int p = position;
		final int one = holder.tv_zan.getId();
		// Re-attached on each bind so a recycled row fires with its current position.
		holder.ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(root, parent, p, one);
			}
		});

		return convertView;

	}

	private class ViewHolder {
		CircleImageView iv_userhead;
		TextView tv_nickname;
		TextView tv_comment;
		TextView tv_zan;
		TextView tv_time;
		TextView tv_comment_score;
		LinearLayout ll_zan;
		ImageView iv_zan;
		RatingBar rb_comment_star;
	}

}
