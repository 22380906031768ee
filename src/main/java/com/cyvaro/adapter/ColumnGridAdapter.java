/*
 * Fills the home menu grid, one cell per column with its icon and name. Cells are reused through a
 * ViewHolder stored as the view's tag; the list is never copied or replaced, so the caller changes
 * it in place and notifies the adapter to redraw.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.bean.ColumnBean;
import com.cyvaro.mb.R;

import java.util.List;

/**
 * Home menu grid: each cell shows the column's icon, whose drawable id the bean carries as its
 * id, and its name.
 */
public class ColumnGridAdapter extends BaseAdapter {
    private List<ColumnBean> list;
    public LayoutInflater layoutInflater;

    public ColumnGridAdapter(Context context, List<ColumnBean> listFiles) {
        this.list = listFiles;
        layoutInflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        if (convertView == null) {
            // Only a new cell is inflated and looked up; recycled cells take their holder back
            // from the tag.
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid_column, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_column_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_column_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ColumnBean bean = list.get(position);
        // getId() must be a valid drawable resource id, or setImageResource finds no image.
        holder.icon.setImageResource(bean.getId());
        holder.name.setText(bean.name);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
