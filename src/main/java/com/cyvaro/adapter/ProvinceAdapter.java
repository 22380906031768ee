package com.cyvaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaro.bean.GetProvinceBean;
import com.cyvaro.mb.R;

import java.util.List;

/**
 * Province column of the city picker. The selected row is drawn white with the theme colour, the
 * others grey. The list is kept by reference; the caller refills it and notifies.
 */
public class ProvinceAdapter extends BaseAdapter {
    private List<GetProvinceBean> list;
    public LayoutInflater layoutInflater;
    private int selectedPosition = -1;

    public ProvinceAdapter(Context context, List<GetProvinceBean> listFiles) {
        this.list = listFiles;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * -1 selects no row. The caller calls notifyDataSetChanged afterwards.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        TextView name;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_area, null);
            name = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(list.get(position).Name);
        // Every row is restyled on each bind, so a recycled selected row does not stay selected.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            name.setTextColor(Color.parseColor("#0acbc1"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            name.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
