/*
 * Binds coach records (DriverTeacherBean) into list rows: an avatar loaded through Universal Image
 * Loader, the name, price, teaching years, comment count, a rating and three badge icons. The
 * mType string passed to the constructor decides which score field feeds the rating.
 * "CoachFragment" reads CommentScoreAvg, "HomeFragment" reads CommentAvg, and any other value
 * leaves both score views as they were. setList replaces the whole list and triggers a refresh.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.StringUtils;

import java.util.List;

public class CoachAdapter extends BaseAdapter {

	private Context context;
	private List<DriverTeacherBean> list;
	public LayoutInflater layoutInflater;
	/**
	 * Compared with equals in getView, so it must not be null.
	 */
	public String mType;

	public CoachAdapter(Context context, List<DriverTeacherBean> listFiles, String type) {
		this.context = context;
		this.list = listFiles;
		this.mType = type;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setList(List<DriverTeacherBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = layoutInflater.inflate(R.layout.item_list_coach, null);
			holder.headimg = (ImageView) convertView.findViewById(R.id.iv_item_coach_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_coach_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_item_coach_price);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_item_coach_distance);
			holder.tv_score_pf = (TextView) convertView.findViewById(R.id.tv_item_coach_score);
			holder.ratbar = (RatingBar) convertView.findViewById(R.id.rb_item_coach_star);
			holder.tv_coment_count = (TextView) convertView.findViewById(R.id.tv_item_coach_dianpin);
			holder.vipimg = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.certificationimg = (ImageView) convertView.findViewById(R.id.iv_certification);
			holder.excellentimg = (ImageView) convertView.findViewById(R.id.iv_excellent);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_item_coach_age);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverTeacherBean bean = list.get(position);
		String imgPath = bean.Img;

		// For a type other than the two checked here, a recycled row keeps the score of the row it
		// last showed.
		if (mType.equals("CoachFragment")) {
			holder.tv_score_pf.setText("" + bean.CommentScoreAvg);
			holder.ratbar.setRating(bean.CommentScoreAvg);
		} else if (mType.equals("HomeFragment")) {
			holder.tv_score_pf.setText("" + bean.CommentAvg);
			holder.ratbar.setRating(bean.CommentAvg);
		}
		// For example, Age 5 renders as "(5年教龄)".
		holder.tv_age.setText("(" + bean.Age + "年教龄)");
		// Each badge is set to VISIBLE or GONE in both branches, so a recycled row never shows a
		// badge left over from another coach.
		if (bean.IsCertification) {
			holder.certificationimg.setVisibility(View.VISIBLE);
		} else {
			holder.certificationimg.setVisibility(View.GONE);
		}
		if (bean.IsExcellent) {
			holder.excellentimg.setVisibility(View.VISIBLE);
		} else {
			holder.excellentimg.setVisibility(View.GONE);
		}
		if (bean.IsVip) {
			holder.vipimg.setVisibility(View.VISIBLE);
		} else {
			holder.vipimg.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(imgPath, holder.headimg, ImageManager.getCoachOptions());
		holder.name.setText(bean.Name);
		// For example, a CommentCount of 12 renders as "(12条评价)".
		holder.tv_coment_count.setText("(" + bean.CommentCount + "条评价)");
		// A price of 0 is treated as "no quote" and shows a fixed label instead of a number.
		if (bean.Price == 0) {
			holder.price.setText("未报价");
		} else {
			// For example, Price 120 renders as "￥120起", with the currency sign wrapped in font
			// markup parsed by Html.fromHtml.
			holder.price.setText(Html.fromHtml("<font size=8>￥</font>" + String.valueOf(bean.Price) + "起"));
		}
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.name);
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.price);
		return convertView;

	}

	private class ViewHolder {
		ImageView headimg, vipimg, certificationimg, excellentimg;
		TextView name, price;
		RatingBar ratbar;
		TextView tv_distance;
		TextView tv_score_pf;
		TextView tv_coment_count;
		TextView tv_age;
	}

}
