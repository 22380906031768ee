/*
 * Lists GoodBean items as news-style rows. Each row has a cover image loaded by Universal Image
 * Loader with the group-buy options, a title, an author line, a start time and a read count. The
 * type given to the constructor is fixed for the adapter's life and only controls the play overlay
 * icon. No method replaces the list, so the data passed at construction is what the adapter shows.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;

import java.util.List;

public class DrivePhotoAdapter extends BaseAdapter {
	//type: 0 ||1    0：视频  1：图片
	private Context context;
	private List<GoodBean> listDatas;
	public LayoutInflater layoutInflater;
	private int type;
	public DrivePhotoAdapter(Context context, List<GoodBean> listFiles,int type) {
		this.context = context;
		this.listDatas = listFiles;
		this.type=type;
		layoutInflater = LayoutInflater.from(context);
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
			convertView = layoutInflater.inflate(R.layout.item_list_news_photo, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.ivPlay=(ImageView) convertView.findViewById(R.id.iv_play);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.editor = (TextView) convertView.findViewById(R.id.tv_editor);
			holder.publishedTime = (TextView) convertView.findViewById(R.id.tv_published_time);
			holder.readAmount = (TextView) convertView.findViewById(R.id.tv_read_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 0 shows the play overlay and any other value hides it. Because type is per adapter,
		// every row gets the same result.
		if(type==0){
			holder.ivPlay.setVisibility(View.VISIBLE);
		}else{
			holder.ivPlay.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(listDatas.get(position).img_url, holder.photo, ImageManager.getGroupBuyOptions());

		holder.title.setText(listDatas.get(position).title);
		// Prefixes the author with an editor label, for example "编辑：" followed by the author
		// field.
		holder.editor.setText("编辑：" + listDatas.get(position).author);
		holder.publishedTime.setText(listDatas.get(position).start_time);
		// For example, a click value of 12 renders as "阅读数：12".
		holder.readAmount.setText("阅读数：" + listDatas.get(position).click);

		return convertView;
	}

	private class ViewHolder {
		ImageView photo,ivPlay;
		TextView title;
		TextView editor;
		TextView publishedTime;
		TextView readAmount;
		
	}

}
