/*
 * Renders coach comment rows: the commenter name, avatar, star rating, a "score/5.0" label, the
 * comment text, praise count, relative time and praise icon state. A tap on the praise area is not
 * handled here. It is forwarded to the ListItemClickHelp callback given to the constructor,
 * together with the row view, parent, position and the praise count view's id. addList appends a
 * page to the held list and setList swaps the list; both refresh the view.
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
import com.cyvaro.bean.CoachCommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CircleImageView;

import java.util.List;

public class CoachCommentAdapter extends BaseAdapter {

	private Context context;
	private List<CoachCommentBean> listDatas;
	public LayoutInflater layoutInflater;
	private ListItemClickHelp callback;
	public CoachCommentAdapter(Context context, List<CoachCommentBean> listFiles, ListItemClickHelp callback) {
		this.context = context;
		this.listDatas = listFiles;
		layoutInflater = LayoutInflater.from(context);
		this.callback = callback;
	}
	
	/**
	 * Appends into the same list object received by the constructor or setList, so the caller's
	 * list grows too.
	 */
	public void addList(List<CoachCommentBean> list) {
		this.listDatas.addAll(list);
		this.notifyDataSetChanged();
	}

	public void setList(List<CoachCommentBean> list) {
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
			holder.rb_comment_star = (RatingBar)convertView.findViewById(R.id.rb_comment_star);
			holder.tv_comment_score = (TextView)convertView.findViewById(R.id.tv_comment_score);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.ll_comment_zan = (LinearLayout) convertView.findViewById(R.id.ll_comment_zan);
			holder.iv_comment_zan = (ImageView) convertView.findViewById(R.id.iv_comment_zan);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_comment_zan);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoachCommentBean bean = listDatas.get(position);
		// When the name passes StringUtils.isMobileNO, it is masked by keeping the first three
		// characters and everything from index 7 on. For example, "12345678901" becomes
		// "123****8901".
		if(listDatas.get(position).getStuName()!=null&&StringUtils.isMobileNO(listDatas.get(position).getStuName())){
			String mobile = listDatas.get(position).getStuName();
			String maskNumber =  mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length());
			holder.tv_nickname.setText(maskNumber);
		}else{
			holder.tv_nickname.setText(listDatas.get(position).getStuName());
		}
		ImageLoader.getInstance().displayImage(bean.getHeadImg(), holder.iv_userhead,ImageManager.getUserHeadOptions());
		holder.rb_comment_star.setRating((float)listDatas.get(position).getScore());
		// For example, a score of 4.5 shows as "4.5/5.0".
		holder.tv_comment_score.setText(listDatas.get(position).getScore()+"/5.0");
		holder.tv_comment.setText(listDatas.get(position).getAbout());
		holder.tv_zan.setText(""  + listDatas.get(position).getPraise());
		String time = TimeUtils.getBetweenTimeBy(listDatas.get(position).getCreatedTime());
		holder.tv_time.setText( time );
		// Final copies are needed so the anonymous listener below can capture the row view,
		// position and praise view id.
		final View root = convertView;
		final int p = position;
		final int one = holder.tv_zan.getId();
		// Image level 1 selects the praised state of the icon's drawable and level 0 the normal
		// state. Both branches are set because rows are recycled.
		if(listDatas.get(position).isPrase){
			holder.iv_comment_zan.setImageLevel(1);
		}else{
			holder.iv_comment_zan.setImageLevel(0);
		}
		// A new listener is attached on every bind, replacing the old one, so a recycled row
		// reports its current position rather than the previous one.
		holder.ll_comment_zan.setOnClickListener(new View.OnClickListener() {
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
		ImageView iv_comment_zan;
		LinearLayout ll_comment_zan;
		RatingBar rb_comment_star;
	}

}
