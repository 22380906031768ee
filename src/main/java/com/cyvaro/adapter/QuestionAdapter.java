/*
 * Shows QuestionBean entries as question rows with an avatar, nickname, question text and time,
 * plus a reply section when the question has been answered. getView recycles rows through a
 * ViewHolder on the view tag and rebinds the fields on each call. Nicknames that
 * StringUtils.isMobileNO accepts are partly masked before display.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CircleImageView;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

	private List<QuestionBean> listDatas;
	public LayoutInflater layoutInflater;
	private Context context;

	public QuestionAdapter(Context context, List<QuestionBean> listFiles) {
		this.context = context;
		this.listDatas = listFiles;
		layoutInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent only for a new row; the findViewById lookups are cached
			// in the ViewHolder, so recycled rows skip them.
			convertView = layoutInflater.inflate(R.layout.item_list_qeustions,
					null);
			holder.iv_userhead = (CircleImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tv_reply_ = (TextView) convertView
					.findViewById(R.id.tv_reply_);
			holder.tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reply_time = (TextView) convertView
					.findViewById(R.id.tv_reply_time);
			holder.ll_reply = (LinearLayout) convertView
					.findViewById(R.id.rl_reply_layout);
			// Kept as a plain View because only its visibility is changed.
			holder.line = convertView
					.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QuestionBean bean = listDatas.get(position);
		// A name that isMobileNO accepts keeps its first three characters and everything from
		// index 7, with four asterisks in between; for 13812345678 that gives 138****5678. Other
		// names are shown unchanged.
		if (StringUtils.isMobileNO(listDatas.get(position).getStuName())) {
			String mobile = listDatas.get(position).getStuName();
			String maskNumber = mobile.substring(0, 3) + "****"
					+ mobile.substring(7, mobile.length());
			holder.tv_nickname.setText(maskNumber);
		}else {
			holder.tv_nickname.setText(listDatas.get(position).getStuName());
		}

		

		ImageLoader.getInstance().displayImage(
				bean.getHeadImg(), holder.iv_userhead,
				ImageManager.getUserHeadOptions());
		// The typeface is applied after the nickname text is set, on every bind.
		StringUtils.setTextTypeface(FontType.XIYUAN, context,
				holder.tv_nickname);
		holder.tv_comment.setText(listDatas.get(position).getQuestion());
		String time = TimeUtils
				.getBetweenTimeBy(listDatas.get(position).getCreatedTime());
		holder.tv_time.setText(time);

		// When isIsReply is true, the reply block and divider line are shown and filled with the
		// reply text and its time formatted by getBetweenTimeBy. Otherwise both are hidden and
		// their old text is left as it was. Setting visibility in both branches keeps a recycled
		// row from showing a previous row's reply.
		if (bean.isIsReply()) {
			holder.ll_reply.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(listDatas.get(position).getReply());
			String reply_time = TimeUtils
					.getBetweenTimeBy(listDatas.get(position).getReplyTime());
			holder.tv_reply_time.setText(reply_time);
		} else {
			holder.ll_reply.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageView iv_userhead;
		TextView tv_nickname;
		TextView tv_comment;
		TextView tv_reply_;
		TextView tv_reply;
		TextView tv_time;
		TextView tv_reply_time;
		LinearLayout ll_reply;
		View line;
	}
}
