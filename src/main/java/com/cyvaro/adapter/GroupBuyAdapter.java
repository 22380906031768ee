/*
 * Binds a list of GoodBean items to group-buy rows in a ListView. getView inflates
 * item_list_group_buy for each new row and caches its child views in a ViewHolder stored as the
 * view's tag. On every call it rewrites the image, title, end date, both prices and a sold or
 * sign-up count from the bean at that position. A tap on the detail text opens
 * GroupBuyDetailActivity for that bean.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.activity.GroupBuyDetailActivity;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.TimeUtils;

import java.util.List;

public class GroupBuyAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, not copied, and getCount and getView read it directly, so
	 * changes to the caller's list appear at the next refresh.
	 */
	private List<GoodBean> listDatas;
	public LayoutInflater layoutInflater;
	private Context context;

	public GroupBuyAdapter(Context context, List<GoodBean> listFiles) {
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
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// lookups are done once and kept in a ViewHolder on the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_group_buy,
					null);
			holder.headimg = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_title);
			holder.validDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.applicantsNum = (TextView) convertView
					.findViewById(R.id.tv_sign_num);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.priceOld = (TextView) convertView
					.findViewById(R.id.tv_price_old);
			holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The strike-through bit is ORed into the existing paint flags so the others stay; running
		// this again on a recycled row changes nothing.
		holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		ImageLoader.getInstance().displayImage(
				listDatas.get(position).img_url, holder.headimg,
				ImageManager.getGroupBuyOptions());
		holder.name.setText(listDatas.get(position).title);
		holder.validDate.setText("有效期:"
				+ TimeUtils.getDate(listDatas.get(position).end_time));
		holder.price.setText(Html.fromHtml("<font size=8>￥</font>")
				+ listDatas.get(position).sell_price);
		holder.priceOld.setText(Html.fromHtml("<font size=8>￥</font>")
				+ listDatas.get(position).market_price);
		// When is_pay equals 1, the sold_count is shown after the 已售 label; any other value shows
		// BmCount after the 已报名 label. Both branches set the text, so a recycled row never keeps
		// the old count.
		if (listDatas.get(position).is_pay ==1) {
			holder.applicantsNum.setText("已售 " + listDatas.get(position).sold_count);
		}else {
			holder.applicantsNum
			.setText("已报名 " + listDatas.get(position).BmCount);
		}
		
		// The listener is replaced on each bind, so a recycled row opens the bean at its current
		// position.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupBuyDetailActivity.class);
				// The extra holds the bean's toString() result, a String, not the bean itself.
				intent.putExtra("group_buy_bean", listDatas.get(position).toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView headimg;
		TextView name;
		TextView validDate;
		TextView applicantsNum;
		TextView price;
		TextView priceOld;
		TextView detail;
	}
}
