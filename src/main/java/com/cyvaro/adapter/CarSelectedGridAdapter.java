/*
 * Fills a grid of vehicle choices from a list of CarBean, one cell per bean showing its name, the
 * getAdater text and its icon. Highlighting depends on the name and mode fields.
 * changePositionByName stores a name, and getView compares each bean's name with it. When a bean
 * matches and mode is 0, that cell gets the selected background and a pressed icon chosen by its
 * grid position. Both setters call notifyDataSetChanged so every visible cell is rebound.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvaro.bean.CarBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.StringUtils;

import java.util.List;

public class CarSelectedGridAdapter extends BaseAdapter {

	private Context context;
	private int selectedId;
	private String name;
	/**
	 * Starts at 1, so no cell is highlighted until a setter passes 0.
	 */
	private int mode = 1;
	private List<CarBean> listDatas;
	public LayoutInflater layoutInflater;
	
	public CarSelectedGridAdapter(Context context, List<CarBean> listFiles) {
		this.context = context;
		this.listDatas = listFiles;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Records the position and mode, then refreshes the grid.
	 */
	public void changePosition(int pos, int mod) {
		this.selectedId = pos;
		mode = mod;
		this.notifyDataSetChanged();
	}

	
	public void changePositionByName(String name, int mod)
	{
		this.name = name;
		mode = mod;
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
			convertView = layoutInflater.inflate(R.layout.item_grid_car_selected, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_set_car);
			holder.name = (TextView) convertView.findViewById(R.id.tv_set_car_type);
			holder.type = (TextView) convertView.findViewById(R.id.tv_set_car_mode);
			holder.rl_root = (RelativeLayout)convertView.findViewById(R.id.rl_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarBean bean = listDatas.get(position);
		if (bean != null) {
			holder.name.setText(bean.getName());
			holder.type.setText(bean.getAdater());
			holder.icon.setImageResource(bean.getImageID());
		}
		// Resets to the normal background first because cells are recycled. Without this, a reused
		// cell that was highlighted would keep the selected background.
		holder.rl_root.setBackgroundResource(R.drawable.grid_division_bg);
		// name must have been set through changePositionByName before the grid draws, because
		// equals is called on it.
		if(name.equals(bean.getName()))
		{
			if (mode == 0) {
				holder.icon.setImageResource(getDrawable(position, true));
				holder.rl_root.setBackgroundResource(R.drawable.grid_division_selected_bg);
			} else if (mode == 1) {
			}
		}
		StringUtils.setTextTypeface(FontType.XIYUAN, context, holder.name);
		return convertView;

	}

	/**
	 * Maps grid positions 0 to 3 to fixed icon pairs, and b picks the pressed variant; any other
	 * position gets the launcher icon. For example, position 2 with b true gives menu_bus_pre. The
	 * icon follows list order, not the bean.
	 */
	private int getDrawable(int position, boolean b) {
		if (position == 0) {
			return b ? R.drawable.menu_car_pre : R.drawable.menu_car_n;
		} else if (position == 1) {
			return b ? R.drawable.menu_truck_pre : R.drawable.menu_truck_n;
		} else if (position == 2) {
			return b ? R.drawable.menu_bus_pre : R.drawable.menu_bus_n;
		} else if (position == 3) {
			return b ? R.drawable.menu_motor_pre : R.drawable.menu_motor_n;
		}
		return R.drawable.ic_launcher;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView type;
		RelativeLayout rl_root;
	}

}
