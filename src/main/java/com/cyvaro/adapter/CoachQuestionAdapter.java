/*
 * Shows CoachQuestionBean items in the same row layout as comments. Each row gets the student
 * name, the teacher id written into the comment text view, and a relative time from TimeUtils. The
 * XIYUAN typeface is applied to the nickname, comment, praise and time views on every bind.
 * addList appends to the held list and setList replaces it; both notify the view.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaro.bean.CoachQuestionBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CircleImageView;

import java.util.List;

public class CoachQuestionAdapter extends BaseAdapter {

	private Context context;
	private List<CoachQuestionBean> listDatas;
	public LayoutInflater layoutInflater;

	public CoachQuestionAdapter(Context context, List<CoachQuestionBean> listFiles) {
		this.context = context;
		this.listDatas = listFiles;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Adds to the list object the adapter already holds, which is the caller's own list.
	 */
	public void addList(List<CoachQuestionBean> list) {
		this.listDatas.addAll(list);
		this.notifyDataSetChanged();
	}

	public void setList(List<CoachQuestionBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_comments, null);
			holder.iv_userhead = (CircleImageView) convertView.findViewById(R.id.iv_comment_userhead);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_comment_zan);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoachQuestionBean bean = listDatas.get(position);
		holder.tv_nickname.setText(listDatas.get(position).getStuName());
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_nickname);
		// The "" prefix turns the id into text. TextView.setText with a bare int would treat it as
		// a string resource id.
		holder.tv_comment.setText("" + listDatas.get(position).getTeacherId());
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_comment);
		// Only the typeface is set on the praise view; its text comes from the layout or from
		// whatever row last used this view.
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_zan);
		String time = TimeUtils.getBetweenTimeBy(listDatas.get(position).getCreatedTime());
		holder.tv_time.setText(time);
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.tv_time);
		return convertView;

	}

	private class ViewHolder {
		CircleImageView iv_userhead;
		TextView tv_nickname;
		TextView tv_comment;
		TextView tv_zan;
		TextView tv_time;
	}

}
