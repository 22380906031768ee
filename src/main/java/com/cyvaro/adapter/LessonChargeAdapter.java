/*
 * Shows LessonChargeBean items as rows with a name, a ¥-prefixed price and a sign-up button, and
 * lets the owner load data page by page. Rows are recycled through a ViewHolder kept on the view
 * tag. Taps on the button reach the owner only as a Handler message.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaro.bean.LessonChargeBean;
import com.cyvaro.mb.R;
import com.cyvaro.views.CustomTextView;

import java.util.List;

public class LessonChargeAdapter extends BaseAdapter {

	private List<LessonChargeBean> listDatas;
	public LayoutInflater layoutInflater;
	private Context context;
	private Handler handle;
	
	public LessonChargeAdapter(Context context, List<LessonChargeBean> listFiles, Handler handle) {
		this.context = context;
		this.listDatas = listFiles;
		layoutInflater = LayoutInflater.from(context);
		this.handle = handle;
	}
	
	/**
	 * 向listview中添加一页数据
	 */
	public void addList(List<LessonChargeBean> list) {
		// Appends into the list currently held, which is the caller's own list object from the
		// constructor or setList, so that list grows too; the view is then notified.
		listDatas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 用于给listview设置数据
	 */
	public void setList(List<LessonChargeBean> list) {
		// Swaps in the new list by reference instead of copying it, so later addList calls append
		// to this list.
		this.listDatas = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_lesson_charge,
					null);
			holder.tv_name = (CustomTextView) convertView
					.findViewById(R.id.tv_lesson_name);
			holder.tv_charge = (CustomTextView) convertView.findViewById(R.id.tv_lesson_money);
			holder.tv_baom = (TextView) convertView
					.findViewById(R.id.tv_lesson_baoming);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LessonChargeBean bean = listDatas.get(position);
		holder.tv_name.setText(listDatas.get(position).getName());
		holder.tv_charge.setText("¥" + listDatas.get(position).getPrice());
		// Each tap sends an empty message with what 4 to the Handler given at construction,
		// carrying no row position; with a null handler, taps do nothing.
		holder.tv_baom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (handle != null) {
					handle.sendEmptyMessage(4);
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_baom;
		TextView tv_charge;
	}
}
